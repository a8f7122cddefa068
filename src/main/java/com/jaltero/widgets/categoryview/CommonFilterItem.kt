package com.jaltero.widgets.categoryview

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.TextView
import com.jaltero.newcore.R

/**
 * One choice of a FilterView: a text, optionally after an icon drawn in the given colour. The
 * selected choice is drawn in the primary colour.
 */
class CommonFilterItem(context: Context, iconRes: Int, tintColorRes: Int, text: String) : TextView(context) {

    constructor(context: Context, text: String) : this(context, 0, 0, text)

    init {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.production_sort_item_padding)
        setPadding(padding, padding, padding, padding)
        if (iconRes != 0) {
            val icon = ContextCompat.getDrawable(context, iconRes)?.mutate()
            if (icon != null && tintColorRes != 0) icon.setTint(ContextCompat.getColor(context, tintColorRes))
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            compoundDrawablePadding = padding / 2
        }
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setTextColor(ContextCompat.getColor(context, if (selected) R.color.colorPrimary else R.color.text_primary))
    }
}
