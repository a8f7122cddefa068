package com.jaltero.ncui.utils

import android.app.Dialog

/**
 * Dims what lies behind the dialog while a popup over it is shown.
 */
fun Dialog.darkenDialog(darken: Boolean) {
    val lp = window?.attributes ?: return
    lp.alpha = if (darken) 0.5f else 1f
    window?.attributes = lp
}
