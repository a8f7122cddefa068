/*
 * Dialog button handler that closes the dialog whichever button was pressed.
 */
package com.jaltero.procedure.module

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
