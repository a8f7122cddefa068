package com.minovia.ncversion.lib.utils

import android.view.View

/**
 * Runs the click at once and keeps the view disabled for a second, so a double tap acts once.
 */
internal class DelayClickListener(private val delayClick: DelayClick, private val l: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        delayClick.view.isEnabled = false
        delayClick.handler.postDelayed({ delayClick.view.isEnabled = true }, 1000)
        l(v)
    }
}
