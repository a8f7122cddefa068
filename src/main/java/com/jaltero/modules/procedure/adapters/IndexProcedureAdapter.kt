package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.NewCoreApp
import com.jaltero.bean.Index
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.item_index_procedure.view.*
import java.util.concurrent.TimeUnit

/**
 * Shows procedures as rows with pending and total quantities, a name and three status icons. It
 * reports throttled row clicks to an optional listener. addAll appends items and redraws the list.
 * Each holder keeps the item and position it last bound, and a click hands those to the listener.
 */
class IndexProcedureAdapter(private val context: Context) : RecyclerView.Adapter<IndexProcedureAdapter.IndexProcedureViewHolder>() {

    private val procedures = ArrayList<Index>()
    /**
     * The in-projection lets a listener for Index or any supertype of it be set.
     */
    private var itemClickListener: OnAdapterItemClickListener<in Index>? = null

    fun addAll(items: List<Index>) {
        procedures.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        // Nothing is notified here, so the list keeps showing the old rows until a later addAll
        // calls notifyDataSetChanged.
        procedures.clear()
    }

    fun setOnAdapterItemClickListener(l: OnAdapterItemClickListener<in Index>?) {
        this.itemClickListener = l
    }

    override fun getItemCount(): Int {
        return procedures.size
    }

    override fun onBindViewHolder(holder: IndexProcedureViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexProcedureViewHolder {
        return IndexProcedureViewHolder(parent);
    }

    inner class IndexProcedureViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_index_procedure, parent, false)) {
        private var itemValue: Index? = null
        /**
         * This is the position at binding time, and a click reports it without recomputing it.
         */
        private var itemPosition: Int? = null

        init {
            // throttleFirst passes the first click on and drops any further clicks for one second.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                itemClickListener?.onItemClick(itemValue!!, itemPosition!!)
            }
        }
        fun update(position: Int) {
            itemValue = procedures[position]
            itemPosition = position
            itemView.number_text.text = itemValue!!.pending_quantity.toString()
            // Together with number_text this reads as pending over total, e.g. "3" and "/10".
            itemView.total_number_text.text = "/${itemValue!!.quantity.toString()}"
            itemView.name_text.text = itemValue!!.name

            // Both branches set visibility, because a recycled holder may still show the icon from
            // an earlier item.
            if(itemValue!!.state == 1){
                itemView.ic_repair.visibility = View.VISIBLE
            }else{
                itemView.ic_repair.visibility = View.GONE
            }

            // Whether the refuse and badge icons show is looked up by procedure id in NewCoreApp.
            if(NewCoreApp.isShowProcedureRefuse(itemValue!!.id)){
                itemView.ic_refuse.visibility = View.VISIBLE
            }else{
                itemView.ic_refuse.visibility = View.GONE
            }
            if(NewCoreApp.isShowProcedureBadge(itemValue!!.id)){
                itemView.ic_badge.visibility = View.VISIBLE
            }else{
                itemView.ic_badge.visibility = View.GONE
            }
        }
    }
}
