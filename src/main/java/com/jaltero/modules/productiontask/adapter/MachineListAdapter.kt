package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltero.bean.MachineItem
import com.jaltero.newcore.R

/**
 * Machines one responsible person may use on a procedure. A tap flips the machine's isChecked on
 * the item itself; the dispatch row reads the whole list back with the person's id.
 */
class MachineListAdapter(val context: Context) : RecyclerView.Adapter<MachineListAdapter.ItemViewHolder>() {

    var datalist: List<MachineItem> = emptyList()
    var assigneeId: Int = 0

    fun setData(machines: List<MachineItem>, assigneeId: Int) {
        datalist = machines
        this.assigneeId = assigneeId
    }

    override fun getItemCount(): Int = datalist.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.selecte_available_machine_item, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val machine = datalist[position]
        holder.itemView.findViewById<TextView>(R.id.itemName).text = machine.name
        holder.itemView.findViewById<ImageView>(R.id.icDone).visibility = if (machine.isChecked) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            machine.isChecked = !machine.isChecked
            notifyItemChanged(holder.adapterPosition)
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
