/*
 * A filter panel listing items as rows, where one tap both selects an item and confirms it.
 * innerRefreshData inflates one row per data item into the container view. A tap hides every row's
 * icon, shows the tapped row's icon, stores the item, and notifies the observer and the filter
 * callback. There is no separate confirm or cancel step.
 */
package com.jaltero.ncui.tabfilter2.filterview.filters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jaltero.ncui.R
import com.jaltero.ncui.tabfilter2.filterview.ChildFilter
import kotlinx.android.synthetic.main.ui_single_select_filter_item.view.*

class SingleSelectFilter<T> private constructor(
        val context: Context,
        mTitle: CharSequence,
        private var mData: List<T>? = null,
        private var mLabelCallback: ((T) -> CharSequence)? = null,
        internal var mObserver: (T) -> Unit) :
        ChildFilter(context, mTitle) {

    // Set by a row tap and reset only by refreshData; isSelected is true while it is non-null, and
    // tapping the same row again re-notifies the observer.
    internal var mSelectedItem: T? = null

    fun refreshData(data: List<T>) {
        mData = data
        mSelectedItem = null
        // Needed because innerRefreshData only appends rows; without it the old rows would stay
        // beside the new ones.
        mView.findViewById<LinearLayout>(R.id.container)?.removeAllViews()
        innerRefreshData()
    }

    private fun innerRefreshData() {
        // A null data list adds no rows.
        mData?.forEachIndexed { _, item ->
            val view = LayoutInflater.from(context).inflate(R.layout.ui_single_select_filter_item, null)
            view.tvName.text = mLabelCallback?.invoke(item) ?: item.toString()
            view.setOnClickListener {
                // 只显示当前项的选中图标
                mView.findViewById<LinearLayout>(R.id.container)?.let { container ->
                    for (i in 0 until container.childCount) {
                        // Every row is hidden first, so only the tapped row ends up showing its
                        // icon.
                        HideSelectIcon(container.getChildAt(i))
                    }
                }
                view.ivSelect.visibility = View.VISIBLE
                mSelectedItem = item
                mObserver.invoke(item)
                mChildFilterCallback?.onConfirmCondition(this)
            }
            mView.findViewById<LinearLayout>(R.id.container)?.addView(view)
        }
    }

    class Builder<T> {

        private var mTitle: CharSequence = "NoTitle"
        private var mData: List<T>? = null
        private var mLabelCallback: ((T) -> CharSequence)? = null
        /**
         * subscribe must be called before build, otherwise reading this lateinit field throws.
         */
        private lateinit var mObserver: (T) -> Unit

        fun title(title: CharSequence): Builder<T> {
            mTitle = title
            return this
        }

        fun data(data: List<T>): Builder<T> {
            mData = data
            return this
        }

        fun labelCallback(labelCallback: (T) -> CharSequence): Builder<T> {
            mLabelCallback = labelCallback
            return this
        }

        fun subscribe(observer: (T) -> Unit): Builder<T> {
            mObserver = observer
            return this
        }

        fun build(context: Context): SingleSelectFilter<T> =
                SingleSelectFilter(context, mTitle, mData, mLabelCallback, mObserver)
    }

    init {
        // mView is assigned before innerRefreshData runs, because that method finds the container
        // through it.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_single_select_filter, null, false)
        innerRefreshData()
    }

    override val isSelected: Boolean
        get() = mSelectedItem != null
}
