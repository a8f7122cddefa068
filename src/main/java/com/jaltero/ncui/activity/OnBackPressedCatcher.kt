package com.jaltero.ncui.activity

/**
 * A fragment on the back stack of a BaseActivity that wants the back key first; returning true
 * keeps the activity from handling it.
 */
interface OnBackPressedCatcher {
    fun onBackPressed(): Boolean
}
