/*
 * show and failed switch between the spinner and the failure layout inside the inflated view, and
 * each makes the whole view visible. hide hides only the outer view and leaves the inner state as
 * it was.
 */
package com.jaltero.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltero.newcore.R

/**
 * Loading overlay of the older screens: a spinner, or a failure message with a retry button.
 */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var retryListener: View.OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ncui_progress, this)
        // The button reads retryListener when it is clicked, so failed can replace the handler
        // without registering again. Before any failed, or after a null handler, a click does
        // nothing.
        findViewById<Button>(R.id.retry_btn).setOnClickListener { retryListener?.onClick(it) }
    }

    fun show() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.failed_layout).visibility = View.GONE
        visibility = View.VISIBLE
    }

    fun failed(message: String?, retryClickListener: View.OnClickListener?) {
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.failed_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.failed_text).text = message
        retryListener = retryClickListener
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
