/*
 * Shows a fixed list of ten rework update record rows, and each holder only remembers the position
 * it was last bound to. A delete-click listener can be registered with
 * setOnAdapterItemActionListener and is kept in a nullable field.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltero.newcore.R

class ReworkUpdateRecordAdapter(private val context: Context) : RecyclerView.Adapter<ReworkUpdateRecordAdapter.RecordViewHolder>() {

    /**
     * Null until setOnAdapterItemActionListener is called; each call replaces the previous
     * listener.
     */
    private var itemActionListener: OnAdapterItemActionListener? = null

    fun setOnAdapterItemActionListener(l: OnAdapterItemActionListener) {
        this.itemActionListener = l
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) = holder.update(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder = RecordViewHolder(parent)

    /**
     * The row count is constant and not tied to any data.
     */
    override fun getItemCount() = 10

    inner class RecordViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_rework_update_record, parent, false)) {

        private var itemPosition: Int? = null

        fun update(position: Int) {
            itemPosition = position
        }

    }


    /**
     * Callback for a delete action; it carries no position or item.
     */
    interface OnAdapterItemActionListener {

        fun onDeleteClick()

    }
}
