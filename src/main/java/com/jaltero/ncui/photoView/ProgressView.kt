/*
 * A FrameLayout overlay that inflates ncui_progress and switches between a running spinner, a
 * failure message with a retry button, and being hidden. Callers call show() before loading and
 * then either hide() or failed(). failed() stores the listener that the inflated retry button
 * forwards its clicks to.
 */
package com.jaltero.ncui.photoView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.ncui.R

class ProgressView : FrameLayout {

    /**
     * Stays null until failed() is called, so the retry button does nothing before then. show()
     * does not clear it.
     */
    private var mRetryClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Every constructor runs this, and the inflated children are added to this frame so the
     * lookups below find them.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.ncui_progress, this)

        findViewById<Button>(R.id.retry_btn).setOnClickListener { _ ->
            run {
                if (mRetryClickListener != null && mRetryClickListener != null) {
                    // The stored listener receives null instead of the button view.
                    mRetryClickListener?.onClick(null)
                }
            }
        }
    }

    /**
     * Resets the failed state back to a running, visible spinner.
     */
    fun show() {
        findViewById<com.rey.material.widget.ProgressView?>(R.id.progress)?.start()
        findViewById<com.rey.material.widget.ProgressView?>(R.id.progress)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.failed_layout)?.visibility = View.GONE
        visibility = View.VISIBLE
    }

    fun failed(message: String, retryClickListener: View.OnClickListener) {
        findViewById<com.rey.material.widget.ProgressView?>(R.id.progress)?.stop()
        findViewById<com.rey.material.widget.ProgressView?>(R.id.progress)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.failed_layout)?.visibility = View.VISIBLE
        this.mRetryClickListener = retryClickListener
        findViewById<TextView?>(R.id.failed_text)?.text = message
    }

    fun setRetryText(text: String) {
        findViewById<Button?>(R.id.retry_btn)?.text = text
    }

    /**
     * Hides the whole frame but leaves failed_layout as it was; the next show() resets it.
     */
    fun hide() {
        findViewById<com.rey.material.widget.ProgressView?>(R.id.progress)?.stop()
        visibility = View.GONE
    }
}
