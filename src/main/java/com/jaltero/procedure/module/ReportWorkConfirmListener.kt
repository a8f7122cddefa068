package com.jaltero.procedure.module

import android.content.DialogInterface

internal class ReportWorkConfirmListener(private val action: ReportWorkClickAction) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Uses request code 1, the same as the direct path in ReportWorkClickAction, so both reach the
        // same result handling. Task info is read when the button is pressed.
        action.activity.startActivityForResult(
                ProcedureUpdateActivity.newIntent(action.activity, action.activity.mMachineId, action.activity.mProcedureId, action.activity.mWorker.currentTaskInfo)
                , 1)
    }
}
