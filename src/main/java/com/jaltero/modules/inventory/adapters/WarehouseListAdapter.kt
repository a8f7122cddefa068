/*
 * Shows warehouse names in a list and passes a tapped row's warehouse to listener.onItemClick.
 * Each holder remembers the warehouse from its last bind so that the click reports that row.
 * listener is lateinit and must be assigned before any row can be clicked.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.Warehouse
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class WarehouseListAdapter(val context: Context): RecyclerView.Adapter<WarehouseListAdapter.WarehouseViewHolder>() {
    private var listData = mutableListOf<Warehouse>()

    lateinit var listener: OnWarehouseClickListener

    fun setData(list: MutableList<Warehouse>){
        // The caller's list becomes the backing storage, so later addAll and clear calls change
        // that list too. Neither setData nor clear notifies the adapter, so the caller has to
        // refresh the view.
        listData = list
    }

    fun addAll(list: List<Warehouse>){
        listData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear(){
        listData.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarehouseViewHolder {
        return WarehouseViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: WarehouseViewHolder, position: Int) {
        holder.update(position)
    }

    inner class WarehouseViewHolder(parent: ViewGroup) :
                                RecyclerView.ViewHolder(LayoutInflater.from(context)
                                                        .inflate(R.layout.inventory_warehouse_recycler_item, parent, false)){
        /**
         * Set on each bind, so a click on a recycled view reports the warehouse it currently
         * shows. It stays null before the first bind, and clicks are ignored until then.
         */
        private var currentItem: Warehouse? = null
        init{
            // throttleFirst keeps taps within one second from firing repeated callbacks.
            RxView.clicks(itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        currentItem?.run {
                            listener.onItemClick(this)
                        }
                    }
        }

        fun update(position: Int){
            listData[position].run {
                currentItem = this
                val tvWarehouseName = itemView.findViewById<TextView>(R.id.tvWarehouseName)
                tvWarehouseName.text = name
            }
        }
    }

    interface OnWarehouseClickListener{
        fun onItemClick(value: Warehouse)
    }
}
