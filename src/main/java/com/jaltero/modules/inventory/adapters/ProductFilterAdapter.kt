/*
 * Shows filter attribute labels as rows and reports a clicked row to the listener as a filter key
 * plus its position. onBindViewHolder delegates to update, which stores the position and the
 * derived key in holder fields. The click subscription set up once in init reads those fields
 * later, so a click always reports the row the holder was last bound to. addAll appends labels and
 * notifies the view to redraw.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class ProductFilterAdapter(private val context : Context) : RecyclerView.Adapter<ProductFilterAdapter.ProductFilterViewHolder>() {
    /**
     * Row labels, where a label's index decides which key a click reports.
     */
    private var filterAttrs: ArrayList<String> = arrayListOf()
    private var selectValue: String? = null
    /**
     * The contravariant `in String` lets a listener declared for a supertype of String be
     * registered.
     */
    private var itemClickListener: OnAdapterItemClickListener<in String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductFilterViewHolder {
        return ProductFilterViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ProductFilterViewHolder, position: Int) {
        holder.update(position)
    }

    override fun getItemCount(): Int {
        return filterAttrs.size
    }

    fun addAll(items: List<String>) {
        filterAttrs.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        filterAttrs.clear()
    }

    fun setOnAdapterItemClickListener(l : OnAdapterItemClickListener<in String>) {
        itemClickListener = l
    }

    inner class ProductFilterViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stock_product_filter, parent, false)) {
        private var itemText: String? = null
        private var itemValue: String? = null
        private var itemPosition: Int? = null

        init {
            // The `!!` reads depend on update having run first; it does, because a row is bound
            // before it can be clicked.
            RxView.clicks(itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        itemClickListener?.onItemClick(itemValue!!, itemPosition!!)
                    }
        }

        /**
         * Example: labels ["Name", "Category", "Red"] give key "_name" at position 0, "_category"
         * at 1 and "Red" at 2.
         */
        fun update(position : Int) {
            itemPosition = position
            itemText = filterAttrs[itemPosition!!]
            // The first two entries map to fixed filter keys; the rest use their own text
            itemValue = when (itemPosition) {
                0 -> "_name"
                1 -> "_category"
                else -> itemText
            }
        }
    }
}
