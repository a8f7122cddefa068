/*
 * The type string from the intent picks one adapter, and load and confirm switch on the same type
 * to call only the matching one of the four workers. All four workers get a callback that funnels
 * into onList, which fills the adapter, ends the list's refresh and shows or hides the empty page.
 * Refresh asks for page 0, loading more asks for the page NCListView passes, and a successful
 * confirmation shows a toast and reloads from page 0.
 */
package com.jaltero.modules.inventory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.jaltero.BaseActivity
import com.jaltero.modules.inventory.adapters.InventoryTaskListAdapter
import com.jaltero.modules.inventory.adapters.PurchaseInspectInAdapter
import com.jaltero.modules.inventory.adapters.PurchaseReturnOutAdapter
import com.jaltero.modules.inventory.adapters.SalesOutAdapter
import com.jaltero.modules.inventory.adapters.SalesReturnInAdapter
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.InventoryTaskSize
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.workers.PurchaseInspectInWorker
import com.jaltero.modules.inventory.workers.PurchaseReturnOutWorker
import com.jaltero.modules.inventory.workers.SalesOutWorker
import com.jaltero.modules.inventory.workers.SalesReturnInWorker
import com.jaltero.ncui.holderpage.EmptyPage
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

/**
 * The tasks of one kind, 30 to a page: QC-passed purchase stock-in, sales stock-out, sales-return
 * stock-in or purchase-return stock-out. A card's button carries the task out with its quantities
 * and warehouses as they stand (each record's whole quantity into the item's default warehouse);
 * a QC-passed purchase opens its inspection detail.
 */
class InventoryTaskListActivity : BaseActivity() {

    /**
     * key is what newIntent puts in the "type" extra, title a string resource, and count picks the
     * matching number out of InventoryTaskSize for the badges in InventoryTaskActivity.
     */
    class TaskType(val key: String, val title: Int, val count: (InventoryTaskSize) -> Int)

    companion object {
        const val PURCHASE_QC_IN = "PURCHASE_QC_IN"
        const val SALES_OUT = "ORDER"
        const val SALES_RETURN_IN = "SALES_RETURN"
        const val PURCHASE_RETURN_OUT = "PURCHASE_RETURN"

        /**
         * The order of this list is the order of the entries in InventoryTaskActivity.
         */
        val TYPES = listOf(
                TaskType(PURCHASE_QC_IN, R.string.inventory_task_purchase_qc_in) { it.porderQcQty },
                TaskType(SALES_OUT, R.string.inventory_task_sales_out) { it.orderOutQty },
                TaskType(SALES_RETURN_IN, R.string.inventory_task_sales_return_in) { it.orderReturnQty },
                TaskType(PURCHASE_RETURN_OUT, R.string.inventory_task_purchase_return_out) { it.porderReturnQty })

        fun newIntent(context: Context, type: String): Intent =
                Intent(context, InventoryTaskListActivity::class.java).putExtra("type", type)
    }

    private lateinit var mType: String
    private lateinit var mAdapter: InventoryTaskListAdapter
    private val mListView by lazy { findViewById<NCListView>(R.id.ncListView) }

    private val mPurchaseInspectInWorker by lazy { PurchaseInspectInWorker(this) }
    private val mSalesOutWorker by lazy { SalesOutWorker(this) }
    private val mSalesReturnInWorker by lazy { SalesReturnInWorker(this) }
    private val mPurchaseReturnOutWorker by lazy { PurchaseReturnOutWorker(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_task_list)
        // Without a type extra the screen behaves as the QC-passed purchase list.
        mType = intent.getStringExtra("type") ?: PURCHASE_QC_IN
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // The title is looked up by key in TYPES, so mType must be one of the four keys.
        supportActionBar?.setTitle(TYPES.first { it.key == mType }.title)

        // Any type not matched below, including the default, gets the QC purchase adapter.
        mAdapter = when (mType) {
            SALES_OUT -> SalesOutAdapter(this).also { mSalesOutWorker.mAdapter = it }
            SALES_RETURN_IN -> SalesReturnInAdapter(this).also { mSalesReturnInWorker.mAdapter = it }
            PURCHASE_RETURN_OUT -> PurchaseReturnOutAdapter(this)
            else -> PurchaseInspectInAdapter(this).also { mPurchaseInspectInWorker.mAdapter = it }
        }
        mAdapter.mOnClickListener = object : InventoryTaskListAdapter.OnTaskClickListener {
            override fun onTaskClick(index: Int, value: CustomTaskBean<Record>) {
                val executionId = value.task?.executionId
                // Only QC-passed purchases that carry an executionId open a detail; a tap on any
                // other card does nothing.
                if (mType == PURCHASE_QC_IN && executionId != null) {
                    startActivity(PurchaseInspectInDetailActivity.newInstance(this@InventoryTaskListActivity, executionId))
                }
            }

            override fun onConfirmTask(index: Int, value: CustomTaskBean<Record>) {
                confirm(value)
            }
        }
        // Pull to refresh starts again at page 0; loading more requests the page number the list
        // view hands over.
        mListView.setOnRefresh { load(0) }.setOnLoadData { load(it) }
        mListView.setAdapter(mAdapter)

        val onList = { success: Boolean, msg: String?, page: Int, list: List<CustomTaskBean<Record>>? ->
            if (success) {
                // page > 0 is passed along so the adapter can tell a later page from a fresh first
                // page.
                mAdapter.setData(list, page > 0)
                // A page shorter than 30 is taken as the last one: for example 12 rows end
                // loading, while exactly 30 leave loading more open even if the next page turns
                // out empty.
                if ((list?.size ?: 0) < 30) mListView.endRefreshingWithNoMoreData() else mListView.endRefreshing()
                // Checked after setData, so it reflects the rows the adapter holds once this page
                // is applied.
                findViewById<EmptyPage>(R.id.emptyView).visibility =
                        if (mAdapter.itemCount == 0) android.view.View.VISIBLE else android.view.View.GONE
            } else {
                mListView.endRefreshing()
                // On failure the refresh is still ended so the list is not left in its loading
                // state.
                showToast(this, msg)
            }
        }
        mPurchaseInspectInWorker.setCallBack { success, msg, page, _, list, _ -> onList(success, msg, page, list) }
        // This worker reports the page as nullable; a missing page counts as the first.
        mSalesOutWorker.setCallBack { success, msg, page, _, list, _ -> onList(success, msg, page ?: 0, list) }
        mSalesReturnInWorker.setCallBack { success, msg, page, _, list, _ -> onList(success, msg, page, list) }
        mPurchaseReturnOutWorker.setCallBack { success, msg, page, _, list, _ -> onList(success, msg, page, list) }
        // Shows the refreshing state while the first page, requested just below, loads.
        mListView.beginRefreshing()
        load(0)
    }

    private fun load(page: Int) {
        when (mType) {
            SALES_OUT -> mSalesOutWorker.getSalesOutLists(page, null, null)
            SALES_RETURN_IN -> mSalesReturnInWorker.getSalesReturnInList(page, null, null, null)
            PURCHASE_RETURN_OUT -> mPurchaseReturnOutWorker.getPurchaseReturnOutList(page, null, null, null)
            else -> mPurchaseInspectInWorker.getPurchaseInspectInList(page, null, null)
        }
    }

    private fun confirm(value: CustomTaskBean<Record>) {
        val done = { success: Boolean, msg: String? ->
            if (success) {
                showToast(this, getString(R.string.commit_success))
                // Reloads from page 0 with the refresh indicator on, so the whole list is read
                // again after the task is carried out.
                mListView.beginRefreshing()
                load(0)
            } else {
                showToast(this, msg)
            }
        }
        when (mType) {
            // Each worker gets the card's task with an empty string as its next argument, and for
            // sales out also null, then reports back through done.
            SALES_OUT -> mSalesOutWorker.salesOut(value, "", null) { success, msg -> done(success, msg) }
            SALES_RETURN_IN -> mSalesReturnInWorker.salesReturnIn(value, "") { success, msg -> done(success, msg) }
            PURCHASE_RETURN_OUT -> mPurchaseReturnOutWorker.purchaseReturnOut(value, "") { success, msg -> done(success, msg) }
            else -> mPurchaseInspectInWorker.purchaseInspectIn(value, "") { success, msg -> done(success, msg) }
        }
    }
}
