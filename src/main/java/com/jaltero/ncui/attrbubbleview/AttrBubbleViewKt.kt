/*
 * Chainable setup that picks what AttrBubbleView darkens: the activity, or a dialog that gets
 * darkenDialog(true) at once and darkenDialog(false) on dismissal.
 */
@file:JvmName("AttrBubbleViewKt")

package com.jaltero.ncui.attrbubbleview

import android.app.Activity
import android.app.Dialog
import com.jaltero.ncui.utils.darkenDialog

fun AttrBubbleView.darkBackground(activity: Activity) : AttrBubbleView {
    // Takes effect only when no activity is set, for example after darkWithDialog cleared it.
    if(mActivity == null) {
        mActivity = activity
    }
    return this
}

fun AttrBubbleView.darkWithDialog(dlg : Dialog) : AttrBubbleView {
    dlg.darkenDialog(true)
    // Clearing mActivity stops show() from also calling darkenScreen; the listener below replaces
    // the one set in init.
    mActivity = null
    setOnDismissListener {
        dlg.darkenDialog(false)
    }
    return this
}
