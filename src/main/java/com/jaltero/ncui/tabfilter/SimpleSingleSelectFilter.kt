/*
 * Single-choice filter panel that inflates one row per list item into a scrolling container and
 * marks the chosen row with its selected state and check icon. The Builder sets the label callback
 * before calling setData, because labels are read while rows are built and a null callback leaves
 * every row's text empty. A tap records the item and index, rebuilds every row around the new
 * choice, then calls the observer and then onFilterFinished, in that order.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import com.jaltero.ncui.R
import kotlinx.android.synthetic.main.ui_simple_single_select_filter.view.*
import kotlinx.android.synthetic.main.ui_single_select_filter_item.view.*

class SimpleSingleSelectFilter<T> : ScrollView, TabFilterContent {

    override var onFilterFinished: (() -> Unit)? = null

    override fun isTabSelected(): Boolean {
        // Index 0 counts as no active filter, so picking the first row leaves the tab unmarked
        // even though currentIndex and currentSelect are updated.
        return currentIndex > 0
    }

    var currentSelect: T? = null
    var currentIndex: Int = 0
    private var getItemLabel: ((T) -> String)? = null
    internal var mObserver: ((T, Int) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.ui_simple_single_select_filter, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.ui_simple_single_select_filter, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.ui_simple_single_select_filter, this, true)
    }

    // Rebuilds all rows from scratch; if selectedPos falls outside the list, no row is marked and
    // currentSelect and currentIndex keep their previous values, and an empty list leaves the
    // container empty.
    fun setData(list: List<T>, selectedPos: Int = 0) {
        container.removeAllViews()
        list.forEachIndexed { i, item ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.ui_single_select_filter_item, null)
            itemView.tvName.text = getItemLabel?.invoke(item)
            itemView.setOnClickListener { v ->
                container.getChildAt(selectedPos)?.isSelected = false
                container.getChildAt(selectedPos)?.ivSelect?.visibility = View.GONE
                v?.isSelected = true
                v?.ivSelect?.visibility = View.VISIBLE
                currentSelect = item
                currentIndex = i
                // Rebuilding with i as the new selectedPos clears the old highlight and gives
                // every fresh row a listener that knows which row to unmark next time, so the two
                // lines above only matter until the rebuild replaces those views.
                setData(list, i)
                mObserver?.invoke(item, i)
                onFilterFinished?.invoke()
            }
            // Marking the initial row sets state but fires neither the observer nor
            // onFilterFinished.
            if (i == selectedPos) {
                itemView.isSelected = true
                itemView.ivSelect.visibility = View.VISIBLE
                this.currentSelect = list[i]
                currentIndex = i
            }
            container.addView(itemView)
        }
    }

    override fun getContentView(): SimpleSingleSelectFilter<T> {
        return this
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    class Builder<T>(val context: Context) {
        private var onGetItemLabel: ((T) -> String)? = null
        private var listData: List<T>? = null
        private var initialIndex = 0
        private var observer: ((T, Int) -> Unit)? = null

        fun setOnGetItemLabel(cb: ((T) -> String)?): Builder<T> {
            this.onGetItemLabel = cb

            return this
        }

        fun data(list: List<T>): Builder<T> {
            listData = list
            return this
        }

        fun setInitialIndex(index: Int): Builder<T> {
            this.initialIndex = index
            return this
        }

        fun subscribe(observer: ((T, Int) -> Unit)?): Builder<T> {
            this.observer = observer
            return this
        }

        /**
         * The observer is attached after setData, which is harmless because setData only notifies
         * on taps; without data the panel stays empty and currentIndex stays 0.
         */
        fun build(): SimpleSingleSelectFilter<T> {
            val selectFilter = SimpleSingleSelectFilter<T>(context)
            selectFilter.getItemLabel = onGetItemLabel
            listData?.let {
                selectFilter.setData(it, initialIndex)
            }
            selectFilter.mObserver = observer
            return selectFilter
        }


    }
}
