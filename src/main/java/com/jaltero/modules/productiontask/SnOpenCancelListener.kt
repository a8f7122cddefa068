/*
 * Cancel button for the SN-open dialog: it only dismisses the dialog and changes nothing.
 */
package com.jaltero.modules.productiontask

import android.content.DialogInterface

object SnOpenCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
