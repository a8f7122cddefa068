package com.minovia.orderprocurement.procurement.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.minovia.orderprocurement.R
import com.jaltero.ncui.adapters.TextWatcherAdapter

/**
 * The delivery times of a material that is delivered in several lots, one editable row per entry
 * of markingList; a row's text is written back to its entry as it is typed.
 */
class AddDeliveryAdapter(val context: Context) : RecyclerView.Adapter<AddDeliveryAdapter.Holder>() {
    val markingList = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.opt_item_add_delivery, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bound = -1
        holder.etDelivery.setText(markingList[position])
        holder.bound = position
    }

    override fun getItemCount(): Int = markingList.size

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val etDelivery: EditText = view.findViewById(R.id.etDelivery)
        var bound = -1

        init {
            etDelivery.addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(s: Editable?) {
                    if (bound >= 0) markingList[bound] = s.toString()
                }
            })
        }
    }
}
