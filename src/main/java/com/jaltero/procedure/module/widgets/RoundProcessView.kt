/*
 * Draws a circular progress ring: a light grey full circle with a colored arc on top that starts
 * at twelve o'clock and sweeps clockwise. Callers pass total and progress amounts to setProcess,
 * which stores a divisor for the sweep angle and requests a redraw. onLayout records the measured
 * size, and onDraw fits both arcs inside it. All three constructors set up the same two stroke
 * paints, and only the progress paint's color changes later.
 */
package com.jaltero.procedure.module.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jaltero.ncbase.utils.dp2Px
import java.math.BigDecimal

class RoundProcessView : View {
    private var mPaint: Paint? = Paint()
    private var mProcessPaint: Paint? = Paint()
    /**
     * This holds the divisor of a full turn, not a fraction: 0 means no arc, 1 means a full
     * circle, and 4 means a quarter.
     */
    private var mRatio: Float = 0f

    constructor(context: Context?) : super(context) {
        mPaint?.apply {
            color = Color.parseColor("#FFEEEEEE")
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = dp2Px(7, this@RoundProcessView.context)
        }
        mProcessPaint?.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = dp2Px(7, this@RoundProcessView.context)
        }

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mPaint?.apply {
            color = Color.parseColor("#FFEEEEEE")
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = dp2Px(7, this@RoundProcessView.context)
        }
        mProcessPaint?.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = dp2Px(7, this@RoundProcessView.context)
        }

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPaint?.apply {
            color = Color.parseColor("#FFEEEEEE")
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = dp2Px(7, this@RoundProcessView.context)
        }
        mProcessPaint?.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = dp2Px(7, this@RoundProcessView.context)
        }

    }

    private var mHeight: Int = 0
    /**
     * This is filled from measuredWidth in onLayout and used as the width of the drawing
     * rectangle.
     */
    private var mWeight: Int = 0
    fun setProcess(total: BigDecimal, process: BigDecimal, processColor: Int) {
        mProcessPaint?.color = processColor
        // Progress above total gives a full ring and zero progress gives none. Otherwise
        // total/progress is rounded to two decimals: total 100 and progress 25 give 4.00, which
        // onDraw turns into 360/4 = 90 degrees.
        mRatio = if (process > total) 1f else if (process.compareTo(BigDecimal.ZERO) == 0) 0f else total.divide(process, 2, BigDecimal.ROUND_HALF_UP).toFloat()
        // postInvalidate may be called from any thread, so setProcess does not need to run on the
        // UI thread.
        postInvalidate()

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mHeight = measuredHeight
        mWeight = measuredWidth
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        val strokeWidth = dp2Px(7, context)
        val offset = strokeWidth / 2
        // A stroke straddles its path, so insetting by half the stroke keeps the ring's outer edge
        // inside the view.
        val rectF = RectF(offset, offset, mWeight - offset, mHeight - offset)
        canvas?.apply {
            drawArc(rectF, 0f, 360f, false, mPaint)
            // When the ratio is 0 the sweep is 0 instead of a division by zero.
            drawArc(rectF, -90f, if (mRatio == 0f) 0f else 360 / mRatio, false, mProcessPaint)
        }

    }
}
