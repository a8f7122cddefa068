package com.jaltero.modules.productiontask.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The detail page body: the order header above its tab pages. The header changes height when
 * tags or linked orders arrive, so refresh lays the body out again.
 */
class PullToLoadMore @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun refresh() {
        requestLayout()
        invalidate()
    }
}
