/*
 * Forwards an operate click on a return row to the adapter's listener with the task index.
 */
package com.jaltero.modules.inventory.adapters

import io.reactivex.functions.Consumer

internal class ReturnOperateConsumer(private val holder: MaterialReturnAdapter.ProductionHolder) : Consumer<Any> {

    override fun accept(t: Any) {
        holder.adapter.onAdapterActionListener.onOperateBtnClick(holder.mTask?.index)
    }

}
