/*
 * Wraps a view's click listener so that each click disables the view for 1000 ms before calling
 * the given lambda, which blocks quick repeat clicks.
 */
package com.jaltero.widgets

import android.os.Handler
import android.view.View

class DelayClick(val view:View) {
    val handler = Handler()

    fun onClick(l:(View)->Unit){
        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                this@DelayClick.view.isEnabled = false
                handler.postDelayed({
                    this@DelayClick.view.isEnabled = true
                },1000)
                l(view)
            }
        })
    }
}
