/*
 * Starts the out action for a preparation row, but only when the row has a task.
 */
package com.jaltero.modules.inventory.adapters

import io.reactivex.functions.Consumer

internal class PreparationOutButtonConsumer(private val holder: MaterialPreparationOutAdapter.ProductionHolder) : Consumer<Any> {

    override fun accept(t: Any) {
        if (holder.mTask == null) {
            return//没有任务数据，退出
        }
        // The task is kept on the adapter because the callback receives only the index and null.
        holder.adapter.selectedTask = holder.mTask
        holder.adapter.onAdapterActionListener.onOutBtnClick(holder.mTask?.index, null)
    }

}
