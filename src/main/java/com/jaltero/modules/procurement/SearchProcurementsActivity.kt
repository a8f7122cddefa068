/*
 * Drives a two-tab search screen built on MultiSearchActivity, where tab 0 searches by order
 * number and tab 1 by product, and each tab keeps its history under its own key. Both tabs share
 * one list adapter and one view model. onSearch starts a query, onRefresh and onLoadMore page
 * through loadProcurements, and the single subscriber in initData puts each result into the
 * adapter and ends the current tab's refresh state. Row callbacks from the adapter either open the
 * order detail or run an audit.
 */
package com.jaltero.modules.procurement

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import com.jaltero.modules.procurement.adapters.ProcurementListAdapter
import com.jaltero.modules.procurement.viewmodel.ProcurementViewModel
import com.jaltero.ncbase.utils.addSearchHistory
import com.jaltero.ncbase.utils.clearSearchHistory
import com.jaltero.ncbase.utils.getSearchHistory
import com.jaltero.ncui.activity.MultiSearchActivity
import com.jaltero.ncui.utils.showToast

class SearchProcurementsActivity : MultiSearchActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SearchProcurementsActivity::class.java)
        }
    }

    val REFRESH_REQUEST = 1

    /**
     * The view model is created on first use, which is initData during onCreate, so the subscriber
     * is attached before any search runs.
     */
    internal val mListViewModel by lazy { ViewModelProviders.of(this).get(ProcurementViewModel::class.java) }
    /**
     * One adapter instance backs both tabs: getListAdapter returns it for either position, so it
     * holds the rows of whichever load ran last.
     */
    private val mAdapter = ProcurementListAdapter().subscribe { item, type ->
        when (type) {
            1 -> {
                val id = item.procurementOrderId!!
                val code = item.procurementOrderNumber!!
                // Order type 2 opens the detail as an employee order; any other value, including
                // null, opens it as a regular order.
                val isForEmployee = item.procurementOrderType == 2
                startActivityForResult(ProcurementDetailActivity.newIntent(this, id, code, isForEmployee),
                        REFRESH_REQUEST)
            }
            2 -> {
                // The helper receives a callback that shows the refresh indicator on the current
                // tab and reloads from page 0.
                val helper = ProcurementAuditHelper(this) {
                    beginRefreshing(currentItem())
                    mListViewModel.loadProcurements(0)
                }
                helper.audit(item)
            }
        }
    }

    override fun getTabTitle(position: Int): String {
        return if (position == 0) {
            "按采购单号搜索"
        } else {
            "按产品搜索"
        }
    }

    override val tabSize: Int
        get() = 2

    override fun getSearchHint(currentItem: Int): String {
        return if (currentItem == 0) {
            "搜索采购单号"
        } else {
            "搜索产品名称、编号"
        }
    }

    /**
     * The refresh indicator starts before the request, and the matching end call comes from the
     * subscriber in initData.
     */
    override fun onSearch(currentItem: Int, search: String) {
        beginRefreshing(currentItem)
        if (currentItem == 0) {
            addSearchHistory(this, "ProcurementNumber", search)
            mListViewModel.search(search)
        } else {
            addSearchHistory(this, "ProcurementProduct", search)
            mListViewModel.searchProduct(search)
        }
    }

    override fun getListAdapter(currentItem: Int): RecyclerView.Adapter<*> {
        return mAdapter
    }

    override fun getHistoryTags(currentItem: (Int)): List<String> {
        return if (currentItem == 0) {
            getSearchHistory(this, "ProcurementNumber")
        } else {
            getSearchHistory(this, "ProcurementProduct")
        }
    }

    override fun onRefresh(currentItem: Int) {
        mListViewModel.loadProcurements(0)
    }

    override fun onLoadMore(currentItem: Int, page: Int) {
        mListViewModel.loadProcurements(page)
    }

    override fun clearHistoryTags(currentItem: Int) {
        if (currentItem == 0) {
            clearSearchHistory(this, "ProcurementNumber")
        } else {
            clearSearchHistory(this, "ProcurementProduct")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val text = queryString
                // Switching tabs reruns the current text as a search on the newly selected tab. An
                // empty box does nothing, and a null tab falls back to tab 0.
                if (text.isNotEmpty()) onSearch(tab?.position ?: 0, text)
            }

        })
    }

    fun initData() {
        mListViewModel.subscribe {
            if (it.success) {
                // On the first page the adapter is cleared, so a refresh replaces the rows while
                // later pages append to them.
                if (isFirstPage(currentItem())) {
                    mAdapter.clear()
                }
                mAdapter.addAll(it.data)
                // Fewer than a full page of 30 means there is nothing more to load
                if ((it.data?.size ?: 0) < 30) {
                    // For example, a page of 12 rows ends here and stops further loading. A page
                    // of exactly 30 goes to endRefreshing instead, so one more request can follow
                    // even if it comes back empty.
                    endRefreshingWithNoMoreData(currentItem())
                } else {
                    endRefreshing(currentItem())
                }
                if (mAdapter.itemCount == 0) {
                    showEmptyPage(currentItem())
                } else {
                    hideEmptyPage(currentItem())
                }
            } else {
                // A failed load keeps the rows already shown and reports it.msg as a toast.
                endRefreshing(currentItem())
                showToast(this, it.msg)
            }
        }
    }
}
