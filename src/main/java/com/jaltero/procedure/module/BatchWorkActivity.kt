/*
 * Lists tasks from BatchWorkWorker in a paging refresh view, lets the user tick rows and choose a
 * machine for each row, then reports work for all ticked rows in one request. Intent extras are
 * copied into worker fields by initParams, and that must happen before the first fetch. Every
 * fetch result comes back through tasksCallback, which reads worker.proTaskList and fills the
 * BatchWorkAdapter. Machine choice goes to SelectUpdateMachineActivity with the row index, and
 * onActivityResult uses that index to update the row. The worker is unbound in onDestroy.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jaltero.ncbase.auth.User
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.BatchWorkAdapter
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.view.BatchWorkOperatTipDialog
import com.jaltero.procedure.module.worker.BatchWorkWorker
import kotlinx.android.synthetic.main.pd_layout_batch_work_activity.*

class BatchWorkActivity : BaseActivity(), BatchWorkAdapter.OnOperationListener {


    companion object {

        /**
         * Request code for the machine picker, matched again in onActivityResult.
         */
        const val SELECT_MACHINE_REQUEST = 0x00

        /**
         * Writes the listing filters as extras under fixed keys; initParams reads "procedureId",
         * "status", "mAssign", "mStartTime", "mEndTime" and "size" back, so any renamed key falls
         * back to its default there.
         */
        fun newIntent(
            context: Context,
            procedureId: Long?,
            searchStr: String,
            status: Int = 0,
            mAssign: Int?,
            mStartTime: Long?,
            mEndTime: Long?,
            size: Int,
            materialStatus: Int
        ): Intent {
            val intent = Intent(context, BatchWorkActivity::class.java)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("searchStr", searchStr)
            intent.putExtra("status", status)
            intent.putExtra("mAssign", mAssign)
            intent.putExtra("mStartTime", mStartTime)
            intent.putExtra("mEndTime", mEndTime)
            intent.putExtra("size", size)
            intent.putExtra("materialStatus", materialStatus)
            return intent
        }


        /**
         * Only procedureId and title are set here, so initParams sees defaults: status 0,
         * shareStatus 0, itemCount 0 and no time range.
         */
        fun newIntent(context: Context, procedureId: Long?, title: String): Intent {
            val intent = Intent(context, BatchWorkActivity::class.java)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("title", title)
            return intent
        }
    }


    private lateinit var adapter: BatchWorkAdapter
    private lateinit var errorTipDialog: BatchWorkOperatTipDialog
    private lateinit var worker: BatchWorkWorker

    // Handles every task fetch; on success a page-0 result replaces the list and later pages are
    // appended, and the early returns below skip the later checks.
    private val tasksCallback: (success: Boolean, message: String?, isInitial: Boolean) -> Unit =
    it@{ success, message, isInitial ->
        if (success) {
            if (loading_view.visibility == View.VISIBLE) {
                loading_view.visibility = View.GONE
            }
            if (refresh_recycler_view.page == 0) {
                adapter.clear()
            }
            if (worker.proTaskList != null) {
                adapter.addAll(worker.proTaskList ?: listOf())
                // A page shorter than 30 items means there is nothing more to load
                if ((worker.proTaskList?.size ?: 0) < 30) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                } else {
                    refresh_recycler_view.endRefreshing()
                }

                // The worker was given the caller's task count as itemCount; a shorter result
                // means rows were filtered out, e.g. size 12 but 9 returned shows the filtered
                // notice.
                if (!isInitial && !worker.proTaskList.isNullOrEmpty() && (worker.proTaskList?.size
                        ?: 0) < worker.itemCount
                ) {
                    showToast(this, "不可批量报工任务已自动过滤，如需查看请返回工序任务列表")
                    return@it
                }

                if (!isInitial &&
                    worker.proTaskList?.isEmpty() == true) {
                    showToast(this, "对不起，当前没有批量报工的任务")
                    return@it
                }

                // An empty result while isInitial is true closes the screen.
                if(isInitial && worker.proTaskList?.isEmpty() == true) {
                    finish()
                }

            } else {
                // A null list counts as the end of the data, and it also closes the screen when
                // isInitial is true.
                refresh_recycler_view.endRefreshingWithNoMoreData()
                if (isInitial) {
                    finish()
                }
            }

        } else {
            // While the full-screen loading view is still shown, the error goes into it with a
            // retry that restarts its progress. Otherwise a Snackbar retry restarts the pull
            // refresh; both retries refetch the first page.
            if (loading_view.visibility == View.VISIBLE) {
                loading_view.fail(message!!) {
                    loading_view.startProgress()
                    worker.getBatchProcessingTaskNew()
                }
            } else {
                refresh_recycler_view.endRefreshing()
                Snackbar.make(refresh_recycler_view, message!!, Snackbar.LENGTH_LONG)
                    .setAction(R.string.click_to_retry) {
                        refresh_recycler_view.beginRefreshing()
                        worker.getBatchProcessingTaskNew()
                    }.show()
            }
        }
    }


    var headerView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_layout_batch_work_activity)
        setSupportActionBar(tbShareAssignee)

        supportActionBar?.title = "批量报工"

        tbShareAssignee.setNavigationOnClickListener {
            finish()
        }
        // Adapter, dialog and worker must exist before initParams, which writes worker fields and
        // sets the callback before the fetch below.
        adapter = BatchWorkAdapter(this)
        errorTipDialog = BatchWorkOperatTipDialog(this)
        worker = BatchWorkWorker(this)

        initParams()
        refresh_recycler_view.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.padding_divider)
                .color(Color.TRANSPARENT)
                .showLastDivider()
                .build()
        )


        // Pull-to-refresh refetches from the start, and load-more passes the page number from the
        // view.
        refresh_recycler_view.setOnRefresh {
            worker.getBatchProcessingTaskNew()
        }.setOnLoadData {
            worker.getBatchProcessingTaskNew(it)
        }
        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        refresh_recycler_view.endRefreshing()
        worker.getBatchProcessingTaskNew()
        initEvent()
    }


    // The time extras are read as Serializable values; a missing or non-positive value becomes
    // null, so for example mStartTime 0 leaves the range unset.
    private fun initParams() {
        worker.procedureId = intent.getLongExtra("procedureId", 0)
        worker.status = intent.getIntExtra("status", 0)
        worker.shareStatus = intent.getIntExtra("mAssign", 0)
        val startTime = (intent.getSerializableExtra("mStartTime") as? Long)?.takeIf { it > 0 }?.toString()
        val endTime = (intent.getSerializableExtra("mEndTime") as? Long)?.takeIf { it > 0 }?.toString()
        // The time range is set only when both ends are present; the tasks menu passes 0 for none.
        if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
            val pair = startTime to endTime
            worker.dataPair = pair
        }
        worker.itemCount = intent.getIntExtra("size", 0)
        worker.callback = tasksCallback
    }

    override fun onDestroy() {
        worker.unBind()
        super.onDestroy()
    }


    private fun initEvent() {
        // Sets every row's flag to the checkbox state, then passes true so onSelectedDataChange
        // does not recompute the checkbox.
        cbSelectAll.setOnClickListener {
            if (cbSelectAll.isChecked) {
                adapter.getDataList().forEach { item ->
                    item.isSelected = true
                }
            } else {
                adapter.getDataList().forEach { item ->
                    item.isSelected = false
                }
            }
            onSelectedDataChange(true)
            adapter.notifyDataSetChanged()
        }
        adapter.setOnOperationListener(this)
        // Only ticked rows are sent; with none ticked, a toast is shown and no request is made.
        btBatchWork.setOnClickListener {
            val selectedItems = adapter.getDataList().filter { it.isSelected }
            if (selectedItems.isEmpty()) {
                showToast(this, "请选择后再进行报工操作")
                return@setOnClickListener
            }
            showProgressDialog()

            showProgressDialog()
            // The button stays disabled and grey until the batch callback runs, which blocks
            // repeat submits, and it is re-enabled whatever the outcome.
            btBatchWork.isEnabled = false
            btBatchWork.setBackgroundResource(R.drawable.gray_btn)
            worker.batchWork(selectedItems) { success, message, response ->
                hideProgressDialog()
                btBatchWork.isEnabled = true
                btBatchWork.setBackgroundResource(R.drawable.blue_btn_n)
                if (success) {
                    // An empty response means every row was reported, so the list reloads.
                    // Otherwise the response entries are shown in the tip dialog and the list is
                    // kept.
                    if (response.isNullOrEmpty()) {
                        showToast(this, "报工成功")
                        refreshUi()
                    } else {
                        errorTipDialog.setData(response)
                        errorTipDialog.show()
                    }
                } else {
                    showToast(this, "$message")
                }
            }
        }
    }

    // Reloads from page 0 with the second flag set, which tasksCallback receives as isInitial.
    fun refreshUi() {
        worker.getBatchProcessingTaskNew(0, true)
    }


    // The bounds check drops clicks on stale indices. The index is sent to the picker and returned
    // with its result so the right row gets the machine.
    override fun onSelectDeviceClick(index: Int) {
        if (adapter.getDataList().size > index) {
            val item = adapter.getDataList()[index]
            startActivityForResult(
                SelectUpdateMachineActivity.newIntent(
                    this, item.data?.procedureSectionId,
                    User.current(this)?.staffId,
                    item.data?.defaultMachine?.id,
                    index
                ) , SELECT_MACHINE_REQUEST
            )
        }

    }

    // Turns the button blue when anything is ticked. When the call comes from a row rather than
    // from select-all, the checkbox is synced: 5 of 5 ticked checks it, 4 of 5 clears it, and an
    // empty list also checks it because 0 equals 0.
    override fun onSelectedDataChange(isClick: Boolean) {
        val selectedItems = adapter.getDataList().filter { it.isSelected }
        if (selectedItems.isNotEmpty()) {
            btBatchWork.setBackgroundResource(R.drawable.blue_btn_n)
        } else {
            btBatchWork.setBackgroundResource(R.drawable.gray_btn)
        }
        if (!isClick) {
            cbSelectAll.isChecked = selectedItems.size == adapter.getDataList().size
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null && resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            SELECT_MACHINE_REQUEST -> {
                // The index defaults to -1 when absent. An out-of-range index or a null machine
                // leaves the rows unchanged, but the list is redrawn either way.
                val machine: MachineItem? = data!!.getParcelableExtra<MachineItem>("machine")
                val index = data.getIntExtra("index", -1)
                if (index != -1 && adapter.getDataList().size > index) {
                    machine?.let {
                        adapter.getDataList()[index].machine = it
                    }

                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
