/*
 * Shows a list of image items as thumbnails in a RecyclerView, one row per item, each loaded from
 * the item's url. The adapter keeps its own copy of the items. setData, addData and clear change
 * that copy and then redraw every row. A tap on a row passes that row's item and position to the
 * click callback.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.minovia.nccomponents.image.setThumbnail
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.ImageItem
import com.jaltero.procedure.module.view.CustomImageView

class ProductImagesAdapter(val context: Context)
    : RecyclerView.Adapter<ProductImagesAdapter.ProductImagesAdapterViewHolder>() {

    private val mListData = mutableListOf<ImageItem>()

    /**
     * Must be assigned before any row is tapped, because every row's click handler calls it
     * directly.
     */
    lateinit var mOnClickItemListener: (v: ImageItem, position: Int) -> Unit

    /**
     * A null list is ignored and the items already shown stay. A non-null list replaces them
     * completely.
     */
    fun setData(list: List<ImageItem>?) {
        if (list == null) return
        mListData.clear()
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ImageItem>) {
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        mListData.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImagesAdapterViewHolder {
        return ProductImagesAdapterViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: ProductImagesAdapterViewHolder, position: Int) {
        holder.update(position)
        holder.itemView.setOnClickListener {
            mOnClickItemListener(mListData[position], position)
        }
    }

    inner class ProductImagesAdapterViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.pd_item_product_image, parent, false)) {

        private lateinit var itemValue: ImageItem

        /**
         * Looks up the item in the adapter's list by position and loads its url into the row's
         * image view as a thumbnail.
         */
        fun update(position: Int) {
            this@ProductImagesAdapter.run {
                itemValue = mListData[position]

                val ivNcProduct = itemView.findViewById<CustomImageView>(R.id.ivNcProduct)
                ivNcProduct.setThumbnail(itemValue.url)
            }
        }
    }
}
