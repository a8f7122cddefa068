/*
 * Inflates the abandon_dialog layout into this frame, then reads or clears its reason field, which
 * is looked up again by id on each call.
 */
package com.jaltero.modules.productiontask.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jaltero.newcore.R
import com.rey.material.widget.EditText

class ReasonView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context)
                .inflate(R.layout.abandon_dialog, this)
    }

    fun getReason(): String = findViewById<EditText>(R.id.reason_edit).text.toString()

    fun reset() {
        findViewById<EditText>(R.id.reason_edit).setText("")
    }
}
