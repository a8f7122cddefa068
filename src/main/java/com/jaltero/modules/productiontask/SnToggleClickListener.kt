/*
 * Click handler that asks the user to confirm switching SN reporting on or off in
 * ProcedureDetailActivity. It reads mSnState to pick the dialog and passes itself to the confirm
 * listener, which sets status 1 or 2 through the activity's worker.
 */
package com.jaltero.modules.productiontask

import android.support.v7.app.AlertDialog
import android.view.View

class SnToggleClickListener(val activity: ProcedureDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // Only state 1 counts as on. A state of 0, 2 or any other value shows the open dialog,
        // whose confirm sets 1.
        if (activity.mSnState != 1) {
            AlertDialog.Builder(activity)
                    .setMessage("是否开启SN报工")
                    .setPositiveButton("开启", SnOpenConfirmListener(this))
                    .setNegativeButton("取消", SnOpenCancelListener)
                    .show()
        } else {
            AlertDialog.Builder(activity)
                    .setMessage("是否关闭SN报工")
                    .setPositiveButton("关闭", SnCloseConfirmListener(this))
                    .setNegativeButton("取消", SnCloseCancelListener)
                    .show()
        }
    }

}
