/*
 * Shows a paged, searchable, sortable and filterable list of production orders and runs the
 * per-order actions (delete, dispatch, discard, finish) that the adapter reports through its
 * button callbacks. All query state lives in fields: search text, status filter, dates, tag JSON,
 * sort field and order, and search type. loadData hands these fields to ProductionOrderWorker,
 * whose bound callBack fills the adapter and ends the refresh state. Actions call the worker with
 * the shared operateCallback, which toasts and reloads page 0 on success. Finishing an order is a
 * chain of checks and dialogs that can detour into other screens, whose results return through
 * onActivityResult.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.ALIAS_PRODUCTION_TASK
import com.jaltero.BILL_TASK_PENDING
import com.jaltero.BaseActivity
import com.jaltero.procedure.module.ZXingActivity
import com.jaltero.checkModuleVersion
import com.jaltero.modules.productiontask.adapter.ProductionOrderAdapter
import com.jaltero.modules.productiontask.entities.CustomProductionOrderItemBean
import com.jaltero.modules.productiontask.entities.ItemBill
import com.jaltero.modules.productiontask.entities.OrderCompleteCheckBean
import com.jaltero.modules.productiontask.views.SortFilterItem
import com.jaltero.modules.productiontask.views.SortFilterView
import com.jaltero.modules.productiontask.worker.ProductionOrderWorker
import com.jaltero.ncui.dialog.showMultiEditDialog
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.newcore.R
import com.jaltero.ncbase.utils.StatusBarUtil
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import com.jaltero.widgets.SearchLayout

import kotlinx.android.synthetic.main.production_order_list_activity.*

import java.util.concurrent.TimeUnit

class ProductionOrderListActivity : BaseActivity(), ProductionOrderAdapter.OnOperateBtnClick, SearchLayout.OnSearchListener {

    /**
     * The three request codes are distinct so onActivityResult can route each returning screen to
     * its own branch.
     */
    companion object {
        const val CODE_SCAN_SEARCH = 1
        const val REFRESH_REQUEST = 0
        const val CODE_FINISH_RETURN_MATERIAL = 2

        /**
         * Builds a plain launch intent with no extras; the list needs no input to start.
         */
        fun newInstance(context: Context): Intent {
            return Intent(context, ProductionOrderListActivity::class.java)
        }
    }

    /**
     * Created and bound in initView and unbound in onDestroy; touching it before initView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var worker: ProductionOrderWorker

    lateinit var adapter: ProductionOrderAdapter

    lateinit var progressDialog: ProgressDialog

    private lateinit var mSortFilterView: SortFilterView

    private var mSearch: String? = null

    private var filter: List<Int>? = null

    private var mStartTime: String? = null

    private var mEndTime: String? = null

    /**
     * Passed through unchanged to the worker; only filterFinishListener replaces the default of 0.
     */
    private var mSearchType = 0

    /**
     * Holds the selected tag ids as a JSON array string, or null when no tag selection has been
     * applied yet.
     */
    private var tagIds: String? = null

    /**
     * Together with mSortOrder, this starting value matches sort option index 1, which initView
     * marks as the default selection.
     */
    private var mSortType = "create_time"

    private var mSortOrder = "desc"

    /**
     * initView must run first because initData calls loadData, which needs the worker and
     * progressDialog created there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.statusBarDarkMode(this, true)
        super.onCreate(savedInstanceState)
        StatusBarUtil.statusBarDarkMode(this, true)
        setContentView(R.layout.production_order_list_activity)
        checkModuleVersion(this, ALIAS_PRODUCTION_TASK)

        initView()
        initEvent()
        initData()
    }

    private fun initData() {
        // A pull-to-refresh reloads from page 0; a load-more request passes the page number the
        // refresh view reports. Neither shows the progress dialog.
        refreshRecyclerView.setOnRefresh {
            refreshRecyclerView.beginRefreshing()
            loadData(0, false)
        }.setOnLoadData { page ->
            loadData(page, false)
        }
        loadData(0, false)
    }

    private var mDialog: AlertDialog? = null

    /**
     * Page 0 resets the refresh view's page counter so callBack sees page 0 and clears the adapter
     * before adding the new rows.
     */
    fun loadData(page: Int, showProgressDialog: Boolean = true) {
        if (page == 0) refreshRecyclerView.resetPage()
        if (showProgressDialog) progressDialog.show()
        worker.getData(page, mSearch, filter, tagIds, mSortOrder, mSortType, mSearchType, mStartTime, mEndTime)
    }

    /**
     * Receives every list load from the worker, whether the load was triggered by refresh, paging,
     * search, sort or filter.
     */
    private val callBack: (Boolean, String, List<CustomProductionOrderItemBean>?) -> Unit = { withSucceed, msg, data ->
        progressDialog.dismiss()
        if (withSucceed) {
            loadingView.dismiss()
            if (refreshRecyclerView.page == 0) {
                adapter.clear()
            }
            // A full page of 30 or more rows means more pages may exist. For example, 30 rows
            // keeps load-more enabled, while 12 rows or a null list ends paging with no more data.
            if (data?.size ?: 0 >= 30) {
                refreshRecyclerView.endRefreshingWithSuccess()
            } else {
                refreshRecyclerView.endRefreshingWithNoMoreData()
            }
            adapter.setData(data)
        } else {
            // A visible loadingView means the first load failed, so the error and retry are shown
            // in place. Otherwise the list already has content, and the error appears in a
            // Snackbar whose retry reloads page 0 with the progress dialog.
            if (loadingView.visibility == View.VISIBLE) {
                loadingView.fail(msg) {
                    loadData(0, false)
                }
            } else {
                refreshRecyclerView?.endRefreshingWithFailed(msg)
                Snackbar.make(refreshRecyclerView, msg, Snackbar.LENGTH_LONG).setAction(com.jaltero.ncui.R.string.click_to_retry) {
                    refreshRecyclerView.beginRefreshing()
                    loadData(0)
                }.show()
            }
        }
    }

    private fun initEvent() {
        // throttleFirst keeps only the first tap in each one-second window, so rapid taps open the
        // sort popup once.
        RxView.clicks(floatingActionButton).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            showSortView()
        }
    }

    private fun showSortView() {
        mSortFilterView.showAtLocation(drawerLayout)
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        searchLayout.setHintText("搜索生产单号、产品")
        searchLayout.setOnSearchListener(this)
        searchLayout.showScanLayout(true)

        mSortFilterView = SortFilterView(this)
        mSortFilterView.setOnSelectListener(mSortSelectListener)
        // The order of these items defines the indexes that mSortSelectListener maps to sort field
        // and order.
        mSortFilterView.addItem(SortFilterItem(this, "计划开始正序"))
            .addItem(SortFilterItem(this, "计划开始倒序"))
            .addItem(SortFilterItem(this, "计划完成正序"))
        mSortFilterView.setDefaultSelect(1)
        progressDialog = ProgressDialog(this)
        worker = ProductionOrderWorker(this)
        worker.bind(callBack)
        adapter = ProductionOrderAdapter(this)
        adapter.setOperateClickListener(this)
        // The filter drawer reports its choices to filterFinishListener and shares this activity's
        // worker.
        filterDrawer.setup(fragmentManager, filterFinishListener)
        filterDrawer.attachWorker(worker)
        refreshRecyclerView.setAdapter(adapter)
        refreshRecyclerView.showfab(false)
    }

    override fun onDeleteBtnClick(orderId: Long, number: String) {
        AlertDialog.Builder(this).setMessage("确定删除生产单 [$number] ？").setPositiveButton("确定") { _, _ ->
            progressDialog.show()
            // The progress dialog shown here is dismissed by operateCallback.
            worker.deleteOrder(orderId, operateCallback)
        }.setNegativeButton("取消", null).show()
    }

    /**
     * An action counts as successful only when withSucceed is true and msg is blank; the result is
     * then toasted and the list reloads from page 0. Any other case toasts msg, including a
     * success flag that comes with a non-blank message.
     */
    val operateCallback: (Boolean, String, Any?) -> Unit = { withSucceed, msg, result ->
        progressDialog.dismiss()
        if (withSucceed && msg.isBlank()) {
            ToastUtil.show(this, "$result")
            loadData(0)
        } else {
            ToastUtil.show(this, "$msg")
        }
    }

    override fun onPendingBtnClick(orderId: Long, orderNumber: String) {
        val intent = DispatchTaskActivityNew.newIntent(this, orderId, orderNumber, BILL_TASK_PENDING, -1L)
        // Returning with REFRESH_REQUEST reloads the list whatever the result code.
        startActivityForResult(intent, REFRESH_REQUEST)
    }

    override fun onDiscardBtnClick(orderId: Long, number: String, materialPrepared: Int, isProcessing: Int) {
        // The worker checks first; the local flags then choose the dialog. An unprepared,
        // unprocessed order asks for a reason before abandoning. A prepared order points to
        // material return. A processing order is refused. A flag pair outside these cases shows
        // nothing.
        worker.checkAbandon(orderId) { withSucceed, msg, data ->
            if (withSucceed) {
                if (materialPrepared == 0 && isProcessing == 0) {
                    showMultiEditDialog(this, "确定作废生产单 [$number] ？",
                            "原因", "确定", { reason ->
                        if (reason.isEmpty()) ToastUtil.show(baseContext, "请输入原因")
                        else {
                            progressDialog.show()
                            worker.abandonProductTask(orderId, reason, operateCallback)
                        }
                    }, "取消", null, 140)
                } else if (materialPrepared == 1 && isProcessing == 0) {
                    AlertDialog.Builder(this).setMessage("当前生产单已备料，请在电脑端生产单详情页进行还料操作后再作废").setPositiveButton("确定", null).show()
                } else if (isProcessing == 1) {
                    AlertDialog.Builder(this).setMessage("当前生产单已更新过工序任务无法作废，请完成生产任务").setPositiveButton("确定", null).show()
                }
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    override fun onFinishBtnClick(itemBill: ItemBill, orderNumber: String) {
        progressDialog.show()
        worker.checkComplete(itemBill.id) { withSucceed, msg, data ->
            progressDialog.dismiss()
            // With shouldProduction == 1, the user chooses between semi-finished stock-in and
            // continuing the finish checks; otherwise the checks run at once.
            if (withSucceed && data != null) {
                if (data.shouldProduction == 1) {
                    wipFinishInDialog({
                        startActivityForResult(SemiFinishInActivity.newIntent(this, itemBill.id), REFRESH_REQUEST)
                    }, {
                        checkOrderFinishStatus(data, itemBill.id, orderNumber)
                    })
                    // Valid only after wipFinishInDialog has just assigned mDialog.
                    mDialog?.show()
                } else {
                    checkOrderFinishStatus(data, itemBill.id, orderNumber)
                }
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    /**
     * Builds mDialog but does not show it, replacing any earlier instance. The remind button runs
     * deny, the go button runs confirm, and cancel only closes. The dialog cannot be cancelled
     * from outside, so one of these buttons must close it.
     */
    fun wipFinishInDialog(confirm: () -> Unit, deny: () -> Unit) {
        val contentView: View = View.inflate(this, R.layout.dialog_semi_finish_in_, null)
        contentView.findViewById<TextView>(R.id.tvReminder).setOnClickListener {
            mDialog?.dismiss()
            deny()
        }
        contentView.findViewById<TextView>(R.id.tvGo).setOnClickListener {
            mDialog?.dismiss()
            confirm()
        }
        contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            mDialog?.dismiss()
        }
        mDialog = AlertDialog.Builder(this).setView(contentView).setCancelable(false).create()
    }

    fun checkOrderFinishStatus(data: OrderCompleteCheckBean, itemBillId: Long, orderNumber: String) {
        // Nothing happens unless checkOrderFinishByInventory returns true for this check result.
        if (checkOrderFinishByInventory(this, data)) {
            // Unfinished material-out tasks must be deleted on the server before the remainder or
            // finish step. If the deletion fails, a toast is shown and the flow stops there.
            if (data.hasUnfinishedUseTask == 1) {
                AlertDialog.Builder(this).apply {
                    setMessage("有未完成的备料出库任务，是否确定不再进行备料出库？")
                    setPositiveButton("确定") { dialog, which ->
                        worker.deleteMaterialTask(itemBillId) { success, msgA, dataA ->
                            if (!success) {
                                ToastUtil.show(this@ProductionOrderListActivity, msgA)
                            } else {
                                // Leftover material leads to the return or consume choice;
                                // otherwise the order goes straight to final confirmation.
                                if (data.hasRemainder == 1) {
                                    showMaterialDialog(itemBillId, orderNumber, data.hasJbk)
                                } else {
                                    showFinishOrderDialog(itemBillId, orderNumber)
                                }
                            }
                            dialog.dismiss()
                        }
                    }
                    setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                }.show()
            } else {
                if (data.hasRemainder == 1) {
                    showMaterialDialog(itemBillId, orderNumber, data.hasJbk)
                } else {
                    showFinishOrderDialog(itemBillId, orderNumber)
                }
            }
        }
    }

    fun showFinishOrderDialog(itemBillId: Long, orderNumber: String) {
        AlertDialog.Builder(this).apply {
            setMessage("是否确认完成生产单" + orderNumber)
            setPositiveButton("确认") { dialog, which ->
                worker.finishOrder(itemBillId, operateCallback)
                dialog.dismiss()
            }
            setNegativeButton("取消", { dialog, which ->
                dialog.dismiss()
            })
        }.show()
    }

    fun showMaterialDialog(itemBillId: Long, orderNumber: String, hasJbk: Boolean) {
        val view: View = LayoutInflater.from(this).inflate(R.layout.has_remainder_material_dialog, null)
        // Without hasJbk, the consume option and its divider line are hidden, leaving return,
        // finish directly and cancel.
        if (!hasJbk) {
            view.findViewById<TextView>(R.id.tvGo_con).visibility = View.GONE
            view.findViewById<View>(R.id.line_2).visibility = View.GONE
        }
        val builder = AlertDialog.Builder(this).setView(view)
        val dialog = builder.create()
        builder.setCancelable(true)
        dialog.show()
        DelayClick(view.findViewById<TextView>(R.id.tvGo)).onClick {
            // The returning screen is expected to send RESULT_OK with an "orderId" extra, which
            // onActivityResult then finishes.
            startActivityForResult(ReturnMaterialActivity.newIntent(this, itemBillId, 1), CODE_FINISH_RETURN_MATERIAL)
            dialog.cancel()
        }
        DelayClick(view.findViewById<TextView>(R.id.tvGo_con)).onClick {
            // Started without a request code, so returning from it neither reloads the list nor
            // finishes the order.
            startActivity(ConsumeMaterial4PrActivity.newIntent(this, itemBillId))
            dialog.cancel()
        }
        DelayClick(view.findViewById<TextView>(R.id.tvReminder)).onClick {
            // Skips the material handling and asks straight away to finish the order.
            showFinishOrderDialog(itemBillId, orderNumber)
            dialog.cancel()
        }
        DelayClick(view.findViewById<TextView>(R.id.tvCancel)).onClick {
            dialog.cancel()
        }
    }

    override fun onItemClick(orderId: Long, orderNumber: String, is_material_prepared: Int, is_processing: Int) {
        startActivityForResult(
            ProductionOrderDetailActivity.newInstance(this, orderId, orderNumber, is_material_prepared, is_processing),
            REFRESH_REQUEST
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.procedure_task_black_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The filter item opens the right-side drawer, which reports its choices to
        // filterFinishListener.
        if (item?.itemId == R.id.filter) drawerLayout.openDrawer(Gravity.END)
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Unbinding before destruction stops the worker from delivering results into a destroyed
        // activity.
        worker.unBind()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REFRESH_REQUEST -> {
                // Reloads page 0 with the progress dialog whatever the result code, so edits made
                // on the detail or dispatch screens appear in the list.
                loadData(0, true)
            }
            CODE_SCAN_SEARCH -> {
                if (data != null) {
                    val result = data.getStringExtra("content")
                    // The scanned text arrives in the "content" extra, and the search layout
                    // handles it from there.
                    searchLayout.decodeStockTaskCode(result)
                }
            }
            CODE_FINISH_RETURN_MATERIAL -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Defaults to 0 when the extra is missing, and that value is passed to
                    // finishOrder unchanged.
                    val itemBillId = data.getLongExtra("orderId", 0)
                    worker.finishOrder(itemBillId, operateCallback)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onQuery(query: String) {
        // A new query always restarts from page 0 and keeps the current sort and filter.
        mSearch = query
        loadData(0, true)
    }

    override fun onScanSearch() {
        startActivityForResult(Intent(this, ZXingActivity::class.java), CODE_SCAN_SEARCH)
    }

    // 排序
    private val mSortSelectListener = object : SortFilterView.OnItemSelectListener {
        // Index 0 sorts by create_time ascending, 1 by create_time descending, and 2 by due_date
        // ascending. Any other index leaves the sort unchanged but still reloads.
        override fun onItemSelect(index: Int) {
            when (index) {
                0 -> {
                    mSortType = "create_time"
                    mSortOrder = "asc"
                }
                1 -> {
                    mSortType = "create_time"
                    mSortOrder = "desc"
                }
                2 -> {
                    mSortType = "due_date"
                    mSortOrder = "asc"
                }
            }
            loadData(0, true)
            mSortFilterView.dismiss()
        }
    }

    // 筛选
    private val filterFinishListener: (List<Int>, String?, String?, List<Long>?, Int) -> Unit = { status, startTime, endTime, selectTag, searchType ->
        filter = if (status.contains(-1) || status.isEmpty()) null else status
        mStartTime = startTime
        mEndTime = endTime
        mSearchType = searchType
        selectTag?.let { tagIds = Gson().toJson(selectTag) }
        refreshRecyclerView.setPage(0)
        loadData(0, true)
        drawerLayout.closeDrawer(Gravity.END)
    }
}
