package com.minovia.orderprocurement.view

import android.view.View
import kotlinx.android.synthetic.main.opt_filter_field_type1.view.*

/**
 * A tap on the field's label folds its tags away or shows them again; the label is selected
 * while they are folded.
 */
class LabelClickListener(private val host: ExtendFieldFilterView1) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fold = host.gridFields.visibility == View.VISIBLE
        host.gridFields.visibility = if (fold) View.GONE else View.VISIBLE
        v?.isSelected = fold
    }
}
