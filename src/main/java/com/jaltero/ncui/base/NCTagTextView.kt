/*
 * A text view styled as a tag. Every constructor applies the same setup: 12sp centered text, the
 * tag color state list, the tag background drawable, padding, and wrap-content width with a fixed
 * height. The setup is repeated in all three constructors, so a style change must be made in each
 * of them to stay consistent however the view is created.
 */
package com.jaltero.ncui.base

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import com.jaltero.ncui.R

class NCTagTextView : AppCompatTextView {
    constructor(context: Context?) : super(context) {
        // A color state list lets the text color change with view state, as defined in the color
        // resource.
        setTextColor(getContext().resources.getColorStateList(R.color.tag_text_color))
        // The textSize setter takes scaled-pixel units.
        textSize = 12f
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.tag_drawable)

        val hPadding = getContext().resources.getDimension(R.dimen.dp4).toInt()
        val vPadding = getContext().resources.getDimension(R.dimen.dp8).toInt()
        // setPadding takes left, top, right, bottom, so the dp4 value goes on both sides and the
        // dp8 value on top and bottom.
        setPadding(hPadding, vPadding, hPadding, vPadding)
        // These params are only a default; a parent that adds the view with its own layout params
        // replaces them. The height is the dp50 dimension truncated to whole pixels.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                this.resources.getDimension(R.dimen.dp50).toInt())
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setTextColor(getContext().resources.getColorStateList(R.color.tag_text_color))
        textSize = 12f
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.tag_drawable)

        val hPadding = getContext().resources.getDimension(R.dimen.dp4).toInt()
        val vPadding = getContext().resources.getDimension(R.dimen.dp8).toInt()
        setPadding(hPadding, vPadding, hPadding, vPadding)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                this.resources.getDimension(R.dimen.dp50).toInt())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setTextColor(getContext().resources.getColorStateList(R.color.tag_text_color))
        textSize = 12f
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.tag_drawable)

        val hPadding = getContext().resources.getDimension(R.dimen.dp4).toInt()
        val vPadding = getContext().resources.getDimension(R.dimen.dp8).toInt()
        setPadding(hPadding, vPadding, hPadding, vPadding)

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                this.resources.getDimension(R.dimen.dp50).toInt())
    }
}
