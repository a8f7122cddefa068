package com.jaltero.ncui.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard shown for the window of the given view.
 */
fun ncHideKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("contextHideKeyboard")
fun Context.ncHideKeyboard(view: View) = ncHideKeyboard(this, view)

/**
 * Shows the soft keyboard when hidden and hides it when shown.
 */
fun toggleKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
