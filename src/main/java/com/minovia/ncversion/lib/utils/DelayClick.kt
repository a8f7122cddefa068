/*
 * Routes a view's clicks through a DelayClickListener built from this wrapper, its Handler and the
 * given callback.
 */
package com.minovia.ncversion.lib.utils

import android.os.Handler
import android.view.View

internal class DelayClick(val view: View) {
    val handler = Handler()

    fun onClick(l: (View) -> Unit){
        view.setOnClickListener(DelayClickListener(this,l))
    }
}
