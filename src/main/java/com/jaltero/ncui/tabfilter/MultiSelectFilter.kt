/*
 * Shows a paged list of strings in an NCListView where the user picks several rows, and reports
 * the positions of the picked rows. Rows arrive through add, which appends to MultiAdapter's
 * listData. Refresh and load-more gestures are passed out through onRefresh and onLoadMore, so the
 * caller loads data, calls add and then endRefreshing. The adapter's selectIndexes holds positions
 * into the appended list and is changed by row clicks, by add with indexes and by Clear. OK hands
 * selectIndexes to onFilterResult and then calls onFilterFinished.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.jaltero.ncui.R
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.list.NCListView

/**
 * 多选列表
 */
class MultiSelectFilter : FrameLayout, TabFilterContent {
    override var onFilterFinished: (() -> Unit)? = null
    /**
     * Receives the adapter's own selectIndexes list rather than a copy, so a reference kept by the
     * caller sees later clicks and Clear.
     */
    var onFilterResult: ((MutableList<Int>) -> Unit)? = null
    /**
     * Property initializers run before the constructor bodies, so the adapter exists when
     * setAdapter is called.
     */
    private val mAdapter = MultiAdapter(context)

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.multi_select_filter, this, true)
        // listView's null initializer below runs before this body, so this assignment is the value
        // that stays.
        listView = findViewById<NCListView>(R.id.multiListView)
        findViewById<NCListView>(R.id.multiListView).setAdapter(mAdapter)
        // The list view supplies nextPage; this view only forwards it and keeps no paging state.
        findViewById<NCListView>(R.id.multiListView).setOnRefresh { onRefresh?.invoke() }
            .setOnLoadData { nextPage -> onLoadMore?.invoke(nextPage) }
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            mAdapter.reset()
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            onFilterResult?.invoke(mAdapter.selectIndexes)
            onFilterFinished?.invoke()
        }
    }

    /**
     * Same setup as the one-argument constructor, and all four must be kept alike.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.multi_select_filter, this, true)
        listView = findViewById<NCListView>(R.id.multiListView)
        findViewById<NCListView>(R.id.multiListView).setAdapter(mAdapter)
        findViewById<NCListView>(R.id.multiListView).setOnRefresh { onRefresh?.invoke() }
            .setOnLoadData { nextPage -> onLoadMore?.invoke(nextPage) }
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            mAdapter.reset()
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            onFilterResult?.invoke(mAdapter.selectIndexes)
            onFilterFinished?.invoke()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(R.layout.multi_select_filter, this, true)
        listView = findViewById<NCListView>(R.id.multiListView)
        findViewById<NCListView>(R.id.multiListView).setAdapter(mAdapter)
        findViewById<NCListView>(R.id.multiListView).setOnRefresh { onRefresh?.invoke() }
            .setOnLoadData { nextPage -> onLoadMore?.invoke(nextPage) }
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            mAdapter.reset()
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            onFilterResult?.invoke(mAdapter.selectIndexes)
            onFilterFinished?.invoke()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        LayoutInflater.from(this.context).inflate(R.layout.multi_select_filter, this, true)
        listView = findViewById<NCListView>(R.id.multiListView)
        findViewById<NCListView>(R.id.multiListView).setAdapter(mAdapter)
        findViewById<NCListView>(R.id.multiListView).setOnRefresh { onRefresh?.invoke() }
            .setOnLoadData { nextPage -> onLoadMore?.invoke(nextPage) }
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            mAdapter.reset()
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            onFilterResult?.invoke(mAdapter.selectIndexes)
            onFilterFinished?.invoke()
        }
    }

    override fun getContentView(): MultiSelectFilter {
        return this
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Always false, so this filter never marks its tab as selected, whatever is picked.
     */
    override fun isTabSelected(): Boolean {
        return false
    }

    /**
     * Appends rows and keeps the current selection.
     */
    fun add(list: MutableList<String>) {
        mAdapter.addData(list, null)
    }

    /**
     * Appends rows and replaces the selection with a copy of selectIndex. Positions count across
     * all rows added so far: after adding 5 rows and then 3, index 6 is the second row of the
     * second batch.
     */
    fun add(list: MutableList<String>, selectIndex: MutableList<Int>) {
        mAdapter.addData(list, selectIndex)
    }

    /**
     * Keeps selectIndexes and redraws the now empty list.
     */
    fun clear() {
        mAdapter.clear()
    }

    /**
     * Pass true when no further page exists, which selects endRefreshingWithNoMoreData instead of
     * endRefreshing.
     */
    fun endRefreshing(noMoreData: Boolean) {
        if (noMoreData) {
            findViewById<NCListView>(R.id.multiListView).endRefreshingWithNoMoreData()
        } else {
            findViewById<NCListView>(R.id.multiListView).endRefreshing()
        }
    }

    var listView: NCListView? = null

    inner class MultiAdapter(val context: Context) : RecyclerView.Adapter<MultiAdapter.MultiViewHolder>() {

        private val listData = mutableListOf<String>()

        var selectIndexes = mutableListOf<Int>()

        /**
         * A null list returns before the selection is touched, and a null selectIndex leaves the
         * selection as it is.
         */
        fun addData(list: MutableList<String>?, selectIndex: MutableList<Int>?) {
            list ?: return
            listData.addAll(list)
            selectIndex?.let {
                //添加数据时传递了当前选择的数组序号
                selectIndexes.clear()
                selectIndexes.addAll(it)
            }
            notifyDataSetChanged()
        }

        fun clear() {
            listData.clear()
            notifyDataSetChanged()
        }

        fun reset() {
            selectIndexes.clear()
            notifyDataSetChanged()
        }

        inner class MultiViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.multi_select_filter_item, parent, false
            )
        ) {
            /**
             * Stays -1 until the first update, so clicks on a holder that was never bound are
             * ignored.
             */
            private var itemPosition = -1

            fun update(position: Int) {
                val name = listData[position]
                itemPosition = position
                itemView.findViewById<TextView>(R.id.tvName).text = name
                // The highlight is recomputed on every bind, so it follows selectIndexes after
                // each notifyDataSetChanged.
                itemView.isSelected = selectIndexes.contains(position)
            }


            init {
                itemView.setOnClickListener {
                    // Also drops clicks on a row whose stored position is past the end, as can
                    // happen after clear() before the list redraws.
                    if (itemPosition < 0 || itemPosition >= listData.size) {
                        return@setOnClickListener
                    }

                    // Example with three rows and {1} selected: tapping row 1 keeps {1}, because
                    // it is the only selection, while tapping row 0 gives {1, 0}.
                    if (selectIndexes.contains(itemPosition)) {
                        //当前item已选中,再次点击默认为取消选择,至少保留一项
                        if (selectIndexes.size > 1) {
                            // With an Int argument, Kotlin's MutableList.remove removes the value
                            // itself, not the entry at that index.
                            selectIndexes.remove(itemPosition)
                        }
                    } else {
                        selectIndexes.add(itemPosition)
                    }

                    //全部选中时清空选择
                    if (selectIndexes.size >= listData.size) {
                        selectIndexes.clear()
                    }
                    //比较暴力的解决方案,当多选一整个大列表时没必要逐条刷新
                    notifyDataSetChanged()
                }
            }


        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewHolder {
            return MultiViewHolder(parent)
        }


        /**
         * Counts listData only, so after clear() selectIndexes can hold positions beyond this
         * count.
         */
        override fun getItemCount(): Int {
            return listData.size
        }

        override fun onBindViewHolder(holder: MultiViewHolder, position: Int) {
            holder.update(position)
        }
    }
    /**********************************分页*****************************************************/
    var onRefresh: (() -> Unit)? = null
    var onLoadMore: ((nextPage: Int) -> Unit)? = null
}
