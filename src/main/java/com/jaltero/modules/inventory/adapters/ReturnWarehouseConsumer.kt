/*
 * Handles a warehouse pick on a return row. It stores the row's warehouse TextView on the adapter,
 * then passes the task and child indices to onSelectWarehouseBtnClick.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import com.jaltero.newcore.R
import io.reactivex.functions.Consumer

internal class ReturnWarehouseConsumer(private val holder: MaterialReturnAdapter.ProductionHolder, private val itemView: View) : Consumer<Any> {

    override fun accept(t: Any) {
        holder.adapter.warehouseTextView = itemView.findViewById(R.id.tvQulifiedWarehouse)
        holder.adapter.onAdapterActionListener.onSelectWarehouseBtnClick(holder.mTask?.index, holder.childBean?.childIndex)
    }

}
