package com.jaltero.ncui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Spinning progress indicator of the ncui pages.
 */
class NCProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    init {
        isIndeterminate = true
    }
}
