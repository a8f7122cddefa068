/*
 * Negative-button handler that just dismisses and cancels the clear-all dialog.
 */
package com.jaltero.modules.inspection

import android.content.DialogInterface

object ClearAllCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        di.cancel()
    }
}
