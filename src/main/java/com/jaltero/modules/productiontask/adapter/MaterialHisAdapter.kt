/*
 * Shows a paged list of material requests, each row giving its number, the staff name with the
 * creation time, and its material count. Rows are appended by setData and dropped by clear. Both
 * listeners are read only when a row is tapped, so they may be set before or after data arrives.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.modules.productiontask.entities.MaterialHistoryBean
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.material_his_item.view.*

/**
 * Material requests of a production bill. A request counts as confirmed once stock has issued any
 * of its materials; a long press asks to delete it, a tap lists its materials.
 */
class MaterialHisAdapter(val context: Context) : RecyclerView.Adapter<MaterialHisAdapter.HisHolder>() {

    private val dataList = mutableListOf<MaterialHistoryBean>()
    private var onDelete: ((Long, Boolean) -> Boolean)? = null
    private var onItemClick: ((MaterialHistoryBean) -> Unit)? = null

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends one page.
     */
    fun setData(list: List<MaterialHistoryBean>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnDeleteListener(listener: (Long, Boolean) -> Boolean) {
        onDelete = listener
    }

    fun setOnItemClickListener(listener: (MaterialHistoryBean) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HisHolder =
            HisHolder(LayoutInflater.from(context).inflate(R.layout.material_his_item, parent, false))

    override fun onBindViewHolder(holder: HisHolder, position: Int) {
        val bean = dataList[position]
        // A request whose records have confirm_quantity 0 and 3 counts as confirmed, so its count
        // reads "2种物料（已确认）"; an empty records list is never confirmed.
        val confirmed = bean.records.any { it.confirm_quantity > 0 }
        val v = holder.itemView
        v.tvNumber.text = bean.number
        // A null staff name prints as blank, leaving only the time.
        v.tvInfo.text = "${bean.staff_name ?: ""}  ${bean.create_time}"
        v.tvCount.text = "${bean.records.size}种物料${if (confirmed) "（已确认）" else ""}"
        v.setOnClickListener { onItemClick?.invoke(bean) }
        // The delete listener gets the batch id and the confirmed flag, and its result decides
        // whether the long press is consumed; with no listener set it returns false.
        v.setOnLongClickListener { onDelete?.invoke(bean.batch_id, confirmed) ?: false }
    }

    class HisHolder(view: View) : RecyclerView.ViewHolder(view)
}
