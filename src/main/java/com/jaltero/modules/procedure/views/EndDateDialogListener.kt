/*
 * Stores the picked day as an exclusive end bound in the drawer and shows the day itself in the
 * label.
 */
package com.jaltero.modules.procedure.views

import android.widget.TextView

import com.jaltero.newcore.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar
import java.util.Date

internal class EndDateDialogListener(private val listener: DateFilterEndListener) : DatePickerDialog.OnDateSetListener {

  override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
    val cal = Calendar.getInstance()
    // Hour 24 rolls over in the lenient Calendar, so picking 5 March gives 00:00:00 on 6 March.
    // The label drops leftover milliseconds and subtracts 1 ms, so it still reads 5 March.
    cal.set(year, monthOfYear, dayOfMonth, 24, 0, 0)
    listener.drawer.endTime = cal.timeInMillis / 1000
    (listener.drawer.findViewById(R.id.end_date_text) as TextView).text = listener.drawer.dateFormator.format(Date(cal.timeInMillis / 1000 * 1000 - 1))
  }

}
