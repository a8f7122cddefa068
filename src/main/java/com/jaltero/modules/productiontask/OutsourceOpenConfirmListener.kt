/*
 * Confirm handler for the outsource-open dialog. It sends the activity's task id, bill id and
 * supplier through the worker with flag 1, then dismisses the dialog.
 */
package com.jaltero.modules.productiontask

import android.content.DialogInterface

class OutsourceOpenConfirmListener(private val listener: OutsourceToggleClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        listener.activity.worker.updateWorkOrderProcedureOutsourceInfo(listener.activity.processingTask.id,
                listener.activity.billId, 1, listener.activity.supplierId, listener.activity.supplierName)
        dialog.dismiss()
    }
}
