/*
 * Confirm handler for the outsource-close dialog. It reads the task id, bill id and supplier from
 * the activity behind the toggle listener, sends them through the worker with flag 0, then
 * dismisses the dialog.
 */
package com.jaltero.modules.productiontask

import android.content.DialogInterface

class OutsourceCloseConfirmListener(private val listener: OutsourceToggleClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        listener.activity.worker.updateWorkOrderProcedureOutsourceInfo(listener.activity.processingTask.id,
                listener.activity.billId, 0, listener.activity.supplierId, listener.activity.supplierName)
        dialog.dismiss()
    }
}
