/*
 * Shows a one-line tip banner from the layout_top_tip layout, styled by a TINTYPES entry whose
 * colour strings are parsed with Color.parseColor. setTipView makes the banner visible and sets
 * its text and look, and gone hides it again. Each constructor inflates the same layout into this
 * view, so the tvTopTip, ivTip and ivArrow children exist before setTipView is called.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.jaltero.procedure.R
import kotlinx.android.synthetic.main.layout_top_tip.view.*

class DetailRepairTopTipLayout : RelativeLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_top_tip, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_top_tip, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_top_tip, this)
    }

    // Shows the tip, then styles it by type. REPAIR gets the arrow and the red icon. Any other
    // type gets the orange icon, no arrow, and its own background colour.
    fun setTipView(type: TINTYPES, text: String) {
        // Set first so that a banner hidden earlier by gone() appears again.
        visibility = View.VISIBLE;
        tvTopTip.text = text
        tvTopTip.setTextColor(Color.parseColor(type.textColor))
        when (type) {
            TINTYPES.REPAIR -> {
                ivArrow.visibility = View.VISIBLE
                ivTip.setImageResource(R.mipmap.ic_trumpet_red)
            }
            else -> {
                ivTip.setImageResource(R.mipmap.ic_trumpet_org)
                ivArrow.visibility = View.GONE
                setBackgroundColor(Color.parseColor(type.bgColor))
            }
        }

    }

    fun gone() {
        visibility = View.GONE
    }


    // Each entry holds a text colour and a background colour as ARGB hex strings; only non-REPAIR
    // entries have their background colour applied.
    enum class TINTYPES(val textColor: String, val bgColor: String) {
        REPAIR("#FFF5222D", "#FFFFF1F0"),
        HEADQC("#FFFAAD14", "#FFFFF8EB"),
    }
}
