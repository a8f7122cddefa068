/*
 * Builds a vertical list with an "all" row followed by one row per choice code. A tap records
 * whether a range is now chosen, passes range(code) to the observer and tells the parent callback
 * to confirm or clear this filter. range turns a code into "yyyy-MM-dd" dates taken from a clone
 * of today, so the Calendar passed in stays unchanged.
 */
package com.jaltero.ncui.tabfilter2.filterview.filters

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.ncui.tabfilter2.filterview.ChildFilter
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Picks a date range from fixed choices, each given by its code: 1 today, 2 tomorrow, 3 this
 * week, 4 the next 7 days, 5 the next 30 days. The observer gets the range as "yyyy-MM-dd"
 * start and end; clearing gives two empty strings.
 */
class DateChooseFilter private constructor(
        context: Context,
        title: CharSequence,
        choices: List<Int>,
        private val mObserver: (Pair<String, String>) -> Unit) : ChildFilter(context, title) {

    private var mSelected = false

    init {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        (listOf(0) + choices).forEach { code ->
            val item = TextView(context)
            // A code without a label shows its number, and range gives such a code an empty pair.
            item.text = LABELS[code] ?: code.toString()
            item.gravity = Gravity.CENTER_VERTICAL
            item.setPadding(48, 32, 48, 32)
            item.setOnClickListener {
                // Code 0 is the all row, so only the other codes count as selected.
                mSelected = code != 0
                mObserver.invoke(range(code))
                if (mSelected) mChildFilterCallback?.onConfirmCondition(this)
                else mChildFilterCallback?.onClearCondition(this)
            }
            list.addView(item)
        }
        mView = list
    }

    override val isSelected: Boolean
        get() = mSelected

    class Builder {
        private var mTitle: CharSequence = "NoTitle"
        private var mData: List<Int> = listOf()
        /**
         * build reads this lateinit field, so subscribe must be called first or build throws.
         */
        private lateinit var mObserver: (Pair<String, String>) -> Unit

        fun title(title: CharSequence) = apply { mTitle = title }

        fun data(data: List<Int>) = apply { mData = data }

        fun subscribe(observer: (Pair<String, String>) -> Unit) = apply { mObserver = observer }

        fun build(context: Context) = DateChooseFilter(context, mTitle, mData, mObserver)
    }

    companion object {
        private val LABELS = mapOf(0 to "全部", 1 to "今天", 2 to "明天", 3 to "本周", 4 to "7天内", 5 to "30天内")

        /**
         * The range of a choice, counted from today; code 0 (all) is no range.
         */
        internal fun range(code: Int, today: Calendar = Calendar.getInstance()): Pair<String, String> {
            val format = SimpleDateFormat("yyyy-MM-dd")
            val start = today.clone() as Calendar
            val end = today.clone() as Calendar
            when (code) {
                // Today alone: start and end stay on the same day.
                1 -> {
                }
                2 -> {
                    start.add(Calendar.DAY_OF_MONTH, 1)
                    end.add(Calendar.DAY_OF_MONTH, 1)
                }
                3 -> {
                    // Moves back to the first day of the current week; with Sunday as the first
                    // day, a Wednesday gives Sunday to Saturday.
                    start.set(Calendar.DAY_OF_WEEK, start.firstDayOfWeek)
                    end.time = start.time
                    end.add(Calendar.DAY_OF_MONTH, 6)
                }
                // Runs from today through seven days later, so eight calendar days; code 5
                // likewise spans today plus 30.
                4 -> end.add(Calendar.DAY_OF_MONTH, 7)
                5 -> end.add(Calendar.DAY_OF_MONTH, 30)
                else -> return Pair("", "")
            }
            return Pair(format.format(start.time), format.format(end.time))
        }
    }
}
