/*
 * Shows stock material entries in a RecyclerView, one row per entity with its code, name and cost.
 * setData replaces the held list and addData appends to it, and both then redraw every row; each
 * bound row reads its entry from the adapter's shared list by position.
 */
package com.jaltero.modules.dashboard.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.modules.dashboard.entities.StockMaterialEntity
import com.jaltero.newcore.R

class StockMaterialDetailAdapter(val context: Context) : RecyclerView.Adapter<StockMaterialDetailAdapter.StockMaterialDetailAdapterViewHolder>() {

    private val mListData = mutableListOf<StockMaterialEntity>()

    fun setData(list: List<StockMaterialEntity>?) {
        // A null list leaves the current rows as they are.
        if(list == null) return
        mListData.run {
            clear()
            addAll(list)
        }
        notifyDataSetChanged()
    }

    fun addData(list: List<StockMaterialEntity>?) {
        if(list == null) return
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Empties the list without notifying, so the shown rows change only at the next notify call.
     */
    fun clear() {
        mListData.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockMaterialDetailAdapterViewHolder {
        return StockMaterialDetailAdapterViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: StockMaterialDetailAdapterViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Inner, so the holder can reach the adapter's context and mListData.
     */
    inner class StockMaterialDetailAdapterViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.stock_material_detail_item, parent, false)) {

        private lateinit var itemValue: StockMaterialEntity

        fun update(position: Int) {
            itemValue = mListData[position].apply {
                itemView.findViewById<TextView>(R.id.tvCode).text = code
                itemView.findViewById<TextView>(R.id.tvName).text = name
                // A cost of 12.5 shows as "￥12.5"; a null cost shows an empty string.
                itemView.findViewById<TextView>(R.id.tvMoney).text = inventoryCost?.let { "￥$it" } ?: ""
            }

        }
    }
}
