/*
 * Reacts to each emitted event, whatever its value, by handing the adapter this row's batch label
 * and then asking the action listener to choose a batch for the row.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import android.widget.TextView
import com.jaltero.newcore.R
import io.reactivex.functions.Consumer

class ProductionBatchConsumer<T>(private val holder: PurchaseInAdapter.ProductionHolder, private val itemView: View) : Consumer<T> {

    override fun accept(t: T) {
        holder.adapter.setBatchTextView(itemView.findViewById(R.id.tvQualifiedBatch) as TextView)
        holder.adapter.onAdapterActionListener
                .onSelectBatch(holder.mTask?.index, holder.production?.childIndex)
    }
}
