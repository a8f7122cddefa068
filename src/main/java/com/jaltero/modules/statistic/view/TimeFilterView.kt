/*
 * Shows a drop-down popup where the user picks a reporting period: today, this week, this month,
 * or a custom start/end range set through two date picker dialogs. The outer class owns the
 * PopupWindow and the selection state, which is timestamps in seconds plus "yyyy-MM-dd" strings.
 * The inner StateFilterView inflates the layout and wires every click handler to read and write
 * that shared state. Tapping a row only moves the highlight; the confirm button works out the date
 * strings for the highlighted row, hands them to onStateSelectListener and then dismisses.
 */
package com.jaltero.modules.statistic.view

import android.annotation.SuppressLint
import android.app.FragmentManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.PopupWindowCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.ncbase.utils.getCurDateStr
import com.jaltero.ncbase.utils.getFirstAndLastOfMonth
import com.jaltero.ncbase.utils.getMondayOrSunday
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * state picks the row highlighted when the popup opens: 0 is today, 1 this week, 2 this month and
 * 3 the custom range. Any other value leaves no row highlighted. sTime and eTime are used only
 * when state is 3, to prefill the custom range strings.
 */
class TimeFilterView(val context: Context,
                     val fragmentManager: FragmentManager,
                     val state: Int, val sTime: String, val eTime:String) {
    /**
     * Start of the custom range in epoch seconds; 0 means no start has been picked yet, so the
     * start picker opens on today.
     */
    internal var startTime: Long? = 0   //开始时间时间戳
    /**
     * End of the custom range in epoch seconds, seeded with the current time so the end picker
     * opens on today until a date is picked.
     */
    internal var endTime: Long? = System.currentTimeMillis() / 1000    //结束时间时间戳
    /**
     * This is the start string passed to the listener. For state 3 it begins as the caller's
     * sTime, so confirming without using the pickers reports the range the caller passed in.
     */
    internal var startTimeStr: String = if (state == 3) sTime else ""  //开始时间字符串
    internal var endTimeStr: String = if (state == 3) eTime else ""    //结束时间字符串
    /**
     * Formats picked dates as year-month-day strings for both the button captions and the listener
     * values, using the default locale and time zone.
     */
    private val dateFormator = SimpleDateFormat("yyyy-MM-dd")
    /**
     * The StateFilterView built here runs its init during this initializer and reads state at
     * once. Its click handlers touch popupWindow and the time fields only later, when the user
     * taps.
     */
    private val popupWindow = PopupWindow(context).apply {
        contentView = StateFilterView(context)
        setBackgroundDrawable(ColorDrawable(0))
        // With a background drawable set and outside touches enabled, a tap outside the popup
        // dismisses it.
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Receives selectedState, the caption text, the start string and the end string from the
     * confirm button. selectedState is 0 to 3 to match the rows, or -1 when no row was
     * highlighted.
     */
    var onStateSelectListener: ((Int, String, String, String) -> Unit)? = null

    /**
     * Fires on every dismissal, whether it comes from confirm, the holder view or an outside tap.
     */
    fun setOnDismissListener(l: PopupWindow.OnDismissListener) {
        popupWindow.setOnDismissListener(l)
    }

    /**
     * Anchors the popup below the given view, full width and as tall as its content.
     */
    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    /**
     * Same as show(anchor) but with offsets and a gravity, passed through PopupWindowCompat from
     * the support library.
     */
    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity)
    }

    @SuppressLint("ViewConstructor", "SimpleDateFormat")
    inner class StateFilterView(context: Context) : FrameLayout(context) {
        /**
         * Highlighting a row means setting isSelected on the row and showing its sign image
         * together. The confirm handler reads only isSelected, so the two must be changed as a
         * pair.
         */
        init {
            LayoutInflater.from(context).inflate(R.layout.statistic_time_filter_view, this)
            // Only the row for the constructor's state is highlighted here. The start and end
            // button captions are not filled, so they keep their layout text even when state is 3.
            when (state) {
                0 -> {
                    findViewById<RelativeLayout>(R.id.state1).isSelected = true
                    findViewById<ImageView>(R.id.sign1).visibility = View.VISIBLE
                }
                1 -> {
                    findViewById<RelativeLayout>(R.id.state2).isSelected = true
                    findViewById<ImageView>(R.id.sign2).visibility = View.VISIBLE
                }
                2 -> {
                    findViewById<RelativeLayout>(R.id.state3).isSelected = true
                    findViewById<ImageView>(R.id.sign3).visibility = View.VISIBLE
                }
                3 -> {
                    findViewById<LinearLayout>(R.id.state4).isSelected = true
                    findViewById<ImageView>(R.id.sign4).visibility = View.VISIBLE
                }
            }

            // Each of the first three rows selects itself and clears the other three, so at most
            // one row is selected when confirm reads them. These row clicks are not throttled and
            // do not touch the time fields.
            RxView.clicks(findViewById(R.id.state1))
                    .subscribe {
                        findViewById<RelativeLayout>(R.id.state1).isSelected = true
                        findViewById<ImageView>(R.id.sign1).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.state2).isSelected = false
                        findViewById<ImageView>(R.id.sign2).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state3).isSelected = false
                        findViewById<ImageView>(R.id.sign3).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.state4).isSelected = false
                        findViewById<ImageView>(R.id.sign4).visibility = View.INVISIBLE
                    }

            RxView.clicks(findViewById(R.id.state2))
                    .subscribe {
                        findViewById<RelativeLayout>(R.id.state1).isSelected = false
                        findViewById<ImageView>(R.id.sign1).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state2).isSelected = true
                        findViewById<ImageView>(R.id.sign2).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.state3).isSelected = false
                        findViewById<ImageView>(R.id.sign3).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.state4).isSelected = false
                        findViewById<ImageView>(R.id.sign4).visibility = View.INVISIBLE
                    }

            RxView.clicks(findViewById(R.id.state3))
                    .subscribe {
                        findViewById<RelativeLayout>(R.id.state1).isSelected = false
                        findViewById<ImageView>(R.id.sign1).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state2).isSelected = false
                        findViewById<ImageView>(R.id.sign2).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state3).isSelected = true
                        findViewById<ImageView>(R.id.sign3).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.state4).isSelected = false
                        findViewById<ImageView>(R.id.sign4).visibility = View.INVISIBLE
                    }

            // Reset goes back to "this week" rather than to no selection. It restores the button
            // captions and the default timestamps and clears startTimeStr and endTimeStr.
            RxView.clicks(findViewById<Button>(R.id.procurement_state_reset_btn))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        findViewById<RelativeLayout>(R.id.state1).isSelected = false
                        findViewById<ImageView>(R.id.sign1).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state2).isSelected = true
                        findViewById<ImageView>(R.id.sign2).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.state3).isSelected = false
                        findViewById<ImageView>(R.id.sign3).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.state4).isSelected = false
                        findViewById<ImageView>(R.id.sign4).visibility = View.INVISIBLE
                        // The captions go back to the placeholder texts, so the buttons stop
                        // showing a custom date that was cleared below.
                        findViewById<TextView>(R.id.btStartTime).text = "开始时间"
                        findViewById<TextView>(R.id.btEndTime).text = "结束时间"
                        startTimeStr = ""
                        endTimeStr = ""
                        // Setting startTime to 0 and endTime to now makes both pickers open on
                        // today again.
                        startTime = 0
                        endTime = System.currentTimeMillis() / 1000
                    }

            // throttleFirst keeps only the first click in each one-second window, so a double tap
            // cannot invoke the listener twice.
            RxView.clicks(findViewById<Button>(R.id.procurement_state_ok_btn))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // Without a listener the confirm button only dismisses the popup, and the
                        // strings are not recomputed.
                        if (onStateSelectListener != null) {
                            // These defaults are reported only when no row is highlighted, which
                            // happens when the constructor state was outside 0 to 3 and no row has
                            // been tapped since.
                            var selectedText = "时间"
                            var selectedState = -1

                            // The preset dates are computed when confirm is pressed, not when the
                            // row was tapped, so "today" is the day of the confirm. A null from
                            // the helper becomes an empty string.
                            if (findViewById<RelativeLayout>(R.id.state1).isSelected) {
                                selectedText = "今天"
                                selectedState = 0
                                startTimeStr = getCurDateStr() ?: ""
                                endTimeStr = getCurDateStr() ?: ""
                            }
                            if (findViewById<RelativeLayout>(R.id.state2).isSelected) {
                                selectedText = "本周"
                                selectedState = 1
                                startTimeStr = getMondayOrSunday(1) ?: ""
                                endTimeStr = getMondayOrSunday(2) ?: ""
                            }
                            if (findViewById<RelativeLayout>(R.id.state3).isSelected) {
                                selectedText = "本月"
                                selectedState = 2
                                // getFirstAndLastOfMonth fills the list passed to it. The strings
                                // are replaced only when the list holds exactly two entries;
                                // otherwise the previous start and end strings are reported
                                // unchanged.
                                var strArray: MutableList<String> = mutableListOf()
                                getFirstAndLastOfMonth(strArray)
                                if (strArray.size == 2) {
                                    startTimeStr = strArray[0]
                                    endTimeStr = strArray[1]
                                }
                            }
                            if (findViewById<LinearLayout>(R.id.state4).isSelected) {
                                // The caption is built before the checks below; a start S and an
                                // end E give "S/E".
                                selectedText = startTimeStr + "/" + endTimeStr
                                selectedState = 3
                                // An empty start or end shows a toast and returns before the
                                // dismiss below, so the popup stays open for the user to finish
                                // picking. The listener is not called.
                                if (TextUtils.isEmpty(startTimeStr)) {
                                    ToastUtil.show(context, "请选择开始时间")
                                    return@subscribe
                                }
                                if (TextUtils.isEmpty(endTimeStr)) {
                                    ToastUtil.show(context, "请选择结束时间")
                                   return@subscribe
                                }
                            }
                            // Passes the start and end strings as they stand at this point, along
                            // with the state and caption chosen above.
                            onStateSelectListener?.invoke(selectedState,selectedText,startTimeStr,endTimeStr)
                        }
                        // Reached after the listener has been called or when no listener is set.
                        popupWindow.dismiss()
                    }

            // 开始时间点击事件
            RxView.clicks(findViewById<TextView>(R.id.btStartTime))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // The custom row is highlighted before the dialog opens, so it stays
                        // selected even if the user cancels the dialog.
                        findViewById<RelativeLayout>(R.id.state1).isSelected = false
                        findViewById<ImageView>(R.id.sign1).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state2).isSelected = false
                        findViewById<ImageView>(R.id.sign2).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state3).isSelected = false
                        findViewById<ImageView>(R.id.sign3).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.state4).isSelected = true
                        findViewById<ImageView>(R.id.sign4).visibility = View.VISIBLE

                        context?.let {
                            val calendar = Calendar.getInstance()
                            // The dialog opens on the stored start day once one has been picked
                            // (startTime above 0), else on today. Seconds are multiplied by 1000
                            // because Date takes milliseconds.
                            if (startTime != null && startTime!! > 0) {
                                calendar.time = Date(startTime!! * 1000)
                            }

                            DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                                override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                                    val calendar = Calendar.getInstance()
                                    // The fields are set to midnight of the picked day.
                                    // monthOfYear is passed straight through, so it must use the
                                    // same 0-based months as Calendar. Leftover milliseconds from
                                    // getInstance are dropped by the division by 1000 below.
                                    calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0)

                                    // Stored in seconds, like the field's other values.
                                    startTime = calendar.timeInMillis / 1000

                                    // The formatted string is both the value reported on confirm
                                    // and the button caption.
                                    startTimeStr = dateFormator.format(calendar.time)
                                    findViewById<TextView>(R.id.btStartTime).text = startTimeStr
                                }

                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                                    .show(fragmentManager, "DatePickerDlg")
                        }
                    }

            // 结束点击事件
            RxView.clicks(findViewById<TextView>(R.id.btEndTime))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // As with the start button, the custom row is highlighted first, so a
                        // cancelled dialog still leaves the custom range selected.
                        findViewById<RelativeLayout>(R.id.state1).isSelected = false
                        findViewById<ImageView>(R.id.sign1).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state2).isSelected = false
                        findViewById<ImageView>(R.id.sign2).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.state3).isSelected = false
                        findViewById<ImageView>(R.id.sign3).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.state4).isSelected = true
                        findViewById<ImageView>(R.id.sign4).visibility = View.VISIBLE

                        fragmentManager?.let {
                            val calendar = Calendar.getInstance()
                            // Nothing in this class sets endTime to null. The end dialog therefore
                            // opens on the stored end day, which is today until a date is picked
                            // and again after a reset.
                            if (endTime != null) {
                                calendar.time = Date(1000 * endTime!!)
                            }

                            DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                                override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                                    val calendar1 = Calendar.getInstance()
                                    // Midnight of the picked day, built the same way as in the
                                    // start picker.
                                    calendar1.set(year, monthOfYear, dayOfMonth, 0, 0, 0)

                                    endTime = calendar1.timeInMillis / 1000

                                    endTimeStr = dateFormator.format(calendar1.time)
                                    findViewById<TextView>(R.id.btEndTime).text = endTimeStr
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                                    .show(fragmentManager, "DatePickerDlg")
                        }
                    }
            // The holder view closes the popup without reporting a selection. Any time fields the
            // user changed keep their new values for the next time the popup is shown.
            RxView.clicks(findViewById(R.id.holder))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        popupWindow.dismiss()
                    }
        }

    }
}
