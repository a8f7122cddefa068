/*
 * Custom keyboard over a list of input fields that adds one special key, which moves focus to the
 * next field in list order.
 */
package com.jaltero.modules.inspection

import android.app.Activity
import android.content.Context
import android.widget.EditText

import com.jaltero.modules.inspection.views.bluetooth.CustomBaseKeyboard
import com.jaltero.newcore.R

class ProcedureQcKeyboard(private val fragment: ProcedureQcUpdateFragment, private val activity: Activity, context: Context, keyboradLayoutResId: Int, etList: List<EditText>) : CustomBaseKeyboard(context, keyboradLayoutResId, etList) {
    override
    fun handleSpecialKey(etCurrent: EditText?, primaryCode: Int): Boolean {
        // The focus-change key moves focus to the next input field
        if (primaryCode == getKeyCode(R.integer.keycode_foucs_change)) {
            // Fields are matched by id, and the first match wins; with three fields and the second
            // focused, the third gets focus.
            for ((idx, item) in etList.withIndex()) {
                if (etCurrent != null && etCurrent.id == item.id) {
                    if (idx < etList.size - 1) {
                        etList.get(idx + 1).requestFocus()
                        return true
                    }
                }
                // Only the last field gets here; it returns false when its nextFocusDownId is
                // Int.MAX_VALUE, otherwise true with focus unchanged.
                if (etCurrent != null && etCurrent.id == item.id){
                    if (etCurrent.nextFocusDownId == Int.MAX_VALUE) {
                        return false
                    }
                }
            }
            // Also reached when etCurrent is null or is not in the list.
            return true
        }
        return false
    }
}
