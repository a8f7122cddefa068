package com.jaltero.ncui.utils

import android.os.Handler
import android.view.View

class DelayClick(val view: View) {
    val handler = Handler()
    // disables the view for one second after each click
    fun onClick(l: (View) -> Unit) {
        view.setOnClickListener {
            // Disabled before l runs, so taps within 1000 ms are ignored.
            view.isEnabled = false
            handler.postDelayed({ view.isEnabled = true }, 1000)
            l(it)
        }
    }
}

fun View.DelayClick(l: (View) -> Unit) = DelayClick(this).onClick(l)
