/*
 * An ImageView arrow that turns 180 degrees over 300 ms when selected and turns back when
 * deselected. Every constructor applies the same tint and the collapse icon. The tint is a color
 * state list, so its color can follow the view's state.
 */
package com.jaltero.ncui.base

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ImageView
import com.jaltero.ncui.R

class ExpandableIndicatorView: ImageView {
    constructor(context: Context?) : super(context) {
        imageTintList = ContextCompat.getColorStateList(this.context, R.color.select_tint_color)
        setImageResource(R.mipmap.ic_filter_collapse)
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        imageTintList = ContextCompat.getColorStateList(this.context, R.color.select_tint_color)
        setImageResource(R.mipmap.ic_filter_collapse)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        imageTintList = ContextCompat.getColorStateList(this.context, R.color.select_tint_color)
        setImageResource(R.mipmap.ic_filter_collapse)
    }

    override fun setSelected(selected: Boolean) {
        // Skipping unchanged states keeps repeated calls from replaying the animation.
        if(isSelected == selected) {
            return
        }
        super.setSelected(selected)
        if(selected) {
            // Starts from the fixed angle 0, not the current rotation, so a toggle during a
            // running animation jumps to that start value.
            val animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 180f)
            animator.setDuration(300)
            animator.start()
        }
        else {
            val animator = ObjectAnimator.ofFloat(this, "rotation", 180f, 0f)
            animator.setDuration(300)
            animator.start()
        }
    }
}
