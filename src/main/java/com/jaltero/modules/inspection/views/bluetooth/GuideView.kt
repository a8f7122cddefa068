/*
 * Builds its layout in code: the image takes the spare height and the title and indicator sit
 * below it. showStep is the single place that moves between steps, used by setImageRes, the tap
 * handler, setImageTitle and the looping Runnable, which shows the next step and posts itself
 * again.
 */
package com.jaltero.modules.inspection.views.bluetooth

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Step-by-step pictures with a title each, as the Bluetooth connection and operation guides show
 * them. With looping on, the next step comes every three seconds; the indicator reads "2/3".
 */
class GuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val imageView = ImageView(context)
    private val titleText = TextView(context)
    private val indicatorText = TextView(context)
    private val handler = Handler()
    private var images = IntArray(0)
    private var titles: Array<String> = emptyArray()
    private var current = 0
    private val next = object : Runnable {
        override fun run() {
            // The modulo wraps past the last step; with three images, index 2 goes back to 0.
            showStep((current + 1) % images.size)
            handler.postDelayed(this, 3000)
        }
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f))
        addView(titleText)
        addView(indicatorText)
        setOnClickListener { if (images.isNotEmpty()) showStep((current + 1) % images.size) }
    }

    fun setImageRes(resIds: IntArray, loop: Boolean, showIndicator: Boolean) {
        images = resIds
        indicatorText.visibility = if (showIndicator) VISIBLE else GONE
        // Any earlier loop is removed first, so calling this again never leaves two loops running.
        stopLoop()
        if (images.isNotEmpty()) showStep(0)
        // With a single image there is nothing to cycle to, so no loop is started.
        if (loop && images.size > 1) handler.postDelayed(next, 3000)
    }

    fun setImageTitle(titles: Array<String>) {
        this.titles = titles
        if (images.isNotEmpty()) showStep(current)
    }

    fun stopLoop() {
        handler.removeCallbacks(next)
    }

    private fun showStep(index: Int) {
        current = index
        imageView.setImageResource(images[index])
        // A step without a title shows empty text, so titles may be shorter than images.
        titleText.text = titles.getOrElse(index) { "" }
        indicatorText.text = "${index + 1}/${images.size}"
    }
}
