/*
 * Shows the same top tip banner as DetailRepairTopTipLayout, inflating layout_top_tip and reusing
 * its TINTYPES colours. A non-REPAIR type colours the rlRootTip child rather than this layout
 * itself. setTipView shows and styles the banner, and gone hides it.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.jaltero.procedure.R
import kotlinx.android.synthetic.main.layout_top_tip.view.*

class HeadQcTipLayout : RelativeLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_top_tip, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_top_tip, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_top_tip, this)
    }

    // REPAIR shows the arrow and the red icon. Any other type shows the orange icon, hides the
    // arrow and paints the type's background colour on rlRootTip.
    fun setTipView(type: DetailRepairTopTipLayout.TINTYPES, text: String) {
        visibility = View.VISIBLE;
        tvTopTip.text = text
        tvTopTip.setTextColor(Color.parseColor(type.textColor))
        when (type) {
            DetailRepairTopTipLayout.TINTYPES.REPAIR -> {
                ivArrow.visibility = View.VISIBLE
                ivTip.setImageResource(R.mipmap.ic_trumpet_red)
            }
            else -> {
                ivTip.setImageResource(R.mipmap.ic_trumpet_org)
                ivArrow.visibility = View.GONE
                rlRootTip.setBackgroundColor(Color.parseColor(type.bgColor))
            }
        }
    }

    fun gone() {
        visibility = View.GONE
    }
}
