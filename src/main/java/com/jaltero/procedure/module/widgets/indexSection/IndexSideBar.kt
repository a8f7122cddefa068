package com.jaltero.procedure.module.widgets.indexSection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A column of section letters beside an index list. Touching or sliding over a letter reports it
 * to the listener; the letters follow the adapter's section headers.
 */
class IndexSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {
    private val letters = ArrayList<String>()
    private var listener: ((String) -> Unit)? = null
    private var current = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#757575")
        textAlign = Paint.Align.CENTER
        textSize = 12 * context.resources.displayMetrics.scaledDensity
    }

    fun setOnLetterUpdateListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    /** Null or empty clears the bar. */
    fun updateLetters(list: List<String>?) {
        letters.clear()
        list?.let { letters.addAll(it) }
        current = -1
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { index, letter ->
            canvas.drawText(letter, width / 2f, cell * index + cell / 2 + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                // Only a change of letter is reported while sliding.
                if (index != current) {
                    current = index
                    listener?.invoke(letters[index])
                }
            }
            else -> current = -1
        }
        return true
    }
}
