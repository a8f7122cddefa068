/*
 * On each emitted event, tells the adapter which warehouse label belongs to this row, then asks
 * the action listener to choose a warehouse for the row's task index and child index.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import android.widget.TextView
import com.jaltero.newcore.R
import io.reactivex.functions.Consumer

class ProductionWarehouseConsumer<T>(private val holder: PurchaseInAdapter.ProductionHolder, private val itemView: View) : Consumer<T> {

    override fun accept(t: T) {
        holder.adapter.setWarehouseTextView(itemView.findViewById(R.id.tvQulifiedWarehouse) as TextView)
        holder.adapter.onAdapterActionListener
                .onSelectWarehouse(holder.mTask?.index, holder.production?.childIndex)
    }
}
