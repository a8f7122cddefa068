/*
 * Rx consumer that ignores the value it receives and shows a confirm dialog whose buttons either
 * clear the fragment's data or just close it.
 */
package com.jaltero.modules.inspection

import android.support.v7.app.AlertDialog

import com.jaltero.newcore.R

import io.reactivex.functions.Consumer

class ClearAllDialogConsumer<T> (val fragment: ProcedureQcUpdateFragment) : Consumer<Any> {
    override fun accept(t: Any) {
        // Nothing is shown while the fragment has no context, for example when it is detached.
        fragment.context?.let {
            AlertDialog.Builder(it)
                .setTitle("提示")
                .setMessage(R.string.clear_all_info)
                .setPositiveButton(R.string.ensure, ClearAllConfirmListener(this))
                .setNegativeButton(com.jaltero.ncui.R.string.cancel, ClearAllCancelListener)
                .show()
        }
    }
}
