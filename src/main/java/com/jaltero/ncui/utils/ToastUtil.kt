/*
 * Keeps one shared Toast so each new short toast can cancel the previous one; the resource-id and
 * Context overloads resolve the text and delegate to the String version.
 */
package com.jaltero.ncui.utils

import android.content.Context
import android.widget.Toast

private var mToast: Toast? = null
fun showToast(context: Context, msg: String?, cancelPre: Boolean = true) {
    if (cancelPre) mToast?.cancel()
    mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
    mToast?.show()
}

fun showToast(context: Context, resId: Int, cancelPre: Boolean = true) {
    showToast(context, context.getString(resId), cancelPre)
}

fun Context.showToast(msg: String?) {
    showToast(this, msg)
}
