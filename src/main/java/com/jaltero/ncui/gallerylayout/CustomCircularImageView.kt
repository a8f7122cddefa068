/*
 * An image view that clips its drawing to a rounded rectangle. onLayout stores the current size,
 * and onDraw builds a path from that size and a fixed corner radius, then lets the base class draw
 * the image inside it.
 */
package com.jaltero.ncui.gallerylayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import kotlin.math.roundToInt

class CustomCircularImageView: AppCompatImageView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Width and height are cached by onLayout, so both stay 0 until the first layout pass.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    /**
     * The pixel radius for every corner is computed once from 3 dp. Property initializers run
     * after the superclass constructor, so context is already available here.
     */
    private val mRadius: Int = dp2Px(3, context)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = width
        mHeight = height
    }

    // Clips the drawing to a rectangle with rounded corners of radius mRadius
    override fun onDraw(canvas: Canvas?) {
        val path = Path()
        path.moveTo(mRadius.toFloat(), 0F)
        path.lineTo((mWidth - mRadius).toFloat(), 0F)
        // Each corner is a quadratic curve. Its control point is the rectangle's corner, and it
        // joins the two points that lie mRadius away along the adjoining edges.
        path.quadTo(mWidth.toFloat(), 0F, mWidth.toFloat(), mRadius.toFloat())
        path.lineTo(mWidth.toFloat(), (mHeight - mRadius).toFloat())
        path.quadTo(mWidth.toFloat(), mHeight.toFloat(), (mWidth - mRadius).toFloat(), mHeight.toFloat())
        path.lineTo(mRadius.toFloat(), mHeight.toFloat())
        path.quadTo(0F, mHeight.toFloat(), 0F, (mHeight - mRadius).toFloat())
        path.lineTo(0F, mRadius.toFloat())
        path.quadTo(0F, 0F, mRadius.toFloat(), 0F)
        // The clip must be set before super.onDraw so the image is drawn only inside the rounded
        // path.
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }

    fun dp2Px(dp:Int, context: Context): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Example: density 2.75 gives 3 * 2.75 = 8.25, which rounds to 8 px.
        return (dp * scale).roundToInt()
    }
}
