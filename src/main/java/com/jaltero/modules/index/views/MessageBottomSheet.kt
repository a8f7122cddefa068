/*
 * Presents a bottom sheet with three buttons, each of which reports its fixed code through
 * onSheetSelect and then closes the dialog.
 */
package com.jaltero.modules.index.views

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import com.jaltero.newcore.R
import com.jaltero.widgets.DelayClick
import kotlinx.android.synthetic.main.message_bottom_sheet.*

class MessageBottomSheet(context: Context) : BottomSheetDialog(context) {

    // selected option: 0 = read all, 1 = delete all, 2 = cancel
    var onSheetSelect: ((Int) -> Unit)? = null

    init {
        setContentView(R.layout.message_bottom_sheet)
        // Presses go through DelayClick. The callback fires before dismiss, and the dialog still
        // closes when no callback is set.
        DelayClick(readAllBtn).onClick {
            onSheetSelect?.invoke(0)
            dismiss()
        }
        DelayClick(deleteAllBtn).onClick {
            onSheetSelect?.invoke(1)
            dismiss()
        }
        DelayClick(cancelBtn).onClick {
            onSheetSelect?.invoke(2)
            dismiss()
        }
    }
}
