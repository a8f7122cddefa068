package com.jaltero.ncui.tabfilter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar

/**
 * Date filter of a tab filter: all dates (status 0), today (status 1) or the last 7 or 30 days
 * (status 2). The result is a pair of start and end in seconds as strings, the end empty for "up
 * to now"; all dates give an empty pair.
 */
class DateChooseFilterNew(context: Context) : LinearLayout(context), TabFilterContent {
    var onFilterResult: ((Pair<String, String>?, Int) -> Unit)? = null
    override var onFilterFinished: (() -> Unit)? = null
    private var mStatus = 0
    private var mSelected = 0
    private val options = listOf("全部", "今天", "近7天", "近30天")

    init {
        orientation = VERTICAL
        options.forEachIndexed { index, name ->
            addView(TextView(context).apply {
                text = name
                setPadding(48, 32, 48, 32)
                setOnClickListener { choose(index) }
            })
        }
        showSelected()
    }

    /** Shows a chosen range again, e.g. from the saved filter. */
    fun setDate(datePair: Pair<String, String>, dateStatus: Int) {
        mStatus = dateStatus
        mSelected = when {
            dateStatus == 0 || datePair.first.isEmpty() -> 0
            dateStatus == 1 -> 1
            else -> {
                val days = (System.currentTimeMillis() / 1000 - (datePair.first.toLongOrNull() ?: 0)) / (24 * 3600)
                if (days > 7) 3 else 2
            }
        }
        showSelected()
    }

    private fun choose(index: Int) {
        mSelected = index
        showSelected()
        val start = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        when (index) {
            2 -> start.add(Calendar.DATE, -6)
            3 -> start.add(Calendar.DATE, -29)
        }
        mStatus = if (index >= 2) 2 else index
        val pair = if (index == 0) Pair("", "") else Pair((start.timeInMillis / 1000).toString(), "")
        onFilterResult?.invoke(pair, mStatus)
        onFilterFinished?.invoke()
    }

    private fun showSelected() {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == mSelected
    }

    override fun getContentView(): View = this

    override fun isFullScreen(): Boolean = false

    override fun isTabSelected(): Boolean = mStatus != 0
}
