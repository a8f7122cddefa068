/*
 * Opens the start-date picker on a click and passes the chosen date to StartDateDialogListener.
 */
package com.jaltero.modules.procedure.views

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import io.reactivex.functions.Consumer

import java.util.Calendar
import java.util.Date

internal class DateFilterStartListener(val drawer: ProcedureTaskFilterDrawer) : Consumer<Any> {

  override fun accept(t: Any?) {
    drawer.fragmentManager?.let {
      val cal = Calendar.getInstance()

      // startTime begins at 0, which counts as unset here, so the picker opens on today instead of
      // the 1970 epoch.
      if (drawer.startTime != null && drawer.startTime!! > 0) {
        cal.setTime(Date(drawer.startTime!! * 1000))
      }

      DatePickerDialog.newInstance(
          StartDateDialogListener(this),
          cal[Calendar.YEAR],
          cal[Calendar.MONTH],
          cal[Calendar.DAY_OF_MONTH]
      ).show(it, "DatePickerDlg")
    }

  }

}
