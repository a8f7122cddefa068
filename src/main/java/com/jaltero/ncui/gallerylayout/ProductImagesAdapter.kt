/*
 * A RecyclerView adapter that keeps its own copy of ImageItem entries and shows each one's url as
 * a thumbnail. It reports taps through mOnClickItemListener with the tapped item and its position.
 * setData replaces the list, addData appends to it and clear empties it, and each ends with a full
 * notifyDataSetChanged.
 */
package com.jaltero.ncui.gallerylayout

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.ncui.R
import com.jaltero.ncui.extensions.setThumbnail
import com.jaltero.ncui.photoView.entitity.ImageItem
import kotlinx.android.synthetic.main.item_product_image.view.*

class ProductImagesAdapter(val context: Context) : RecyclerView.Adapter<ProductImagesAdapter.ProductImagesAdapterViewHolder>() {

    private val mListData = mutableListOf<ImageItem>()
    // This must be assigned before any item is tapped, because reading an unset lateinit property
    // throws.
    lateinit var mOnClickItemListener: (imageItem: ImageItem, position: Int) -> Unit

    fun setData(list: List<ImageItem>?) {
        // A null list leaves the current data and display untouched.
        if(list == null){
            return
        }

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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = ProductImagesAdapterViewHolder(parent)

    override fun getItemCount() = mListData.size

    override fun onBindViewHolder(holder: ProductImagesAdapterViewHolder, position: Int) {
        holder.update(position)
        // The click listener is replaced on every bind and captures the bound position, so a tap
        // reports the item at that index.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                mOnClickItemListener(mListData[position], position)
            }

        })
    }

    // The holder is an inner class so it can reach the adapter's context and mListData. Each
    // holder inflates its own item view without attaching it to the parent.
    inner class ProductImagesAdapterViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(
        LayoutInflater.from(context)
            .inflate(R.layout.item_product_image, parent, false)) {

        private lateinit var itemValue: ImageItem

        fun update(position: Int) {
            itemValue = mListData[position]
            itemView.ivProduct.apply {
                // The item's url string is parsed into a Uri and handed to setThumbnail.
                setThumbnail(Uri.parse(itemValue.url))
            }
        }
    }
}
