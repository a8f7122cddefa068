/*
 * Opens a date picker preset to today's date. The chosen date is stored on the worker as a
 * yyyy-MM-dd string and shown in the dead_line text view.
 */
package com.jaltero.modules.procurement

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import com.jaltero.newcore.R
import java.text.SimpleDateFormat
import java.util.Calendar

internal class DeadLineClickListener(private val activity: ModifyProcurementActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val c = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val cal = Calendar.getInstance()
            // The picker reports zero-based months, which Calendar also uses, so the value passes
            // straight through. For example, month 2 with day 5 formats as "-03-05".
            cal.set(year, monthOfYear, dayOfMonth)
            activity.mWorker.deadLine = SimpleDateFormat("yyyy-MM-dd").format(cal.time)
            activity.findViewById<TextView>(R.id.dead_line).text = activity.mWorker.deadLine
        }
        DatePickerDialog(activity,
                dateSetListener,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show()
    }

}
