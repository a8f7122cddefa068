/*
 * Backs a single-choice list of ProcedureBean rows and marks the row whose id matches
 * selectedProcedure with the selected state and a tick. Callers fill the list with addAll, which
 * also sets the selection. Taps reach OnItemClickListener. Tapping a row does not change
 * selectedProcedure, so the caller must assign a new selection and call reset to show it.
 */
package com.jaltero.modules.statistic.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.modules.statistic.entities.ProcedureBean
import com.jaltero.newcore.R

class ProcedureFilterAdapter(val context: Context) :
        RecyclerView.Adapter<ProcedureFilterAdapter.ProductsFilterViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(value: ProcedureBean?): Unit
    }

    /**
     * setItemClickListener must be called before any row is tapped, because the click handler
     * reads this field.
     */
    private lateinit var listener: OnItemClickListener
    
    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
    
    private val listData = mutableListOf<ProcedureBean>()
    var selectedProcedure:ProcedureBean?=null
    
    /**
     * A null or empty list returns early and leaves both the rows and the selection unchanged.
     * Otherwise items are appended, so call clear first to replace the list.
     */
    fun addAll(list: List<ProcedureBean>?, selectedProcedure: ProcedureBean?) {
        if(list != null && list.isNotEmpty()) {
            this.listData.addAll(list)
            this.selectedProcedure = selectedProcedure
            notifyDataSetChanged()
        }
    }
    
    /**
     * This does not refresh the list; follow it with addAll or reset.
     */
    fun clear() {
        this.listData.clear()
    }
    
    /**
     * Redraws every row, for example after selectedProcedure has been assigned directly.
     */
    fun reset() {
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ProductsFilterViewHolder = ProductsFilterViewHolder(parent)
    
    override fun getItemCount(): Int = listData.size
    
    override fun onBindViewHolder(holder: ProductsFilterViewHolder, position: Int) {
        holder.update(position)
    }
    
    inner class ProductsFilterViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selection_info, parent, false)) {
        
        var itemValue: ProcedureBean? = null
        
        init {
            // Subscribed once per holder; itemValue is read at click time, so the tap reports
            // whichever row is bound now.
            RxView.clicks(itemView).subscribe {
                listener.onItemClick(itemValue)
            }
        }
        
        
        fun update(position: Int) {
            itemValue = listData[position]
            itemView.findViewById<TextView>(R.id.item_title).let {
                it.text = itemValue!!.procedureName
                // A match needs a non-null id equal to the selection's id. With selection id 7, a
                // row with id 7 is selected and ticked; a row with a null id never matches. Both
                // branches set their state because holders are reused.
                if(itemValue != null && itemValue!!.id != null && itemValue!!.id ==selectedProcedure?.id){
                    itemView.isSelected = true
                    itemView.findViewById<ImageView>(R.id.item_tick).visibility = View.VISIBLE
                }else{
                    itemView.isSelected = false
                    itemView.findViewById<ImageView>(R.id.item_tick).visibility = View.GONE
                }
            }
        }
    }
}
