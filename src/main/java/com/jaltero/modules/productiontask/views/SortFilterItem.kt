/*
 * A centred 15sp text row with equal padding on all four sides, whose text colour is reset on
 * every selection change.
 */
package com.jaltero.modules.productiontask.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.jaltero.newcore.R

/**
 * One sort choice of SortFilterView. The selected choice is drawn in the primary colour.
 */
class SortFilterItem(context: Context, text: String) : TextView(context) {
    init {
        this.text = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        val padding = resources.getDimensionPixelSize(R.dimen.production_sort_item_padding)
        setPadding(padding, padding, padding, padding)
        // Setting false here runs the override below, so a new item starts in the unselected
        // colour rather than the TextView default.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setTextColor(ContextCompat.getColor(context, if (selected) R.color.colorPrimary else R.color.text_primary))
    }
}
