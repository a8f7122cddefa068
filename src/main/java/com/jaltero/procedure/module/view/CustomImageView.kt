/*
 * Draws its image clipped to a rectangle whose corners are rounded with a 3 dp radius. onLayout
 * caches the view size. onDraw builds a path from that cached size, clips the canvas to it, and
 * only then lets the image view draw, so the image is painted inside the clip.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import com.jaltero.ncbase.utils.dp2Px

class CustomImageView : AppCompatImageView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Radius in pixels, converted once from 3 dp when the view is created.
     */
    private val mRadius = 3.dp2Px(context)

    /**
     * Both stay zero until the first layout pass fills them from width and height.
     */
    private var mWidth = 0
    private var mHeight = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = width;
        mHeight = height
    }

    override fun onDraw(canvas: Canvas?) {

        // clip the image to a rounded rectangle
        val path = Path()
        // The path runs clockwise from the end of the top-left corner, and each quadTo uses the
        // sharp corner point as its control. For a 100 by 60 px view with a 9 px radius, the top
        // edge runs from (9,0) to (91,0).
        path.moveTo(mRadius.toFloat(), 0F)

        path.lineTo((mWidth - mRadius).toFloat(), 0F)
        path.quadTo(mWidth.toFloat(), 0F, mWidth.toFloat(), mRadius.toFloat())

        path.lineTo(mWidth.toFloat(), (mHeight - mRadius).toFloat())
        path.quadTo(mWidth.toFloat(), mHeight.toFloat(), (mWidth - mRadius).toFloat(), mHeight.toFloat())

        path.lineTo(mRadius.toFloat(), mHeight.toFloat())
        path.quadTo(0F, mHeight.toFloat(), 0F, (mHeight - mRadius).toFloat())

        path.lineTo(0F, mRadius.toFloat())
        path.quadTo(0F, 0F, mRadius.toFloat(), 0F)

        canvas?.clipPath(path)


        super.onDraw(canvas)
    }
}
