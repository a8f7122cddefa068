/*
 * Draws an image clipped to a rectangle with rounded corners of a fixed 3 dp radius. The radius is
 * converted to pixels once at construction. onLayout stores the current size, and onDraw builds
 * the outline from those values before the image view paints inside it.
 */
package com.minovia.nccomponents.widgets.gallerylayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class CustomCircularImageView : AppCompatImageView {
    private val mRadius: Int
    /**
     * Width and height from the last layout pass, read by onDraw. They stay 0 until the first
     * layout.
     */
    private var mWidth = 0
    private var mHeight = 0

    constructor(context: Context?) : super(context) {
        mRadius = dp2Px(3, getContext())
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mRadius = dp2Px(3, getContext())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mRadius = dp2Px(3, getContext())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = width
        mHeight = height
    }

    override fun onDraw(canvas: Canvas?) {
        // Clip the drawing area to a rectangle with rounded corners
        val path = Path()
        path.moveTo(mRadius.toFloat(), 0F)
        // Each straight edge stops mRadius short of a corner, and quadTo uses the corner itself as
        // the control point. With width 100 and radius 6, the top edge runs from x 6 to 94, then
        // bends to (100, 6).
        path.lineTo((mWidth - mRadius).toFloat(), 0F)
        path.quadTo(mWidth.toFloat(), 0F, mWidth.toFloat(), mRadius.toFloat())
        path.lineTo(mWidth.toFloat(), (mHeight - mRadius).toFloat())
        path.quadTo(mWidth.toFloat(), mHeight.toFloat(), (mWidth - mRadius).toFloat(), mHeight.toFloat())
        path.lineTo(mRadius.toFloat(), mHeight.toFloat())
        path.quadTo(0F, mHeight.toFloat(), 0F, (mHeight - mRadius).toFloat())
        path.lineTo(0F, mRadius.toFloat())
        path.quadTo(0F, 0F, mRadius.toFloat(), 0F)
        // Clipping comes before super.onDraw so the image is painted only inside the outline.
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }

    fun dp2Px(dp: Int, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // With density 2.0, 3 dp gives round(6.0) = 6 px.
        return Math.round(dp * scale)
    }
}
