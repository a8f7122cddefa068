/*
 * A RelativeLayout that inflates layout_empty_w into itself in each of its three constructors, so
 * its children exist as soon as it is built. setPlace and setEmptyText then find those children by
 * id and change where the content block sits or what the tip says.
 */
package com.jaltero.modules.procedure.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltero.newcore.R
import com.jaltero.util.DPUtil

class EmptyLayout : RelativeLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_empty_w, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_empty_w, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_empty_w, this)
    }

    /**
     * 设置放置图片的另一个位置
     */
    fun setPlace() {
        // Builds fresh params rather than editing the existing ones, so any rules rl_content had
        // before are dropped; here it is centered horizontally and pinned to the parent's bottom.
        val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // The 100 dp gap is converted to pixels for the current screen density before it is used
        // as the margin.
        lp.bottomMargin = DPUtil.dpToPx(100, context)
        val content = findViewById<RelativeLayout>(R.id.rl_content)
        content.layoutParams = lp
    }

    /**
     * 设置无数据时的文字提示
     */
    fun setEmptyText(x: String) {
        // tv_tip must exist in the inflated layout, otherwise findViewById returns null and
        // setting text fails.
        val content = this.findViewById<TextView>(R.id.tv_tip)
        content.text = x
    }
}
