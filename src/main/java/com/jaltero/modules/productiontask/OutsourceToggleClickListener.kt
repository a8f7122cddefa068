/*
 * Click handler that asks the user to confirm turning outsourcing on or off in
 * ProcedureDetailActivity. It uses the activity's mOutsource flag to pick the dialog. It passes
 * itself to the confirm listener, which reaches the activity and its worker through it. Cancelling
 * only dismisses the dialog.
 */
package com.jaltero.modules.productiontask

import android.support.v7.app.AlertDialog
import android.view.View

class OutsourceToggleClickListener(val activity: ProcedureDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // Only 0 counts as off. Any other value shows the close dialog, whose confirm sends 0.
        if (activity.mOutsource == 0) {
            AlertDialog.Builder(activity)
                    .setMessage("是否开启委外")
                    .setPositiveButton("开启", OutsourceOpenConfirmListener(this))
                    .setNegativeButton("取消", OutsourceOpenCancelListener)
                    .show()
        } else {
            AlertDialog.Builder(activity)
                    .setMessage("是否关闭委外")
                    .setPositiveButton("关闭", OutsourceCloseConfirmListener(this))
                    .setNegativeButton("取消", OutsourceCloseCancelListener)
                    .show()
        }
    }

}
