/*
 * Provides a tab-filter panel that shows items of type T as a checkable list and reports the
 * checked ones. Each constructor inflates the layout, gives the list a linear layout with
 * dividers, attaches the shared adapter and wires the OK and clear buttons. Builder creates the
 * view, sets the label callback, data, observer and initial selection, and returns it. Pressing OK
 * sends the adapter's checked items and indexes to the observer, then calls onFilterFinished.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.SimpleCheckableAdapter
import com.jaltero.ncui.base.NCCheckBox
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.ui_simple_multi_select_filter.view.*

class SimpleMultiSelectFilter<T> : FrameLayout, TabFilterContent {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.ui_simple_multi_select_filter, this, true)
        multiListView.layoutManager = LinearLayoutManager(context)
        multiListView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.divider).colorResId(R.color.divider).showLastDivider().build())
        multiListView.adapter = mAdapter

        // Sends the checked items and their indexes, both read from the adapter, to the observer,
        // then calls onFilterFinished; with no observer only the finish callback runs.
        btnOk.setOnClickListener { mObserver?.invoke(selectItems(), mAdapter.selectIndex); onFilterFinished?.invoke() }
        // Clear only resets the adapter's selection to none; it does not notify the observer or
        // call onFilterFinished.
        btnClear.setOnClickListener { setInitialSelectIndex(emptyList()) }
    }

    // Same setup as the one-argument constructor; all three copies must be changed together.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.ui_simple_multi_select_filter, this, true)
        multiListView.layoutManager = LinearLayoutManager(context)
        multiListView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.divider).colorResId(R.color.divider).showLastDivider().build())
        multiListView.adapter = mAdapter

        btnOk.setOnClickListener { mObserver?.invoke(selectItems(), mAdapter.selectIndex); onFilterFinished?.invoke() }
        btnClear.setOnClickListener { setInitialSelectIndex(emptyList()) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ui_simple_multi_select_filter, this, true)
        multiListView.layoutManager = LinearLayoutManager(context)
        multiListView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.divider).colorResId(R.color.divider).showLastDivider().build())
        multiListView.adapter = mAdapter

        btnOk.setOnClickListener { mObserver?.invoke(selectItems(), mAdapter.selectIndex); onFilterFinished?.invoke() }
        btnClear.setOnClickListener { setInitialSelectIndex(emptyList()) }
    }

    // Collects options that build() applies to a new view; unset options are skipped.
    class Builder<T>(val context: Context) {
        private var listData: List<T>? = null
        private var observer: ((List<T>, List<Int>) -> Unit)? = null
        private var initalList: List<Int>? = null
        private var onGetItemLabel: ((data: T) -> String)? = null

        fun setOnGetItemLabel(cb: ((data: T) -> String)?): Builder<T> {
            this.onGetItemLabel = cb
            return this
        }

        fun data(list: List<T>): Builder<T> {
            this.listData = list
            return this
        }

        fun initialSelectIndex(list: List<Int>): Builder<T> {
            this.initalList = list
            return this
        }

        fun subscribe(observer: ((List<T>, List<Int>) -> Unit)): Builder<T> {
            this.observer = observer
            return this
        }

        fun build(): SimpleMultiSelectFilter<T> {
            // Uses the context-only constructor, so no XML attributes or style reach the view.
            var view = SimpleMultiSelectFilter<T>(context)
            // The label callback is set before data is submitted; rows bound while it is null get
            // a null name.
            view.getItemLabel = onGetItemLabel
            listData?.let { view.setData(it) }
            view.mObserver = observer
            initalList?.let { view.setInitialSelectIndex(it) }
            return view
        }
    }

    override var onFilterFinished: (() -> Unit)? = null
    override fun isFullScreen(): Boolean = false
    private var mObserver: ((List<T>, List<Int>) -> Unit)? = null
    // The tab counts as selected once at least one item is checked.
    override fun isTabSelected(): Boolean = selectItems().isNotEmpty()
    override fun getContentView(): View = this

    private var getItemLabel: ((data: T) -> String)? = null

    // Property initializers run before a secondary constructor's body, so mAdapter already exists
    // when the constructors attach it to the list.
    private var mAdapter: SimpleCheckableAdapter<T> = SimpleCheckableAdapter.Builder<T>(R.layout.multi_select_filter_item)
            .onBindView { itemView, position, itemValue ->
                itemView.findViewById<TextView>(R.id.tvName).text = getItemLabel?.invoke(itemValue.data)
                // Checkbox state comes from the item's isChecked, so a recycled row shows its own
                // item's state.
                itemView.findViewById<NCCheckBox>(R.id.cbSelect).isChecked = itemValue.isChecked
            }
            .onCheckChanged { itemView, checked, _ ->
                itemView.findViewById<NCCheckBox>(R.id.cbSelect).isChecked = checked
            }
            .build()

    fun selectItems(): List<T> {
        return mAdapter.selectItems
    }

    fun setData(list: List<T>) {
        mAdapter.submitData(list)
    }

    // Replaces the selection with the given positions; an empty list unchecks every item.
    fun setInitialSelectIndex(list: List<Int>) {
        mAdapter.setSelectIndex(list)
    }
}
