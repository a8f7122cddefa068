/*
 * A filter panel with a checkbox list where the user ticks any number of items, then confirms with
 * OK or resets with Clear. The live check state sits in the adapter's wrapped items, while
 * mSelectedItems holds only the last confirmed selection, which the observer receives and
 * isSelected reports. onShow snapshots each row's check state. onDismiss restores that snapshot
 * unless a button press has set doConfirm since, so closing without confirming discards
 * unconfirmed ticks. The Builder gathers the constructor arguments.
 */
package com.jaltero.ncui.tabfilter2.filterview.filters

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.CheckableAdapter
import com.jaltero.ncui.adapters.CheckableData
import com.jaltero.ncui.adapters.SimpleAdapter
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.extensions.setDivider
import com.jaltero.ncui.tabfilter2.filterview.ChildFilter
import kotlinx.android.synthetic.main.layout_item_multi_select_filter.view.*

class MultiSelectFilter<T>(
                                   context: Context,
                                   mTitle: CharSequence? = null,
                                   private var mData: List<T>? = null,
                                   internal var mLabelCallback: ((T) -> CharSequence)? = null,
                                    private var mObserver: (List<T>) -> Unit
) : ChildFilter(context, mTitle) {

    // Reset to false by onShow and set by either button; onDismiss rolls back the check state only
    // while it is still false.
    private var doConfirm: Boolean = false

    private lateinit var mAdapter: CheckableAdapter<T>
    // Last confirmed selection, filled only by OK and emptied by Clear or refreshData; ticking a
    // row does not change it.
    private val mSelectedItems: MutableList<T> = mutableListOf()

    // Replaces the rows and drops the confirmed selection without calling the observer or the
    // filter callback, so isSelected turns false silently.
    fun refreshData(data: List<T>) {
        mData = data
        mSelectedItems.clear()
        mAdapter.submitUnWrapperList(false, data)
    }

    class Builder<T> {

        private var mTitle: CharSequence = "NoTitle"
        private var mData: List<T>? = null
        private var mLabelCallback: ((T) -> CharSequence)? = null
        /**
         * Must be set through subscribe before build, otherwise reading this lateinit field throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mObserver: (List<T>) -> Unit

        fun title(title: CharSequence): Builder<T> {
            mTitle = title
            return this
        }

        fun data(data: List<T>?): Builder<T> {
            mData = data
            return this
        }

        fun labelCallback(labelCallback: (T) -> CharSequence): Builder<T> {
            mLabelCallback = labelCallback
            return this
        }

        fun subscribe(observer: (List<T>) -> Unit): Builder<T> {
            mObserver = observer
            return this
        }

        fun build(context: Context): MultiSelectFilter<T> =
                MultiSelectFilter(context, mTitle, mData, mLabelCallback, mObserver)
    }

    // Runs after the fields declared above it, so mSelectedItems already exists here; mAdapter is
    // assigned before the list is submitted and before any button can be pressed.
    init {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_multi_select_filter, null, false)
        mView.findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            // Marks the session as confirmed so that onDismiss keeps the cleared state.
            doConfirm = true
            mSelectedItems.clear()
            // The observer receives the filter's own mutable list, not a copy, so its contents
            // change on a later Clear or OK.
            mObserver.invoke(mSelectedItems)
            mAdapter.selectAllItems(false)
            mChildFilterCallback?.onClearCondition(this)
        }
        mView.findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            doConfirm = true
            mSelectedItems.clear()
            mSelectedItems.addAll(mAdapter.collectSelectedUnWrapperItems())
            // Confirming with nothing ticked does not call the observer; a cleared condition is
            // reported instead, so the observer keeps the last list it was given.
            if (mSelectedItems.isNotEmpty()) {
                mObserver.invoke(mSelectedItems)
                mChildFilterCallback?.onConfirmCondition(this)
            } else {
                mChildFilterCallback?.onClearCondition(this)
            }
        }
        mView.findViewById<RecyclerView>(R.id.multiListView).apply {
            layoutManager = LinearLayoutManager(context)
        }
        mView.findViewById<RecyclerView>(R.id.multiListView).setDivider(1, context.resources.getColor(R.color.divider).toLong())
        mAdapter = CheckableAdapter(R.layout.layout_item_multi_select_filter, object : SimpleAdapter.BindViewCallback<CheckableData<T>> {
            override fun bindView(itemView: View, item: CheckableData<T>) {
                itemView.tvName.text = mLabelCallback?.invoke(item.backend) ?: item.backend.toString()
                // Detaches the previous listener first, because setting isChecked on a recycled
                // row would otherwise fire the listener bound to the item this view showed before
                // and overwrite that item's state.
                itemView.cbSelect.setOnCheckedChangeListener(null)
                itemView.cbSelect.isChecked = item.selected
                if (item.selected) {
                    itemView.setBackgroundResource(R.drawable.background_list_item_pressed)
                } else {
                    itemView.setBackgroundResource(android.R.color.transparent)
                }

                itemView.cbSelect.setOnCheckedChangeListener { _, isChecked ->
                    item.selected = isChecked
                    if (isChecked) {
                        itemView.setBackgroundResource(R.drawable.background_list_item_pressed)
                    } else {
                        itemView.setBackgroundResource(android.R.color.transparent)
                    }
                }
                itemView.setOnClickListener {
                    // Toggling the checkbox fires the checked-change listener above, which updates
                    // item.selected and the background.
                    itemView.cbSelect.isChecked = !itemView.cbSelect.isChecked
                }
            }
        })
        mView.findViewById<RecyclerView>(R.id.multiListView).adapter = mAdapter
        mAdapter.submitUnWrapperList(false, mData)
    }

    // Check state per row position, captured in onShow.
    private val backendData: MutableList<Boolean> = mutableListOf()

    override fun onShow() {
        doConfirm = false
        // 记录打开时的选中状态
        backendData.clear()
        // Example: three rows checked as true, false, false are stored in that order; if the user
        // then ticks the second row and dismisses without pressing a button, onDismiss writes
        // true, false, false back.
        mAdapter.getAllItems().forEach {
            backendData.add(it.selected)
        }
    }

    override fun onDismiss() {
        if (!doConfirm) {
            // 未确认, 恢复打开时的选中状态
            val list1 = mAdapter.getAllItems()
            // Restoring by index assumes the adapter still holds the same rows, in the same order,
            // as when onShow recorded them.
            list1.forEachIndexed { index, checkableData ->
                checkableData.selected = backendData[index]
            }
            val list2 = mutableListOf<CheckableData<T>>().apply { addAll(list1) }
            mAdapter.submitList(list2)

        }
    }

    // True only after an OK with at least one ticked item; Clear and refreshData make it false.
    override val isSelected: Boolean
        get() = mSelectedItems.isNotEmpty()
}
