/*
 * Handles a warehouse pick on a preparation child row. It stores the row's warehouse TextView on
 * the adapter, then calls onSelectWarehouse with the row's indices, current qualified quantity and
 * item id.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import com.jaltero.newcore.R
import io.reactivex.functions.Consumer

internal class PreparationWarehouseConsumer(private val holder: MaterialPreparationOutAdapter.ProductionHolder, private val itemView: View) : Consumer<Any> {

    override fun accept(t: Any) {
        // This is assigned before the callback so the adapter already refers to this row's view.
        holder.adapter.warehouseTextView =itemView.findViewById(R.id.tvQulifiedWarehouse)
        holder.adapter.onAdapterActionListener.onSelectWarehouse(holder.mTask?.index,
                holder.childBean?.childIndex,
                holder.childBean?.qualifiedQuantity,
                holder.childBean?.soreData?.item?.id)
    }

}
