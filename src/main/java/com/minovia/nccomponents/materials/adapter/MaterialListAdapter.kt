/*
 * mList holds all loaded rows in order; addAll appends a page at a time and clear empties it,
 * ticks included. mSelected tracks the ticks by identity. A row tap flips its tick, rebinds that
 * row and notifies the observer. selectAll and clear change ticks without notifying it.
 * getSelectItems walks mList, so picks come back in list order.
 */
package com.minovia.nccomponents.materials.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.minovia.nccomponents.R
import com.minovia.nccomponents.image.setThumbnail
import com.minovia.nccomponents.materials.model.MaterialItemModel
import kotlinx.android.synthetic.main.cp_item_material_list.view.*
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Checkable material rows of the add-material screen. Every tick or untick reports the row, whether
 * every loaded row is now ticked, and this adapter.
 */
class MaterialListAdapter : RecyclerView.Adapter<MaterialListAdapter.ViewHolder>() {

    private val mList = mutableListOf<MaterialItemModel>()
    // Rows are told apart by instance, so two equal rows of different pages stay separate picks.
    private val mSelected: MutableSet<MaterialItemModel> = Collections.newSetFromMap(IdentityHashMap())
    /**
     * Receives the row, whether every loaded row is ticked, and this adapter.
     */
    private var mObserver: ((MaterialItemModel?, Boolean?, MaterialListAdapter) -> Unit)? = null

    fun subscribe(observer: (MaterialItemModel?, Boolean?, MaterialListAdapter) -> Unit): MaterialListAdapter {
        mObserver = observer
        return this
    }

    /**
     * Rebinds every row; the observer is not called.
     */
    fun selectAll(select: Boolean) {
        mSelected.clear()
        // For example, with 20 loaded rows all 20 are ticked; rows added later start unticked.
        if (select) mSelected.addAll(mList)
        notifyDataSetChanged()
    }

    /**
     * The ticked rows in list order.
     */
    fun getSelectItems(): List<MaterialItemModel> = mList.filter { it in mSelected }

    fun clear() {
        mList.clear()
        mSelected.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<MaterialItemModel>?) {
        // Existing ticks are kept when a new page is appended; a null list adds nothing but still
        // rebinds.
        if (list != null) mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cp_item_material_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        with(holder.itemView) {
            ivImage.setThumbnail(item.imageUrl)
            tvName.text = item.name
            tvCode.text = item.code
            tvAttrs.text = item.attributes?.values?.joinToString(" | ")
            tvUnit.text = item.unit
            // Set on every bind from mSelected, so a recycled view never keeps another row's tick.
            cbSelect.isChecked = item in mSelected
            setOnClickListener {
                if (item in mSelected) mSelected.remove(item) else mSelected.add(item)
                // adapterPosition is read at tap time, so it stays correct if rows shifted after
                // binding.
                notifyItemChanged(holder.adapterPosition)
                // Compares counts: 3 ticked of 3 loaded gives true, and the same 3 ticks after
                // another page of rows loads give false.
                mObserver?.invoke(item, mSelected.size == mList.size, this@MaterialListAdapter)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
