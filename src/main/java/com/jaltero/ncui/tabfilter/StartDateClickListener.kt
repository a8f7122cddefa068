/*
 * Opens a date picker set to the stored start date, or to today. On confirmation it stores the
 * picked day as the model's start date and shows it as yyyy-MM-dd on the start button.
 */
package com.jaltero.ncui.tabfilter

import android.app.DatePickerDialog
import android.view.View
import android.widget.Button
import com.jaltero.ncui.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks the start date of a DateSelectFilterItem by hand; a picked date replaces any preset tag.
 */
class StartDateClickListener(private val host: DateSelectFilterItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        val calendar = Calendar.getInstance()
        host.selectDate?.startDate?.let { calendar.time = it }
        DatePickerDialog(host.context, { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            host.mPrevSelectTag?.isSelected = false
            host.selectDate?.currentSelectItem = -1
            host.selectDate?.startDate = calendar.time
            host.findViewById<Button>(R.id.btnStartDate).text =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
    }
}
