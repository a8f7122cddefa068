/*
 * Lets the user limit a field to a date range, either through three preset tags (today, this week,
 * this month) or by picking start and end dates in dialogs. Every path writes mStartDate and
 * mEndDate, leaves at most one preset tag selected, clears or fills the two date buttons to match,
 * and passes the new pair to the single subscriber. onClear resets all of this, and getValue turns
 * a complete range into a filter item with both dates as yyyy-MM-dd text. Each constructor
 * inflates the layout before initDateFilter, because that method looks up views from it.
 */
package com.minovia.orderprocurement.view

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.Gson
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.procurement.model.FieldFilterItem
import com.jaltero.ncui.base.NCTagTextView
import com.jaltero.ncui.utils.showToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ExtendFieldFilterView2: FrameLayout ,BaseExtendFieldFilter {
    /**
     * Receives both dates on each change, and either one may be null. subscribe replaces any
     * earlier observer.
     */
    private var mObserver: ((startDate: Date?, endDate: Date?) -> Unit)? = null
    private var mFieldId: Long = 0
    /**
     * 开始时间
     */
    private var mStartDate: Date? = null
    /**
     * 结束时间
     */
    private var mEndDate: Date? = null

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type2, this)
        initDateFilter()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type2, this)
        initDateFilter()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type2, this)
        initDateFilter()
    }

    fun subscribe(observer: (startDate: Date?, endDate: Date?) -> Unit): ExtendFieldFilterView2 {
        this.mObserver = observer
        return this
    }

    fun setData(fieldId: Long, name: String): ExtendFieldFilterView2 {
        findViewById<TextView>(com.minovia.orderprocurement.R.id.tvLabel).text = name
        this.mFieldId = fieldId
        return this
    }

    private fun initDateFilter() {
        // Each preset blanks both date buttons, because the range then no longer comes from a
        // manual pick.
        findViewById<NCTagTextView>(R.id.tagCreateToday).setOnClickListener {
            findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = true
            findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
            findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
            findViewById<Button>(R.id.btnCreateStartDate).text = ""
            findViewById<Button>(R.id.btnCreateEndDate).text = ""
            // Start and end are the same instant, now. Only the date part reaches the filter,
            // since getValue formats to yyyy-MM-dd.
            val clz = Calendar.getInstance()
            clz.timeInMillis = System.currentTimeMillis()
            mStartDate = clz.time
            mEndDate = clz.time
            mObserver?.invoke(mStartDate, mEndDate)
        }
        findViewById<NCTagTextView>(R.id.tagCreateWeek).setOnClickListener {
            findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
            findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = true
            findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
            findViewById<Button>(R.id.btnCreateStartDate).text = ""
            findViewById<Button>(R.id.btnCreateEndDate).text = ""
            val c = Calendar.getInstance()
            c.timeInMillis = System.currentTimeMillis()
            // With Monday as the first day, setting Sunday below stays inside the same week. For
            // example, from Wednesday the 10th the start is Monday the 8th and the end is Sunday
            // the 14th, both at the current time of day.
            c.firstDayOfWeek = Calendar.MONDAY
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) // 从星期一开始算起，如果是要从星期日开始算一周，就填上星期日，一定要填上

            mStartDate = c.time // 这就是这周第一天了
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
            mEndDate = c.time // 这就是这周最后一天了
            mObserver?.invoke(mStartDate, mEndDate)
        }
        findViewById<NCTagTextView>(R.id.tagCreateMonth).setOnClickListener {
            findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
            findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
            findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = true
            findViewById<Button>(R.id.btnCreateStartDate).text = ""
            findViewById<Button>(R.id.btnCreateEndDate).text = ""
            val c = Calendar.getInstance()
            c.timeInMillis = System.currentTimeMillis()
            // Setting the day to 1 keeps the month and the time of day. getActualMaximum then
            // gives the month's length, for example 29 in a leap-year February, so the end is the
            // last day.
            c.set(Calendar.DATE, 1)
            mStartDate = c.time // 这就是这月第一天了
            c.set(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH))
            mEndDate = c.time // 这就是这月最后一天了
            mObserver?.invoke(mStartDate, mEndDate)
        }
        // Manual picks are handled by the listener classes below. Each one changes only its own
        // side of the range.
        findViewById<Button>(R.id.btnCreateStartDate).setOnClickListener(StartDateClickListener(this))
        findViewById<Button>(R.id.btnCreateEndDate).setOnClickListener(EndDateClickListener(this))
    }

    override fun onClear() {
        findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
        findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
        findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
        findViewById<Button>(R.id.btnCreateStartDate).text = ""
        findViewById<Button>(R.id.btnCreateEndDate).text = ""
        // Both dates are nulled, so a later getValue returns null and the observer sees an empty
        // range.
        mEndDate = null
        mStartDate = null
        mObserver?.invoke(mStartDate, mEndDate)
    }

    override fun getValue(): FieldFilterItem? {
        // With no range set, this field adds no filter.
        if (mStartDate == null && mEndDate == null) {
            return null
        }
        // Only one side can be set after onClear followed by a single manual pick. In that case
        // the user gets a toast and no filter is built, rather than an open-ended range.
        if ((mStartDate == null && mEndDate !=null) || (mStartDate != null && mEndDate == null)) {
            showToast(context, "请同时设置筛选拓展字段的开始时间和结束时间")
            return null
        }
        val map = hashMapOf<String, String>()
        // The time of day is dropped. A full range therefore becomes an object with startTime and
        // endTime keys, each holding date text such as "yyyy-MM-dd".
        val format = SimpleDateFormat("yyyy-MM-dd")
        mStartDate?.let {
            map.put("startTime", format.format(it))
        }
        mEndDate?.let {
            map.put("endTime", format.format(it))
        }

        // A fixed 3 is sent here, where the tag view sends 2.
        return FieldFilterItem(mFieldId, 3, Gson().toJson(map))
    }

    /** Picks the start date by hand; it replaces the preset tags. */
    inner class StartDateClickListener(private val host: ExtendFieldFilterView2) : View.OnClickListener {
        /**
         * The dialog opens on today because the calendar is new. The pick sets only the start, so
         * the end keeps any earlier value, including one from a preset.
         */
        override fun onClick(v: View?) {
            val calendar = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                // Deselecting the presets keeps the tags from showing a range that no longer
                // matches the stored dates.
                findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
                findViewById<Button>(R.id.btnCreateStartDate).text = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
                mStartDate = calendar.time
                mObserver?.invoke(mStartDate, mEndDate)
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
    }

    /** Picks the end date by hand; it replaces the preset tags. */
    inner class EndDateClickListener(private val host: ExtendFieldFilterView2) : View.OnClickListener {
        /**
         * Mirrors the start picker. Only mEndDate changes, so the start kept from a preset or an
         * earlier pick stays as it was.
         */
        override fun onClick(v: View?) {
            val calendar = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                findViewById<NCTagTextView>(R.id.tagCreateToday).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateWeek).isSelected = false
                findViewById<NCTagTextView>(R.id.tagCreateMonth).isSelected = false
                findViewById<Button>(R.id.btnCreateEndDate).text = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
                mEndDate = calendar.time
                mObserver?.invoke(mStartDate, mEndDate)
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
    }
}
