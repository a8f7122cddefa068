/*
 * Frameless loading dialog that a touch outside does not dismiss; show(message) sets or hides the
 * message line, then shows.
 */
package com.jaltero.procedure.module.widgets

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.jaltero.procedure.R

class LoadingDialog : Dialog {

    constructor(context: Context) : super(context, R.style.dialog_no_frame) {
        setContentView(R.layout.pd_dialog_loading)
        setCanceledOnTouchOutside(false)
    }

    fun show(message: String?) {
        // A null message hides tvMessage entirely instead of showing empty text.
        if (message == null) {
            findViewById<TextView>(R.id.tvMessage)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvMessage)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMessage)?.text = message
        }
        show()
    }
}
