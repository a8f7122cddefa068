package com.jaltero.modules.procurement

import com.jaltero.ncui.dialog.ProgressDialog

// Retry of a failed detail load: the result comes back through the same listener.
internal class ProcurementDetailCbRetry(
    private val listener: ProcurementDetailCbListener
) : () -> Unit {
    override fun invoke() {
        ProgressDialog.show(listener.activity)
        listener.activity.mWorker.procurementDetailCb = listener
        listener.activity.mWorker.loadProcurementDetail()
    }
}
