/*
 * Sends a machine status change with the user's comment and shows a progress dialog until the
 * result handler runs.
 */
package com.jaltero.procedure.module

import com.jaltero.ncui.dialog.ProgressDialog

internal class UpdateMachineStatusAction(val activity: DeviceModuleDetailActivity, private val status: Int) : (String) -> Unit {
    override fun invoke(comment: String) {
        ProgressDialog.show(activity)
        activity.mWorker.updateMachineStatus(status, comment, UpdateMachineStatusResultAction(this))
    }

}
