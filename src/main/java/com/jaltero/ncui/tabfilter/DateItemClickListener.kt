package com.jaltero.ncui.tabfilter

import android.view.View
import android.widget.Button
import com.jaltero.ncui.R

/**
 * Chooses one preset tag of a DateSelectFilterItem: the tag at index becomes the selected one and
 * the model's dates come from its onItemDatePair; the hand-picked date buttons are blanked.
 */
class DateItemClickListener(private val tag: View, private val index: Int,
                            private val host: DateSelectFilterItem,
                            private val model: SelectDateModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.mPrevSelectTag?.isSelected = false
        tag.isSelected = true
        host.mPrevSelectTag = tag
        model.currentSelectItem = index
        val dates = model.onItemDatePair?.invoke(index)
        model.startDate = dates?.first
        model.endDate = dates?.second
        host.findViewById<Button>(R.id.btnStartDate).text = ""
        host.findViewById<Button>(R.id.btnEndDate).text = ""
    }
}
