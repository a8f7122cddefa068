/*
 * Lets the user choose one date range for filtering orders, either by creation date or by due
 * date, and reports the choice through a callback when the confirm button is pressed. Preset tags
 * and two date-picker buttons per group all write into the same three fields: the filter type, a
 * start date and an end date. Any choice in one group resets the other group's views, so only one
 * group shows a selection at a time, and the type field says which one. The clear button wipes
 * both groups and the fields without notifying anyone, so the observer sees the cleared state only
 * on the next confirm. The view inflates one layout, is wired up the same way in each constructor,
 * and serves as its own full-screen content for the tab filter host.
 */
package com.minovia.orderprocurement.view

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.minovia.orderprocurement.R
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.base.NCTagTextView
import com.jaltero.ncui.tabfilter.TabFilterContent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements TabFilterContent so a tab filter host can ask whether the tab is active and get the
 * view to show, and so the view can call onFilterFinished after the user confirms.
 */
class OrderDateFilter : FrameLayout, TabFilterContent {
    /**
     * Zero means no range is chosen; it is the initial value and the clear button restores it. The
     * picker handlers compare against it to tell whether the previous selection came from the
     * other group.
     */
    private var mFilterType = 0     // 1 创建时间， 2 截至时间

    /**
     * Either bound may be null after a single date-picker choice, and both are null when nothing
     * is chosen. Presets store the current time of day as well, not midnight.
     */
    private var mStartDate: Date? = null
    private var mEndDate: Date? = null
    /**
     * Label of the last preset tag chosen, readable from outside but written only here.
     * Date-picker choices leave it unchanged, and clear resets it to empty.
     */
    var dateText: String = ""
        private set

    /**
     * The tab counts as selected as soon as either bound is set, even before the user confirms.
     */
    override fun isTabSelected(): Boolean = mStartDate != null || mEndDate != null

    /**
     * All three constructors run the same setup, so a change to the wiring has to be made in each
     * of them. The layout is inflated first because every findViewById below looks up views inside
     * it.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.opt_order_date_select_filter, this)
        initCreateDateFilter()
        initDueDateFilter()
        // Clear resets both groups' views and all state, but calls neither the observer nor
        // onFilterFinished.
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            clearCreateDateFilter()
            clearDueDateFilter()
            mFilterType = 0
            mStartDate = null
            mEndDate = null
            dateText = ""
        }
        // Confirm passes the current type and bounds to the observer, then calls onFilterFinished.
        // Either callback is skipped if unset.
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            mObserver?.invoke(mFilterType, mStartDate, mEndDate)
            onFilterFinished?.invoke()
        }
    }

    /**
     * Same inflation and button wiring as the single-argument constructor; only the super call
     * differs.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.opt_order_date_select_filter, this)
        initCreateDateFilter()
        initDueDateFilter()
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            clearCreateDateFilter()
            clearDueDateFilter()
            mFilterType = 0
            mStartDate = null
            mEndDate = null
            dateText = ""
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            mObserver?.invoke(mFilterType, mStartDate, mEndDate)
            onFilterFinished?.invoke()
        }
    }

    /**
     * Same setup again, with the default style attribute passed to the super constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.opt_order_date_select_filter, this)
        initCreateDateFilter()
        initDueDateFilter()
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            clearCreateDateFilter()
            clearDueDateFilter()
            mFilterType = 0
            mStartDate = null
            mEndDate = null
            dateText = ""
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            mObserver?.invoke(mFilterType, mStartDate, mEndDate)
            onFilterFinished?.invoke()
        }
    }

    /**
     * Wires the creation-date group: three preset tags that compute a range from now, and two
     * buttons that each open a date picker for one bound. Every handler sets the type to 1 and
     * clears the due-date group's views.
     */
    private fun initCreateDateFilter() {
        // 创建日期-今天筛选
        findViewById<NCTagTextView>(R.id.tagCreateToday).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Selecting a preset deselects its sibling tags and blanks the manual start and
                // end buttons, since the range now comes from the preset.
                findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = true
                findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
                findViewById<Button>(R.id.btnCreateStartDate).text = ""
                findViewById<Button>(R.id.btnCreateEndDate).text = ""

                mFilterType = 1 // 创建日期筛选
                // Start and end are the same instant, the moment of the tap, including its time of
                // day.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                mStartDate = calendar.time
                mEndDate = calendar.time
                dateText = "今天"

                clearDueDateFilter()
            }
        })
        // 创建日期-本周筛选
        findViewById<NCTagTextView>(R.id.tagCreateWeek).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = true
                findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
                findViewById<Button>(R.id.btnCreateStartDate).text = ""
                findViewById<Button>(R.id.btnCreateEndDate).text = ""

                mFilterType = 1 // 创建日期筛选
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                // 周一到周日为一周
                calendar.firstDayOfWeek = Calendar.MONDAY
                // With Monday as the first day, setting DAY_OF_WEEK moves within the current
                // Monday-based week. On a Wednesday the start goes back two days to Monday and the
                // end forward four days to Sunday; on a Sunday the start goes back six days and
                // the end stays on that day. Reading time after each set captures the start before
                // the Sunday change.
                calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                mStartDate = calendar.time
                calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
                mEndDate = calendar.time
                dateText = "本周"

                clearDueDateFilter()
            }
        })
        // 创建日期-本月筛选
        findViewById<NCTagTextView>(R.id.tagCreateMonth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = true
                findViewById<Button>(R.id.btnCreateStartDate).text = ""
                findViewById<Button>(R.id.btnCreateEndDate).text = ""

                mFilterType = 1 // 创建日期筛选
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                // The range runs from day 1 to the month's actual last day, so a 30-day month
                // gives the 1st to the 30th and a leap-year February gives the 1st to the 29th.
                // The time of day stays that of the tap.
                calendar[Calendar.DAY_OF_MONTH] = 1
                mStartDate = calendar.time
                calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                mEndDate = calendar.time
                dateText = "本月"

                clearDueDateFilter()
            }
        })
        // 创建日期-选择开始时间
        findViewById<Button>(R.id.btnCreateStartDate).setOnClickListener {
            // The calendar starts at now, so the picker opens on today. set replaces only year,
            // month and day, so the chosen date keeps the current time of day. Both the picker and
            // Calendar count months from zero.
            val calendar = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
                // The chosen day is shown on the button as year-month-day, formatted in the
                // default locale.
                findViewById<Button>(R.id.btnCreateStartDate).text =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
                // If the previous selection was a due-date range or nothing, its end is dropped so
                // the new start is never paired with a bound from the other group.
                if (mFilterType != 1) mEndDate = null
                mFilterType = 1
                // Only the start is replaced; an end set earlier within this group is kept.
                mStartDate = calendar.time
                clearDueDateFilter()
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
        // 创建日期-选择结束时间
        findViewById<Button>(R.id.btnCreateEndDate).setOnClickListener {
            // Mirror of the start picker: it sets only the end, and drops a start that belonged to
            // the other group or to no group.
            val calendar = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
                findViewById<Button>(R.id.btnCreateEndDate).text =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
                if (mFilterType != 1) mStartDate = null
                mFilterType = 1
                mEndDate = calendar.time
                clearDueDateFilter()
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
    }

    /**
     * Wires the due-date group the same way, with type 2, and each handler clears the creation
     * group's views. Its presets run forward from now instead of covering a calendar period.
     */
    private fun initDueDateFilter() {
        // 截至日期-今天筛选
        findViewById<NCTagTextView>(R.id.tagDueToday).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<NCTagTextView>(R.id.tagDueToday).isSelected = true
                findViewById<NCTagTextView>(R.id.tagDue7).isSelected = false
                findViewById<NCTagTextView>(R.id.tagDue30).isSelected = false
                findViewById<Button>(R.id.btnDueStartDate).text = ""
                findViewById<Button>(R.id.btnDueEndDate).text = ""

                mFilterType = 2     // 截至日期筛选
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                // Both bounds are the moment of the tap, as in the creation-date today tag.
                mStartDate = calendar.time
                mEndDate = calendar.time
                dateText = "今天"

                clearCreateDateFilter()
            }
        })
        // 截至日期-7天筛选
        findViewById<NCTagTextView>(R.id.tagDue7).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<NCTagTextView>(R.id.tagDueToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagDue7).isSelected = true
                findViewById<NCTagTextView>(R.id.tagDue30).isSelected = false
                findViewById<Button>(R.id.btnDueStartDate).text = ""
                findViewById<Button>(R.id.btnDueEndDate).text = ""

                mFilterType = 2     // 截至日期筛选
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                mStartDate = calendar.time
                // add rolls over month and year boundaries, so the 28th of a 31-day month plus 7
                // gives the 4th of the next month, at the same time of day.
                calendar.add(Calendar.DATE, 7)
                mEndDate = calendar.time
                dateText = "未来7天"

                clearCreateDateFilter()
            }
        })
        // 截至日期-30天筛选
        findViewById<NCTagTextView>(R.id.tagDue30).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<NCTagTextView>(R.id.tagDueToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagDue7).isSelected = false
                findViewById<NCTagTextView>(R.id.tagDue30).isSelected = true
                findViewById<Button>(R.id.btnDueStartDate).text = ""
                findViewById<Button>(R.id.btnDueEndDate).text = ""

                mFilterType = 2     // 截至日期筛选
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                mStartDate = calendar.time
                // Same as the 7-day tag but 30 days ahead; from the 15th of a 30-day month the end
                // falls on the 15th of the next month.
                calendar.add(Calendar.DATE, 30)
                mEndDate = calendar.time
                dateText = "未来30天"

                clearCreateDateFilter()
            }
        })
        // 截至日期-选择开始时间
        findViewById<Button>(R.id.btnDueStartDate).setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                findViewById<NCTagTextView>(R.id.tagDueToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagDue7).isSelected = false
                findViewById<NCTagTextView>(R.id.tagDue30).isSelected = false
                findViewById<Button>(R.id.btnDueStartDate).text =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
                // As in the creation group, a bound from the other group or from no group is
                // discarded before the new start is stored.
                if (mFilterType != 2) mEndDate = null
                mFilterType = 2
                mStartDate = calendar.time
                clearCreateDateFilter()
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
        // 截至日期-选择结束时间
        findViewById<Button>(R.id.btnDueEndDate).setOnClickListener {
            // Sets only the end, and drops a start left over from the creation group or from no
            // selection.
            val calendar = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                findViewById<NCTagTextView>(R.id.tagDueToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagDue7).isSelected = false
                findViewById<NCTagTextView>(R.id.tagDue30).isSelected = false
                findViewById<Button>(R.id.btnDueEndDate).text =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
                if (mFilterType != 2) mStartDate = null
                mFilterType = 2
                mEndDate = calendar.time
                clearCreateDateFilter()
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
    }

    /**
     * Resets only the creation group's views. It leaves the type, the bounds and dateText
     * untouched, so each caller updates those itself.
     */
    internal fun clearCreateDateFilter() {
        findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
        findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
        findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
        findViewById<Button>(R.id.btnCreateStartDate).text = ""
        findViewById<Button>(R.id.btnCreateEndDate).text = ""
    }

    /**
     * Counterpart for the due-date group; it likewise touches no state fields.
     */
    internal fun clearDueDateFilter() {
        findViewById<NCTagTextView>(R.id.tagDueToday).isSelected = false
        findViewById<NCTagTextView>(R.id.tagDue7).isSelected = false
        findViewById<NCTagTextView>(R.id.tagDue30).isSelected = false
        findViewById<Button>(R.id.btnDueStartDate).text = ""
        findViewById<Button>(R.id.btnDueEndDate).text = ""
    }

    /**
     * A single observer slot, so subscribe replaces any earlier observer. The type parameter is
     * nullable in the signature, but the confirm handler always passes the non-null Int field.
     */
    private var mObserver: ((filterType: Int?, start: Date?, end: Date?) -> Unit)? = null

    /**
     * Returns this so the call can be chained right after construction.
     */
    fun subscribe(observer: (filterType: Int?, start: Date?, end: Date?) -> Unit): OrderDateFilter {
        mObserver = observer
        return this
    }

    /**
     * The filter view itself is the content the host displays.
     */
    override fun getContentView(): OrderDateFilter {
        return this
    }

    /**
     * Always asks the host for full-screen display.
     */
    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * Set by the host. It is called after the observer when confirm is pressed, and never on
     * clear.
     */
    override var onFilterFinished: (() -> Unit)? = null
}
