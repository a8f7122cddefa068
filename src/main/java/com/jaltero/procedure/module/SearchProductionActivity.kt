/*
 * Search page for one procedure's tasks, built on SearchActivity. The overrides pass searches,
 * refreshes and page loads to ProcedureTasksWorker, whose results come back through productsCb
 * into ProcedureProductionAdapter. Started with scan set, the page opens the scanner at once, and
 * a code it returns is searched like typed text. Screens opened from a task use REFRESH_REQUEST,
 * so the list is reloaded when they return.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.module.adapter.ProcedureProductionAdapter
import com.jaltero.procedure.module.entities.ProcedureTaskItem
import com.jaltero.procedure.module.entities.ProcedureTaskSet
import com.jaltero.procedure.module.worker.ProcedureTasksWorker
import com.jaltero.procedure.preferences.SearchHistoryPreferences

/**
 * Searches the tasks of a procedure by product or order, typed or scanned (with scan the scanner
 * opens first and its code is searched). A task opens its detail like in the task list.
 */
class SearchProductionActivity : SearchActivity(), ProcedureProductionAdapter.OnAdapterActionListener {
    private val mWorker by lazy { ProcedureTasksWorker(this) }
    private val mAdapter by lazy { ProcedureProductionAdapter(this) }

    override val searchHint: String = "搜索产品名称、编号或生产单号"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWorker.initParam(intent.getLongExtra("procedureId", 0L))
        mWorker.canAssign = intent.getBooleanExtra("canAssign", false)
        mAdapter.setOnActionListener(this)
        // productsCb is a property, so it already exists when onCreate runs even though it is
        // declared below.
        mWorker.productsCb = productsCb
        if (intent.getBooleanExtra("scan", false)) {
            // Opens before any search; the scanned code arrives in onActivityResult under
            // SCAN_REQUEST.
            startActivityForResult(Intent(this, ZXingActivity::class.java), SCAN_REQUEST)
        }
    }

    private val productsCb = { success: Boolean, msg: String?, data: ProcedureTaskSet? ->
        if (success) {
            // The first page replaces the rows; later pages append.
            if (isFirstPage()) mAdapter.clear()
            val list = data?.productsPSecInfos ?: listOf()
            mAdapter.addAll(list)
            // A short page ends paging: with a PAGE_SIZE of 20, a page of 12 means there is no
            // more data. A null result counts as an empty page.
            if (list.size < ProcedureTasksWorker.PAGE_SIZE) endRefreshingWithNoMoreData() else endRefreshing()
            if (mAdapter.itemCount == 0) showEmptyPage() else hideEmptyPage()
        } else {
            // On failure the rows stay as they are and only the refresh indicator stops.
            endRefreshing()
            showToast(this, msg ?: "")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The code is searched only on RESULT_OK; a cancelled scan runs no search.
            SCAN_REQUEST -> data?.getStringExtra("content")?.let { if (resultCode == Activity.RESULT_OK) onSearch(it) }
            // A task screen may have changed the list.
            ProcedureProductsListFragmentNew.REFRESH_REQUEST -> onRefresh()
        }
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    override fun showMorePop() {
    }

    override fun getListAdapter(): RecyclerView.Adapter<*> = mAdapter

    override fun onRefresh() {
        mWorker.refresh()
    }

    override fun onLoadMore(page: Int) {
        mWorker.refresh(page)
    }

    override fun getHistoryTags(): List<String> = SearchHistoryPreferences.getProcedureSearchKeys(this)

    override fun clearHistoryTags() {
    }

    override fun onSearch(search: String) {
        // Each search is saved to history before it runs.
        SearchHistoryPreferences.addProcedureSearchKey(this, search)
        beginRefreshing()
        mWorker.search(search)
    }

    override fun onItemClick(value: ProcedureTaskItem) {
        startActivityForResult(ProcessDetailsActivity.newIntentN(this, value.productsPSectionId, value.productionOrderId, value.itemId),
                ProcedureProductsListFragmentNew.REFRESH_REQUEST)
    }

    override fun onItemLongClick(value: ProcedureTaskItem) {
    }

    override fun onReworkClick(value: ProcedureTaskItem) {
        startActivity(RepairTasksActivity.newIntent(this, value.productsPSectionId, value.porderNumber))
    }

    override fun onMoreAttrsClick(itemAttribute: LinkedHashMap<String, String>, anchorView: View) {
        com.jaltero.ncui.attrbubbleview.AttrBubbleView(this).show(anchorView, itemAttribute)
    }

    override fun onRecordClick(value: ProcedureTaskItem) {
        startActivity(ProcessTaskHistoryActivity.newIntent(this, value.productsPSectionId, value.item?.punit ?: "", 0, false))
    }

    override fun onDispatchBtnClick(value: ProcedureTaskItem) {
        // The same detail screen, opened with the extra true flag for dispatch.
        startActivityForResult(ProcessDetailsActivity.newIntentN(this, value.productsPSectionId, value.productionOrderId, value.itemId, true),
                ProcedureProductsListFragmentNew.REFRESH_REQUEST)
    }

    companion object {
        /**
         * Request code for ZXingActivity.
         */
        private const val SCAN_REQUEST = 10

        fun newIntent(context: Context, procedureId: Long?, canAssign: Boolean, scan: Boolean = false): Intent =
                Intent(context, SearchProductionActivity::class.java)
                        .putExtra("procedureId", procedureId ?: 0L)
                        .putExtra("canAssign", canAssign)
                        .putExtra("scan", scan)
    }
}
