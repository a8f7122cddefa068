/*
 * Searches inventory records and lists them page by page, with each row opening the item's detail
 * screen. The base SimpleSearchActivity calls the overridden hooks for history, hints, searching,
 * refresh and load-more, and each request is passed on to the shared view model. All results come
 * back through the single subscribeList callback in initData, which resets, appends and ends the
 * refresh state. An optional "search" extra pre-fills the query on launch.
 */
package com.jaltero.inventory.manage.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView

import com.jaltero.inventory.manage.adapter.InventoryManageListAdapter
import com.jaltero.inventory.manage.viewmodel.InventoryListViewModel
import com.jaltero.ncbase.utils.clearSearchHistory
import com.jaltero.ncbase.utils.getSearchHistory
import com.jaltero.ncui.activity.SimpleSearchActivity
import com.jaltero.ncui.utils.showToast

class SearchInventoryActivity : SimpleSearchActivity() {
    /**
     * Created lazily through ViewModelProviders, so the same instance survives configuration
     * changes while the activity is alive.
     */
    private val mViewModel: InventoryListViewModel by lazy {
        ViewModelProviders.of(this).get(
            InventoryListViewModel::class.java
        )
    }

    private val mInventoryAdapter: InventoryManageListAdapter = InventoryManageListAdapter()
        .subscribe { value ->
            startActivity(InventoryDetailActivity.newIntent(this, value.rootItemId ?: ""))
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }


    override fun getHistoryTags(): List<String> {
        return getSearchHistory(this, "inventorySearch")
    }

    override fun clearHistoryTags() {
        clearSearchHistory(this, "inventorySearch")
    }

    override fun getSearchHint(): String {
        return "搜索产品名称、编号"
    }

    override fun onSearch(search: String) {
        // Shows the refreshing state before the request, since the subscriber in initData ends it
        // on both success and failure.
        beginRefreshing()
        mViewModel.search(search)
    }

    override fun getListAdapter(): RecyclerView.Adapter<*> {
        return mInventoryAdapter
    }

    override fun onRefresh() {
        // Page 0 is treated as the first page, so the response handler clears the adapter before
        // adding rows.
        mViewModel.loadInventoryList(0)
    }

    override fun onLoadMore(page: Int) {
        mViewModel.loadInventoryList(page)
    }

    private fun initData() {
        // Registered before the pre-filled search is applied, so a load started by that search is
        // delivered to this callback.
        mViewModel.subscribeList {
            if (it.success) {
                if (isFirstPage()) {
                    mInventoryAdapter.clear()
                }
                mInventoryAdapter.addAll(it.data?.data)

                val dataSize = it.data?.data?.size ?: 0
                // A page shorter than pageSize marks the end of the data; with a pageSize of 20, a
                // response of 12 items disables load-more, while exactly 20 keeps it enabled.
                if (dataSize < InventoryListViewModel.pageSize) {
                    endRefreshingWithNoMoreData()
                } else {
                    endRefreshing()
                }
            } else {
                // On failure the loaded rows are kept, and only the refresh state is ended and the
                // message shown.
                endRefreshing()
                showToast(this, it.msg)
            }
        }
        val search = intent.getStringExtra("search")
        // A null or blank extra leaves the search box empty.
        if (!search.isNullOrBlank()) {
            setSearch(search)
        }
    }

    companion object {

        fun newIntent(context: Context, search: String?): Intent {
            val intent = Intent(context, SearchInventoryActivity::class.java)
            intent.putExtra("search", search)
            return intent
        }
    }
}
