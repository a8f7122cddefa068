/*
 * Comment input that shows a live character counter and exposes its text as a string property. The
 * getter always reads the EditText, so the result reflects what the user typed, not only the last
 * assigned value.
 */
package com.minovia.orderprocurement.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.minovia.orderprocurement.R
import com.jaltero.ncui.adapters.TextWatcherAdapter
import kotlinx.android.synthetic.main.opt_include_comment.view.*

class CommentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {


    init {
        View.inflate(context, R.layout.opt_include_comment, this)

        etComment.addTextChangedListener(object : TextWatcherAdapter() {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Shows the current length over 100, e.g. 37/100; any actual input cap comes from
                // the layout.
                s?.let { tvLimit.text = "${etComment.text.length}/100" }
            }
        })
    }

    var commentText: String = ""
        get() = etComment.text.toString()
        set(value) {
            field = value
            // Setting the text fires the watcher, so the counter updates for values assigned in
            // code as well.
            etComment.setText(value)
        }
}
