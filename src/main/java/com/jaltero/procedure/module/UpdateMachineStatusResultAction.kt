/*
 * Handles the status update result: it hides the progress dialog, then reloads the machine status
 * on success or shows the returned message on failure.
 */
package com.jaltero.procedure.module

import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.showToast

internal class UpdateMachineStatusResultAction(private val action: UpdateMachineStatusAction) : (Boolean, String) -> Unit {
    override fun invoke(isSuccess: Boolean, msg: String) {
        ProgressDialog.dismiss()
        if (isSuccess) {
            showToast(action.activity, "操作成功")
            action.activity.mWorker.getDetailMachineStatus()
        } else {
            showToast(action.activity, msg)
        }
    }

}
