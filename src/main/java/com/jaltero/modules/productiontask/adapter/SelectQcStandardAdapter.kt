/*
 * Shows QC standards as a single-choice list. A tap deselects all rows, selects the tapped one,
 * redraws and passes its QcStandardItem to the registered listener. Data only accumulates through
 * setData, so a reload needs clearData first. Row positions travel from update to the click
 * handler through itemView.tag.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltero.modules.productiontask.entities.CanSelectQcStandard
import com.jaltero.modules.productiontask.entities.QcStandardItem
import com.jaltero.newcore.R

class SelectQcStandardAdapter(val context: Context) : RecyclerView.Adapter<SelectQcStandardAdapter.ItemViewHolder>() {
    /**
     * Must be set through setOnItemClickListener before the first click, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnItemClickListener

    var dataList: MutableList<CanSelectQcStandard> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    fun setData(data: List<CanSelectQcStandard>) {
        // Appends rather than replaces: calling it twice with the same three standards leaves six
        // rows.
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so the view keeps showing the old rows until the next setData
     * redraws it.
     */
    fun clearData() = dataList.clear()

    interface OnItemClickListener {
        fun onItemClick(qcStandard: QcStandardItem)
    }

    inner class ItemViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.selecte_available_machine_item, parent, false)) {
        init {
            itemView.setOnClickListener {
                if (it.tag != null) {
                    val lastPos = it.tag as Int
                    if (dataList.size > lastPos) {
                        dataList[lastPos].isSelected = !dataList[lastPos].isSelected
                        // single selection: only the clicked standard stays selected
                        dataList.forEach {
                            it.isSelected = false
                        }
                        dataList[lastPos].isSelected = true
                        notifyDataSetChanged()
                        // Fires even when the tapped row was already selected, so the listener may
                        // receive the same standard again.
                        listener.onItemClick(dataList[lastPos].sourceData)
                    }
                }
            }
        }

        fun update(timePos: Int) {
            val pos = dataList[timePos]
            itemView.findViewById<TextView>(R.id.itemName).text = pos.sourceData.name
            itemView.tag = timePos
            itemView.findViewById<ImageView>(R.id.icDone).visibility = if (pos.isSelected) View.VISIBLE else View.GONE
        }

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
