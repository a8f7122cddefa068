/*
 * Shows the empty-state content from layout_empty_w, which every constructor inflates into this
 * layout. setEmptyText sets the tip text, and setPlace moves rl_content to the bottom centre.
 */
package com.jaltero.procedure.module.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.jaltero.ncbase.utils.dpToPx
import com.jaltero.procedure.R

import kotlinx.android.synthetic.main.layout_empty_w.view.*

class EmptyLayout : RelativeLayout {

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.layout_empty_w, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.layout_empty_w, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.layout_empty_w, this)
    }

    fun setPlace() {
        // Fresh params replace whatever rl_content had, dropping sizes and rules from the XML. The
        // content then sits centred horizontally, 100 dp above the bottom edge.
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.bottomMargin = 100.dpToPx(context)
        this.rl_content.layoutParams = params
    }

    fun setEmptyText(x: String) {
        this.tv_tip.text = x
    }
}
