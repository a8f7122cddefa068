/*
 * Binds a generic selectable list inside an index-section list, wrapping each CanSelectIndexBean
 * as an IndexItem named after it. Each row keeps its bean in the view tag at bind time. The click
 * listener, set once per holder, reads that tag to toggle selection, refresh the adapter and call
 * onItemClickListener. getSelectedItem unwraps the stored values to return the selected beans.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.CanSelectIndexBean
import com.jaltero.procedure.module.widgets.indexSection.IndexSectionAdapter
import kotlinx.android.synthetic.main.item_multi_select_with_index.view.*

class MultiSelectWithIndexAdapter<T>(context: Context) : IndexSectionAdapter<CanSelectIndexBean<T>, MultiSelectWithIndexAdapter<T>.ItemViewHolder>(context) {

    var onItemClickListener: (() -> Unit)? = null

    override fun getIndexItem(v: CanSelectIndexBean<T>): IndexItem {
        return IndexItem().apply {
            name = v.name
            // The bean itself is stored as value so that getSelectedItem can cast it back.
            value = v
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup): ItemViewHolder = ItemViewHolder(parent)

    override fun onBindItemViewHolder(holder: ItemViewHolder, data: CanSelectIndexBean<T>) {
        holder.update(data)
    }

    inner class ItemViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_select_with_index, parent, false)) {
        init {
            itemView.setOnClickListener {
                (it.tag as? CanSelectIndexBean<*>)?.let {
                    // A selected bean with canCancel false stays selected; an unselected bean can
                    // always be selected.
                    if (it.isSelected && !it.canCancel) return@let
                    it.isSelected = !it.isSelected
                    this@MultiSelectWithIndexAdapter.notifyDataSetChanged()
                    onItemClickListener?.invoke()
                }
            }
        }

        fun update(data: CanSelectIndexBean<T>) {
            itemView.tvItemName.text = data.name
            itemView.tag = data
            itemView.tvItemName.isSelected = data.isSelected
            itemView.cbSelectItem.isChecked = data.isSelected
            // Disables the checkbox for beans that cannot be unselected, matching the click rule.
            itemView.cbSelectItem.isEnabled = data.canCancel
        }
    }

    fun setData(dataList: List<CanSelectIndexBean<T>>) {
        // An empty list is ignored and the previous data stays.
        if (dataList.isNotEmpty()) {
            clear()
            addData(dataList)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getSelectedItem(): List<CanSelectIndexBean<T>> {
        return datalist.map { it.value as CanSelectIndexBean<T>? }.filter { it?.isSelected == true } as List<CanSelectIndexBean<T>>
    }

}
