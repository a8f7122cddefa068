/*
 * Handles a batch pick on a preparation child row. It stores the row's batch TextView on the
 * adapter, then asks the adapter's action listener to select a batch.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import com.jaltero.newcore.R
import io.reactivex.functions.Consumer

internal class PreparationBatchConsumer(private val holder: MaterialPreparationOutAdapter.ProductionHolder, private val itemView: View) : Consumer<Any> {

    override fun accept(t: Any) {
        // This runs before the callback, so the adapter's batchTextView already points at this row
        // when onSelectBatch is called.
        holder.adapter.batchTextView = itemView.findViewById(R.id.tvQualifiedBatch)
        holder.adapter.onAdapterActionListener.onSelectBatch(holder.mTask?.index,
                holder.childBean?.childIndex,
                holder.childBean?.soreData?.item?.id, holder.childBean?.qualifiedWarehouse?.id, holder.childBean?.qualifiedWarehouse?.selectedWarehouseLocation?.id) //物料Id,仓库Id,仓位Id
    }

}
