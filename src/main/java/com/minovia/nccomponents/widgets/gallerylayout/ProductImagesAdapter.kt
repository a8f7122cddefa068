/*
 * Feeds a list of ImageModel items to a RecyclerView, one CustomCircularImageView per item, with
 * the thumbnail loaded from the item's url. setData replaces the list, addData appends to it and
 * clear empties it, each followed by a full notifyDataSetChanged. Taps on an item go to
 * mOnClickItemListener with the item and its position.
 */
package com.minovia.nccomponents.widgets.gallerylayout

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.minovia.nccomponents.image.setThumbnail
import com.minovia.nccomponents.model.ImageModel

class ProductImagesAdapter : RecyclerView.Adapter<ProductImagesAdapter.ProductImagesAdapterViewHolder>() {

    private val mListData = mutableListOf<ImageModel>()

    /**
     * A null list is ignored and the current items stay; an empty list clears them.
     */
    fun setData(list: List<ImageModel>?){
        if(list==null){
            return
        }
        mListData.clear()
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ImageModel>){
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear(){
        mListData.clear()
        notifyDataSetChanged()
    }

    /**
     * Must be assigned before any item is tapped, since the click handler reads it without a
     * check.
     */
    lateinit var mOnClickItemListener: (ImageModel, Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImagesAdapterViewHolder {
        return  ProductImagesAdapterViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: ProductImagesAdapterViewHolder, position: Int) {
        holder.update(position)
        holder.itemView.setOnClickListener{
            mOnClickItemListener(mListData[position], position)
        }
    }

    /**
     * Inner so that update can read the adapter's mListData.
     */
    inner class ProductImagesAdapterViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(CustomCircularImageView(parent.context)) {
        private lateinit var itemValue: ImageModel

        fun update(position: Int) {
            itemValue = mListData[position]
            val iv = itemView as CustomCircularImageView
            iv.setThumbnail(Uri.parse(itemValue.url))
        }

    }

}
