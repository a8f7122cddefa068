/*
 * Confirm handler for the SN-close dialog. It asks the activity's worker to set the task's SN
 * status to 2, then dismisses the dialog.
 */
package com.jaltero.modules.productiontask

import android.content.DialogInterface

class SnCloseConfirmListener(private val listener: SnToggleClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        listener.activity.worker.changeSnStatus(listener.activity.processingTask.id, 2)
        dialog.dismiss()
    }
}
