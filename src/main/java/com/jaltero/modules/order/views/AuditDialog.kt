package com.jaltero.modules.order.views

import android.content.Context

/**
 * The audit bottom sheet of the order and procurement screens: approve, or reject with a reason.
 * It is the order-procurement library's dialog; this one hands its result on with the reason never
 * null ("" when approving).
 */
class AuditDialog(context: Context, title: String) {
    private val dialog = com.minovia.orderprocurement.view.AuditDialog(context, title)

    /**
     * status is 1 for approve and 0 for reject.
     */
    fun show(callback: (status: Int, reason: String) -> Unit): AuditDialog {
        dialog.show { status, reason -> callback(status, reason ?: "") }
        return this
    }
}
