/*
 * Shows stock batch items as rows with their number and creation time, and shows the name label
 * only when originOrder is 1. A tap on a row passes the item last bound to that holder to
 * listener, at most once per second. setData swaps in the caller's list without notifying. addAll
 * appends and then refreshes the list. clear empties the list without notifying.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.modules.inventory.entities.CustomStockBatchItem
import com.jaltero.newcore.R

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * batch adapter
 * @property listData List<CustomStockBatchItem>
 * @property listener OnItemClickListener
 * @property type Int
 */
class BatchAdapter(val context: Context) : RecyclerView.Adapter<BatchAdapter.BatchViewHolder>(){
    var listData: MutableList<CustomStockBatchItem> = ArrayList()
    fun setData(list: MutableList<CustomStockBatchItem>){
        // Keeps the caller's list object itself, so later addAll or clear calls change that list
        // too.
        listData = list
    }
    fun addAll(list: List<CustomStockBatchItem>){
        listData.addAll(list)
        notifyDataSetChanged()
    }
    fun clear(){
        // No notifyDataSetChanged call is made here.
        listData.clear()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchAdapter.BatchViewHolder  {
        return BatchViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        holder.update(position)
    }

    inner class BatchViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.inventory_batch_recycler_item, parent, false)
    ){
        private var currentItem: CustomStockBatchItem? = null
        init {
            // Subscribed once per holder, so it keeps working across rebinds; throttleFirst lets
            // the first click through and drops the rest for one second.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
            // Nothing happens while currentItem is still null before the first bind; listener is
            // lateinit and throws if it is read before being assigned.
            currentItem?.let { listener.onItemClick(it) }
            }
        }
        fun update(position: Int){
            val batchItem = listData[position]

            val mCheckBox = itemView.findViewById<CheckBox>(R.id.checkbox)

            mCheckBox.tag = position

            currentItem = batchItem

            val tvStock = itemView.findViewById<TextView>(R.id.tvBatchNum)
            tvStock.text = batchItem.stockBatchItem.number

            val originOrder = batchItem.stockBatchItem.originOrder
            // Only originOrder 1 shows the name label; GONE also removes its space from the
            // layout.
            if(originOrder == 1){
                itemView.findViewById<TextView>(R.id.tvBatchName).visibility = View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.tvBatchName).visibility = View.GONE
            }

            val tvProduction = itemView.findViewById<TextView>(R.id.tvCreateTime)
            tvProduction.text = batchItem.stockBatchItem.createTime
        }
    }

    lateinit var listener: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(value: CustomStockBatchItem)
    }

    var type = -1
}
