/*
 * Routes a detail load result into the activity: success fills the audit menu and three fragments,
 * failure shows the message on the loading page.
 */
package com.jaltero.modules.procurement

import com.jaltero.modules.procurement.entities.ProcurementDetailData
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.newcore.R

// Handles the result of loading the procurement detail and fills the activity's pages with it.
internal class ProcurementDetailCbListener(
    internal val activity: ProcurementDetailActivity
): (Boolean, String, ProcurementDetailData?) -> Unit {
    override fun invoke(success: Boolean, msg: String, data: ProcurementDetailData?) {
        // The progress dialog is dismissed on both outcomes, before any branch runs.
        ProgressDialog.dismiss()
        if (success) {
            activity.findViewById<LoadingPage>(R.id.loadingPage).dismiss()
            activity.checkShowAuditMenu(data?.procurementDetail)
            activity.mProcurementDetailFragment.detailData = data
            // Once the non-null assertion on orderStatus passes, the following calls read data and
            // its procurementDetail without safe calls.
            activity.mReceiveRecordFragment.setCustomerNameAndStatus(data?.procurementDetail?.customerName, data?.procurementDetail?.orderStatus!!, data.procurementDetail.receiveStatus)
            activity.mPaidMoneyFragment.setCustomerNameAndStatus(data.procurementDetail.customerName, data.procurementDetail.orderStatus)
        } else {
            // The retry object is built around this same listener instance.
            activity.findViewById<LoadingPage>(R.id.loadingPage).fail(msg, ProcurementDetailCbRetry(this))
        }
    }
}
