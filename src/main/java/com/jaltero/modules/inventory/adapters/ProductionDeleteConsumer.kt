/*
 * On each emitted event, opens a confirmation dialog for a production row. Confirming passes the
 * row task's batchId to the action listener's delete handler, and cancelling only closes the
 * dialog.
 */
package com.jaltero.modules.inventory.adapters

import android.app.AlertDialog
import io.reactivex.functions.Consumer

class ProductionDeleteConsumer<T>(private val holder: PurchaseInAdapter.ProductionHolder) : Consumer<T> {

    override fun accept(t: T) {

        AlertDialog.Builder(holder.adapter.context)
                .setTitle("提示")
                .setMessage("已入库数小于申请收货数量，是否不再收货？")
                .setPositiveButton("确定") { dialogInterface, i ->
                    holder.mTask?.task?.batchId?.let {
                        // Skipped when batchId is null, so the handler receives only a present id.
                        holder.adapter.onAdapterActionListener.onDeleteBtnClick(holder.mTask?.task?.batchId!!)
                    }
                }.setNegativeButton("取消") { dialogInterface, i -> dialogInterface.dismiss() }
                .show()


    }
}
