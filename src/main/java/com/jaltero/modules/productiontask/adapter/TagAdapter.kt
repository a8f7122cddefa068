/*
 * Shows tags as toggleable items and keeps the ids of the chosen ones in selectedTags. Binding
 * writes each row's position into the tag view's view tag and marks the view selected when its id
 * is in selectedTags. A click reads that position back, adds or removes the id, and redraws every
 * row.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.Tag
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class TagAdapter(val context: Context) : RecyclerView.Adapter<TagAdapter.ItemViewHolder>() {

    private var dataList = ArrayList<Tag>()

    /**
     * Holds Tag ids rather than positions, so a selection stays with its tag even if a new list
     * passed to setData orders tags differently.
     */
    var selectedTags = ArrayList<Long>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    fun setData(tags: ArrayList<Tag>) {
        dataList = tags
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.production_order_tag_item, parent, false)) {
        private lateinit var tag: Tag
        init {
            val itemView = this.itemView
            // throttleFirst handles only the first click in each one-second window and drops the
            // rest, so a quick double tap does not toggle twice.
            RxView.clicks(itemView.findViewById<TextView>(R.id.tagView)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                if (itemView.findViewById<TextView>(R.id.tagView).tag != null && dataList.size > itemView.findViewById<TextView>(R.id.tagView).tag as Int) {
                    val tag = dataList[itemView.findViewById<TextView>(R.id.tagView).tag as Int]
                    if (selectedTags.contains(tag.id)) {
                        selectedTags.remove(tag.id)
                    } else {
                        // A tag whose id is null throws here.
                        selectedTags.add(tag.id!!)
                    }
                    notifyDataSetChanged()
                }
            }

        }

        fun update(position: Int) {
            tag = dataList[position]
            itemView.findViewById<TextView>(R.id.tagView).tag = position
            itemView.findViewById<TextView>(R.id.tagView).text = tag.name
            itemView.findViewById<TextView>(R.id.tagView).isSelected = selectedTags.contains(tag.id)
        }
    }

}
