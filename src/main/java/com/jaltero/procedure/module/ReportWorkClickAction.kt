/*
 * Click handler for the report-work button that picks one of three outcomes from the current task
 * info: a blocking notice, a confirm dialog, or opening the report screen directly. The confirm
 * path and the direct path both start the report screen with request code 1.
 */
package com.jaltero.procedure.module

import android.support.v7.app.AlertDialog
import android.view.View

internal class ReportWorkClickAction(val activity: DeviceModuleDetailActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        // Reporting is blocked while the first-article inspection is still pending
        if (activity.mWorker.currentTaskInfo?.qcMethodType == 1 && activity.mWorker.currentTaskInfo?.headQcStatus == 0) {
            AlertDialog.Builder(activity)
                    .setTitle("操作提示").setMessage("当前工序正在首检中，请耐心等待").setPositiveButton("知道了", null).show()
        } else {
            // SN-scanned tasks ask first, and confirming goes through ReportWorkConfirmListener.
            if (activity.mWorker.currentTaskInfo?.snWorkReport == true) {
                AlertDialog.Builder(activity)
                        .setTitle("操作提示").setMessage("当前工序为SN扫码报工，将跳转至手动报工界面")
                        .setPositiveButton("确定", ReportWorkConfirmListener(this))
                        .setNegativeButton("取消", null).show()
            } else {
                activity.startActivityForResult(
                        ProcedureUpdateActivity.newIntent(activity, activity.mMachineId, activity.mProcedureId, activity.mWorker.currentTaskInfo)
                        , 1)
            }
        }
    }

}
