/*
 * Opens the end-date picker on a click and passes the chosen date to EndDateDialogListener.
 */
package com.jaltero.modules.procedure.views

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import io.reactivex.functions.Consumer

import java.util.Calendar
import java.util.Date

internal class DateFilterEndListener(val drawer: ProcedureTaskFilterDrawer) : Consumer<Any> {

  override fun accept(t: Any?) {
    // Nothing opens until setup has supplied a FragmentManager.
    drawer.fragmentManager?.let {

      val cal = Calendar.getInstance()

      if (drawer.endTime != null) {
        // endTime is in seconds, so it is scaled to milliseconds for Date.
        cal.setTime(Date(drawer.endTime!! * 1000))
      }

      DatePickerDialog.newInstance(EndDateDialogListener(this),
          cal[Calendar.YEAR],
          cal[Calendar.MONTH],
          cal[Calendar.DAY_OF_MONTH]
      ).show(it, "DatePickerDlg")
    }
  }

}
