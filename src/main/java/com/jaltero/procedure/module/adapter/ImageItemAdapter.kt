/*
 * Shows ImageItem thumbnails in a RecyclerView. setAll replaces the items and addAll appends to
 * them. PDF items show a fixed icon, items with a blank URL show a placeholder, and all other
 * items load a thumbnail from their URL. Tapping any image opens ViewPhotosActivity with every
 * current item, starting at the tapped position.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.minovia.nccomponents.image.setThumbnail
import com.minovia.nccomponents.photoview.ViewPhotosActivity
import com.minovia.nccomponents.photoview.model.ViewPhotoModel
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.ImageItem

class ImageItemAdapter(val context: Context) : RecyclerView.Adapter<ImageItemAdapter.ImageItemViewHolder>() {
    val imageList = arrayListOf<ImageItem>()
    fun setAll(list: List<ImageItem>?) {
        imageList.clear()
        // A null or empty list leaves the adapter empty.
        if (list?.isNotEmpty() == true) imageList.addAll(list)
        notifyDataSetChanged()
    }

    fun addAll(list: List<ImageItem>?) {
        // A null or empty list leaves the items unchanged, but a change notice is still sent.
        if (list?.isNotEmpty() == true) imageList.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        imageList.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageItemViewHolder(parent)

    override fun onBindViewHolder(holder: ImageItemViewHolder, position: Int) {
        holder?.update(position)
    }

    override fun getItemCount() = imageList.size

    inner class ImageItemViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)) {
        /**
         * Refreshed on every bind, so the click handler installed once in init opens the position
         * currently bound after the holder is recycled.
         */
        var itemPosition = 0
        init {
            itemView.findViewById<ImageView>(R.id.image_view).apply {
                DelayClick(this).onClick {
                    val list = arrayListOf<ViewPhotoModel>()
                    // The photo list is rebuilt from imageList at click time, so it reflects the
                    // current contents. Each item supplies its parsed URL, name and type.
                    imageList.forEach {
                        list.add(ViewPhotoModel(Uri.parse(it.url), it.name, it.type))
                    }
                    context.startActivity(ViewPhotosActivity.newIntent(context, list, itemPosition))
                }
            }
        }

        fun update(position: Int) {
            itemPosition = position
            val item = imageList[position]
            // Exact comparison with the PDF MIME type string.
            if (item.type == "application/pdf") {
                itemView.findViewById<ImageView>(R.id.image_view)?.setImageResource(R.mipmap.ic_pdf)
            } else {
                // A null, empty or whitespace-only URL shows the placeholder drawable.
                if (item.url.isNullOrBlank())
                    itemView.findViewById<ImageView>(R.id.image_view)?.setImageResource(R.drawable.ic_placeholder_small)
                else
                    itemView.findViewById<ImageView>(R.id.image_view)?.setThumbnail(item.url)
            }
        }
    }
}
