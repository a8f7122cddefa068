/*
 * On confirm, passes the view's selected unavailable type to the dialog's callback when one is
 * set.
 */
package com.jaltero.modules.inspection

import android.content.DialogInterface

class UnavailableDlgConfirmListener(private val dlg: ProcedureQcUpdateFragment.UnavailableDlg) : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dlg.callback?.invoke(dlg.unavailableView!!.getSelectUnavailableType())
    }
}
