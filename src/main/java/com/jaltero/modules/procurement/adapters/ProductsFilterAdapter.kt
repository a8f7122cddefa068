/*
 * Shows ProductInfo entries as rows that the user ticks on and off, and keeps the chosen entries
 * in the public selectProducts list. Data is appended through addAll, and each bound row reads its
 * entry from listData by position. A click on a row adds or removes that entry and updates the
 * row's selected state and tick icon in place. Binding restores that state from selectProducts, so
 * recycled rows never show a stale tick.
 */
package com.jaltero.modules.procurement.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.ProductInfo
import com.jaltero.newcore.R

class ProductsFilterAdapter(val context: Context) : RecyclerView.Adapter<ProductsFilterAdapter.ProductsFilterViewHolder>() {

    /**
     * Rows in display order, which only addAll grows and only clear empties.
     */
    private val listData: ArrayList<ProductInfo> = arrayListOf()
    /**
     * Chosen entries, matched with contains and remove, so ProductInfo equality decides which rows
     * appear ticked, and equal entries in listData toggle together.
     */
    val selectProducts = arrayListOf<ProductInfo>()


    /**
     * A null or empty list is ignored and causes no redraw; otherwise entries go after the
     * existing ones, so 3 rows plus 2 gives 5.
     */
    fun addAll(list: MutableList<ProductInfo>?) {
        list?.let {
            if (it.isNotEmpty()) {
                listData.addAll(it)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Unlike reset, this does not notify, so the caller must add data or redraw afterwards.
     */
    fun clear() {
        listData.clear()
        selectProducts.clear()
    }

    /**
     * Keeps every row but drops all ticks and redraws them.
     */
    fun reset() {
        selectProducts.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsFilterViewHolder =
            ProductsFilterViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: ProductsFilterViewHolder, position: Int) {
        holder.update(position)
    }

    inner class ProductsFilterViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selection_info, parent, false)) {

        /**
         * Set by update, and read with !! by the click handler.
         */
        var itemValue: ProductInfo? = null

        init {
            // Subscribed once per holder at creation, it toggles whichever entry the holder is
            // currently bound to.
            RxView.clicks(itemView).subscribe {
                if (selectProducts.contains(itemValue!!)) {
                    selectProducts.remove(itemValue!!)
                    itemView.isSelected = false
                    itemView.findViewById<ImageView>(R.id.item_tick).visibility = View.GONE
                } else {
                    selectProducts.add(itemValue!!)
                    itemView.isSelected = true
                    itemView.findViewById<ImageView>(R.id.item_tick).visibility = View.VISIBLE
                }
            }
        }


        /**
         * Sets itemValue first, because both the title and the click handler depend on it.
         */
        fun update(position: Int) {
            itemValue = listData[position]
            itemView.findViewById<TextView>(R.id.item_title).text = itemValue!!.name
            if (selectProducts.contains(itemValue!!)) {
                itemView.isSelected = true
                itemView.findViewById<ImageView>(R.id.item_tick).visibility = View.VISIBLE
            } else {
                itemView.isSelected = false
                itemView.findViewById<ImageView>(R.id.item_tick).visibility = View.GONE
            }

        }
    }
}
