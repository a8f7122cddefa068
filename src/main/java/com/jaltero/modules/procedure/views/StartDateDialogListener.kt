/*
 * Stores the picked day's midnight, in seconds, as the drawer's start time and shows that day in
 * the start-date label.
 */
package com.jaltero.modules.procedure.views

import android.widget.TextView

import com.jaltero.newcore.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

internal class StartDateDialogListener(private val listener: DateFilterStartListener) : DatePickerDialog.OnDateSetListener {

  override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
    val cal = Calendar.getInstance()
    cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
    // Milliseconds left over from getInstance are dropped by the division to seconds.
    listener.drawer.startTime = cal.timeInMillis / 1000
    (listener.drawer.findViewById(R.id.start_date_text) as TextView).text = listener.drawer.dateFormator.format(cal.time)
  }
}
