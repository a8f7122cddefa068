/*
 * Single-choice filter shown as a fixed-height list with a search bar header, fed through a
 * SimpleRecyclerAdapter. currentIndex is the shared state: the row click handler sets it from the
 * tapped item's adapter position and the bind step marks only the row whose position equals it, so
 * notifying the adapter moves the highlight. Items arrive incrementally through addData, which
 * re-reads currentSelect from currentIndex, while search text, refresh and load-more requests are
 * forwarded to callbacks the Builder installs.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.SimpleRecyclerAdapter
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.search.NCSearchHeaderBar
import kotlinx.android.synthetic.main.ui_single_select_filter_item.view.*

class SingleSelectFilter<T> : NCListView, TabFilterContent {
    override var onFilterFinished: (() -> Unit)? = null
    private val searchBar = NCSearchHeaderBar(context)

    override fun isTabSelected(): Boolean {
        // -1 means nothing is chosen.
        return currentIndex >= 0
    }

    var currentSelect: T? = null
    var currentIndex: Int = 0
    internal var getItemLabel: ((T) -> String)? = null
    internal var mObserver: ((T, Int) -> Unit)? = null
    internal var mOnSearch: ((String?) -> Unit)? = null

    private val mAdapter = SimpleRecyclerAdapter.Builder<T>(R.layout.ui_single_select_filter_item)
        .onInitView { adapter, itemView, getItemValue ->
            itemView.setOnClickListener {
                itemView.isSelected = true
                currentSelect = getItemValue()
                if (currentSelect != null) {
                    currentSelect?.let {
                        // currentIndex comes from the adapter's position for the tapped item, the
                        // same kind of position onBindView compares against.
                        val pos = adapter.getItemPosition(it)
                        currentIndex = pos
                    }
                }
                // Rebinding every row clears the previous highlight, since only the row matching
                // currentIndex stays selected and shows its icon.
                adapter.notifyDataSetChanged()
                // The observer runs before onFilterFinished, with the item and the index just
                // stored.
                mObserver?.invoke(currentSelect!!, currentIndex)

                onFilterFinished?.invoke()
            }
        }
        .onBindView { itemView, position, item ->
            itemView.isSelected = currentIndex == position
            itemView.tvName.text = getItemLabel?.invoke(item)
            if (itemView.isSelected) {
                itemView.ivSelect.visibility = View.VISIBLE
            } else {
                itemView.ivSelect.visibility = View.GONE
            }
        }
        .build()

    constructor(context: Context) : super(context) {
        // Starts with no selection; Builder.build later overwrites this with its initialIndex,
        // which also defaults to -1.
        currentIndex = -1
        setBackgroundColor(Color.WHITE)
        val h = resources.getDimension(R.dimen.dp300)
        // Full parent width, height taken from the dp300 dimension resource.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h.toInt())
        searchBar.setOnQueryListener {
            mOnSearch?.invoke(it)
        }
        // The search bar sits as a list header; each query goes to mOnSearch, which does nothing
        // unless the Builder set it.
        addHeaderView(searchBar)
        adapter = mAdapter
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        currentIndex = -1
        setBackgroundColor(Color.WHITE)
        val h = resources.getDimension(R.dimen.dp300)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h.toInt())
        searchBar.setOnQueryListener {
            mOnSearch?.invoke(it)
        }
        addHeaderView(searchBar)
        adapter = mAdapter
    }

    val search: String
        get() = searchBar.getQuery().toString()

    // Appends a page of items; null or empty input adds nothing but still refreshes currentSelect.
    // Example: with initialIndex 2 set by the Builder, a first page of five items makes
    // currentSelect the item at position 2 without any tap.
    fun addData(values: List<T>?) {
        if (!values.isNullOrEmpty()) {
            mAdapter.addAll(values)
        }
        if (currentIndex >= 0) {
            currentSelect = mAdapter.getItem(currentIndex)
        }
    }

    // Only empties the adapter; currentIndex and currentSelect keep their values, so the next
    // addData reselects by the same index.
    fun clear() {
        mAdapter.clear()
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getContentView(): View {
        return this
    }

    class Builder<T>(val context: Context) {
        private var onGetItemLabel: ((T) -> String)? = null
        private var initialIndex = -1
        private var observer: ((T, Int) -> Unit)? = null
        private var onSearch: ((String?) -> Unit)? = null
        private var onRefresh: (() -> Unit)? = null
        private var onLoadMore: ((Int) -> Unit)? = null

        fun setOnGetItemLabel(cb: ((T) -> String)?): Builder<T> {
            this.onGetItemLabel = cb
            return this
        }

        fun setInitialIndex(index: Int): Builder<T> {
            this.initialIndex = index
            return this
        }

        fun setOnSearch(l: (String?) -> Unit): Builder<T> {
            this.onSearch = l
            return this
        }

        fun setOnRefresh(l: () -> Unit): Builder<T> {
            this.onRefresh = l
            return this
        }

        fun setOnLoadMore(l: (Int) -> Unit): Builder<T> {
            this.onLoadMore = l
            return this
        }

        fun subscribe(observer: ((T, Int) -> Unit)?): Builder<T> {
            this.observer = observer
            return this
        }

        /**
         * The initial index is applied after the constructor's -1, and refresh and load-more
         * listeners are handed to the underlying list only when they were set.
         */
        fun build(): SingleSelectFilter<T> {
            val selectFilter = SingleSelectFilter<T>(context)
            selectFilter.getItemLabel = onGetItemLabel
            selectFilter.currentIndex = initialIndex
            selectFilter.mObserver = observer
            selectFilter.mOnSearch = onSearch
            onRefresh?.let { selectFilter.setOnRefresh(it) }
            onLoadMore?.let { selectFilter.setOnLoadData(it) }
            return selectFilter
        }
    }
}
