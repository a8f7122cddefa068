/*
 * Plain holder for a date filter's label, selectable tabs, chosen index, date range and an
 * index-to-date-range callback.
 */
package com.jaltero.ncui.tabfilter

import java.util.Date

data class SelectDateModel(
        var labelName: String? = null,
        var selectItems: List<String>? = null, // 可供选择的tab
        var currentSelectItem: Int = -1, // 当前选中
        var startDate: Date? = null,
        var endDate: Date? = null,
        var onItemDatePair: ((Int) -> Pair<Date?, Date?>)? = null  //得到Item的acotion
)
