/*
 * Builds four tab filters for a procurement list (status, type, supplier, date) and merges every
 * user choice into one shared FilterResult that is sent to a single observer. Each filter's
 * callback writes its own field of the result, calls the observer, then calls notifyDataSetChanged
 * so getTitle can relabel the tabs. Supplier options are loaded page by page from the
 * activity-scoped ProcurementViewModel. Call subscribe right after construction, because choices
 * made before an observer is set update the result but are sent to no one.
 */
package com.jaltero.modules.procurement.adapters

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.procurement.viewmodel.ProcurementViewModel
import com.minovia.orderprocurement.view.OrderDateFilter
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncui.tabfilter.SimpleMultiSelectFilter
import com.jaltero.ncui.tabfilter.SimpleSingleSelectFilter
import com.jaltero.ncui.tabfilter.SingleSelectFilter
import com.jaltero.ncui.tabfilter.TabFilterAdapter
import com.jaltero.ncui.tabfilter.TabFilterContent
import java.util.Date

class ProcurementListTabFilterAdapter(val context: FragmentActivity) : TabFilterAdapter() {
    /**
     * Comes from the activity's ViewModel store, so other components of the same activity share
     * this instance.
     */
    private val mProcurementsViewModel: ProcurementViewModel =
        ViewModelProviders.of(context).get(ProcurementViewModel::class.java)
    private val mStatusFilter: SimpleMultiSelectFilter<String>
    private val mTypeFilter: SimpleSingleSelectFilter<String>
    private val mSupplierFilter: SingleSelectFilter<CustomerItem>
    private val mDateFilter: OrderDateFilter
    /**
     * One mutable instance is reused for every callback, so the observer always gets the same
     * object with the latest value of every filter, not only the one that changed.
     */
    private val mFilterResult = FilterResult()
    private var mObserver: ((FilterResult) -> Unit)? = null
    init {
        mStatusFilter = SimpleMultiSelectFilter.Builder<String>(context)
            .setOnGetItemLabel { it }
            .data(mutableListOf("待我审核", "待采购审核", "已审核未收货", "收货中", "已收货待完成", "已完成", "已作废"))
            .subscribe { _, selectIndex ->
                if (selectIndex.isEmpty()) {
                    // Clearing all selections removes the status condition instead of sending an
                    // empty list.
                    mFilterResult.status = null
                } else {
                    // Map the selected item index to its status code
                    val statusList = mutableListOf<Int>()
                    // Indexes follow the order of the label list above. For example, selecting
                    // items 0 and 5 gives status [1, 3]. Indexes outside 0..6 are dropped.
                    selectIndex.forEach {
                        when (it) {
                            0 -> statusList.add(1)
                            1 -> statusList.add(0)
                            2 -> statusList.add(6)
                            3 -> statusList.add(7)
                            4 -> statusList.add(8)
                            5 -> statusList.add(3)
                            6 -> statusList.add(4)
                        }
                    }
                    mFilterResult.status = statusList
                }
                mObserver?.invoke(mFilterResult)
                notifyDataSetChanged()
            }
            .build()

        mTypeFilter = SimpleSingleSelectFilter.Builder<String>(context)
            .setOnGetItemLabel { it }
            .data(mutableListOf("全部", "一般采购单", "委外采购单"))
            .subscribe { _, i ->
                mFilterResult.type = if (i == 0) {
                    null
                } else {
                    i
                }
                mObserver?.invoke(mFilterResult)
                notifyDataSetChanged()
            }
            .build()

        // Search and refresh both reload page 0, which clears the list first. Load more passes on
        // the page the filter asks for. Only the supplier's name is stored in the result.
        mSupplierFilter = SingleSelectFilter.Builder<CustomerItem>(context)
            .setOnGetItemLabel { it.name.orEmpty() }
            .setOnSearch { loadSupplier(0) }
            .subscribe { value, _ ->
                mFilterResult.supplierName = value.name
                mObserver?.invoke(mFilterResult)
                notifyDataSetChanged()
            }
            .setOnRefresh { loadSupplier(0) }
            .setOnLoadMore { loadSupplier(it) }
            .build()

        mDateFilter = OrderDateFilter(context)
            .subscribe { dateFilterType, startDate, endDate ->
                mFilterResult.dateFilterType = dateFilterType
                mFilterResult.filterDate = Pair(startDate, endDate)
                mObserver?.invoke(mFilterResult)
                notifyDataSetChanged()
            }

        // Runs last because loadSupplier reads mSupplierFilter.search, which must already exist.
        loadSupplier(0)
    }

    fun subscribe(observer: (FilterResult) -> Unit): ProcurementListTabFilterAdapter {
        mObserver = observer
        return this
    }

    /**
     * Preselects status items and applies the same index-to-code table as the status callback, so
     * the two tables must stay in step. Unlike a user change, it does not call the observer, and
     * an empty list leaves status as an empty list rather than null.
     */
    fun setInitialStatusIndex(list: List<Int>) {
        mStatusFilter.setInitialSelectIndex(list)
        val statusList = mutableListOf<Int>()
        list.forEach {
            when (it) {
                0 -> statusList.add(1)
                1 -> statusList.add(0)
                2 -> statusList.add(6)
                3 -> statusList.add(7)
                4 -> statusList.add(8)
                5 -> statusList.add(3)
                6 -> statusList.add(4)
            }
        }
        mFilterResult.status = statusList
        notifyDataSetChanged()
    }

    private fun loadSupplier(page: Int) {
        mProcurementsViewModel.getSuppliers(page, mSupplierFilter.search)
            .subscribe { result ->
                if (result.success) {
                    if (page == 0) {
                        mSupplierFilter.clear()
                    }
                    mSupplierFilter.addData(result.data)

                    // A page with fewer than 50 items, or with null data, ends loading with no
                    // more data. A page of 50 or more keeps load more enabled. A failed request
                    // only ends refreshing and keeps the existing items.
                    if ((result.data?.size ?: 0) < 50) {
                        mSupplierFilter.endRefreshingWithNoMoreData()
                    } else {
                        mSupplierFilter.endRefreshing()
                    }
                } else {
                    mSupplierFilter.endRefreshing()
                }
            }
            .autoDisposable(context)
    }

    /**
     * Positions 0 to 2 map to status, type and supplier. Position 3, and any other position, falls
     * through to the date filter.
     */
    override fun getFilterContent(position: Int): TabFilterContent {
        return when (position) {
            0 -> mStatusFilter
            1 -> mTypeFilter
            2 -> mSupplierFilter
            else -> mDateFilter
        }
    }

    override fun getCount(): Int = 4

    /**
     * Each tab shows its current selection or else a fixed default label. One selected status
     * shows that status's label, and several show a multi-select label. Type shows only for an
     * index above 0, and supplier shows only when an item is selected.
     */
    override fun getTitle(position: Int): String {
        return when (position) {
            0 -> {
                when {
                    mStatusFilter.selectItems().isEmpty() -> "状态"
                    mStatusFilter.selectItems().size == 1 -> mStatusFilter.selectItems()[0]
                    else -> "状态(多选)"
                }
            }
            1 -> {
                (if (mTypeFilter.currentIndex > 0) mTypeFilter.currentSelect else null)
                        ?: "类型"
            }
            2 -> {
                (if (mSupplierFilter.currentIndex >= 0) mSupplierFilter.currentSelect else null)?.name
                    ?: "供应商"
            }
            else -> if (mDateFilter.dateText.isEmpty()) "更多" else mDateFilter.dateText
        }
    }

    /**
     * A null field means no condition for that filter. Status holds mapped codes, not list
     * indexes.
     */
    class FilterResult(
        var status: List<Int>? = null,
        var type: Int? = null,
        var supplierName: String? = null,
        var dateFilterType: Int? = null,
        var filterDate: Pair<Date?, Date?>? = null
    )
}
