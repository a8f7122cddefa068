/*
 * Positive-button handler that closes the dialog and then clears the fragment's data through the
 * consumer that built the dialog.
 */
package com.jaltero.modules.inspection

import android.content.DialogInterface

class ClearAllConfirmListener(private val consumer: ClearAllDialogConsumer<*>) : DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        di.cancel()
        consumer.fragment.clearAllData()
    }
}
