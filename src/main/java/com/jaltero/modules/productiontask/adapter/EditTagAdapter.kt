/*
 * Lists a bill's tags, each with a delete icon. A tap on the icon only reports the tag id to the
 * registered listener; the list changes only when the caller passes a new one to setData.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.bean.Tag
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.edit_tag_item.view.*

/**
 * The tags of a bill, each with a delete button that reports the tag id.
 */
class EditTagAdapter(val context: Context) : RecyclerView.Adapter<EditTagAdapter.TagHolder>() {
    private var tags: List<Tag> = emptyList()
    private var onDelete: ((Long) -> Unit)? = null

    fun setData(tags: List<Tag>) {
        // Keeps the caller's list as given and redraws every row.
        this.tags = tags
        notifyDataSetChanged()
    }

    fun deleteTag(listener: (Long) -> Unit) {
        // Holds a single listener, so registering again replaces the earlier one.
        onDelete = listener
    }

    override fun getItemCount(): Int = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder =
            TagHolder(LayoutInflater.from(context).inflate(R.layout.edit_tag_item, parent, false))

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        val tag = tags[position]
        holder.itemView.tvTagName.text = tag.name
        // A tag without an id, or a tap before any listener is set, does nothing.
        holder.itemView.ivDelete.setOnClickListener { tag.id?.let { onDelete?.invoke(it) } }
    }

    class TagHolder(view: View) : RecyclerView.ViewHolder(view)
}
