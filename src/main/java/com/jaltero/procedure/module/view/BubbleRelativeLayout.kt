package com.jaltero.procedure.module.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The content of a bubble popup; remembers on which side its leg points and how far along it is.
 */
class BubbleRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    enum class BubbleLegOrientation { TOP, LEFT, RIGHT, BOTTOM }

    var legOrientation = BubbleLegOrientation.LEFT
        private set
    var legOffset = 0f
        private set

    fun setBubbleParams(orientation: BubbleLegOrientation, offset: Float) {
        legOrientation = orientation
        legOffset = offset
        invalidate()
    }
}
