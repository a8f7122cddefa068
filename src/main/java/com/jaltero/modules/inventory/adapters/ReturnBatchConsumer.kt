/*
 * Handles a batch pick on a return row. It stores the row's batch TextView on the adapter first,
 * then passes the task index, child index and task batchId to onSelectBatchBtnClick.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import com.jaltero.newcore.R
import io.reactivex.functions.Consumer

internal class ReturnBatchConsumer(private val holder: MaterialReturnAdapter.ProductionHolder, private val itemView: View) : Consumer<Any> {

    override fun accept(t: Any) {
        holder.adapter.batchTextView = itemView.findViewById(R.id.tvQualifiedBatch)
        holder.adapter.onAdapterActionListener.onSelectBatchBtnClick(holder.mTask?.index, holder.childBean?.childIndex, holder.mTask?.task?.batchId)
    }

}
