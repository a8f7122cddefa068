/*
 * Keeps its own list of procedures and binds one cell per entry; the screen fills it through clear
 * and addAll and registers a listener that is called with a tapped cell's procedure and position.
 * Each holder remembers what it last showed, so its click handler, set up once when the holder is
 * created, reports the item now in the cell rather than the one first bound to it.
 */
package com.jaltero.modules.inspection.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.Index
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.newcore.R
import java.util.concurrent.TimeUnit

/**
 * The procedures with QC tasks, one cell each: name, pending count over the total, and a mark for
 * procedures with repair tasks (state 1).
 */
class IndexQcAdapter(private val context: Context) : RecyclerView.Adapter<IndexQcAdapter.IndexQcViewHolder>() {

    private val procedures = ArrayList<Index>()
    /**
     * Declared with "in Index" so a listener written for a supertype of Index can be set; null
     * turns clicks off.
     */
    private var itemClickListener: OnAdapterItemClickListener<in Index>? = null

    /**
     * Appends; call clear first to show a fresh list.
     */
    fun addAll(items: List<Index>) {
        procedures.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        procedures.clear()
        notifyDataSetChanged()
    }

    fun setOnAdapterItemClickListener(l: OnAdapterItemClickListener<in Index>?) {
        itemClickListener = l
    }

    override fun getItemCount() = procedures.size

    override fun onBindViewHolder(holder: IndexQcViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IndexQcViewHolder(parent)

    inner class IndexQcViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_index_qc, parent, false)) {
        private var itemValue: Index? = null
        // Both are set by update on each bind, so a tap before the first bind would pass null and
        // 0.
        private var itemPosition = 0

        init {
            // A double tap opens the procedure once.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                itemClickListener?.onItemClick(itemValue, itemPosition)
            }
        }

        fun update(position: Int) {
            itemValue = procedures[position]
            itemPosition = position
            itemView.findViewById<TextView>(R.id.name_text).text = itemValue!!.name
            itemView.findViewById<TextView>(R.id.number_text).text = itemValue!!.pending_quantity.toString()
            // Pending and total sit in two views; for example 3 pending of 10 shows "3" and "/10".
            itemView.findViewById<TextView>(R.id.total_number_text).text = "/${itemValue!!.quantity}"
            itemView.findViewById<View>(R.id.ic_repair).visibility = if (itemValue!!.state == 1) View.VISIBLE else View.GONE
        }
    }
}
