/*
 * Inflates a layout into this FrameLayout and shows a caller-supplied title in its item_title
 * TextView. setText can replace that title later.
 */
package com.jaltero.activity.stocktask

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.jaltero.newcore.R

class QcUnvaliableItem(context: Context, text: String?) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(com.jaltero.newcore.R.layout.item_unvaliable_check, this)
        // A null text is accepted here and shows an empty title.
        findViewById<TextView>(R.id.item_title).text = text
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.item_title).text = text
    }

}
