/*
 * Shows a bill's process tasks in a RecyclerView, backed by a lazily built adapter and worker.
 * Both read the companion's activity, so setActivity must run before either is first touched, or
 * the lateinit access throws. Task data can arrive through setData before or after the view
 * exists: initView copies whatever mTasks holds, and later setData calls push new data and
 * refresh. onDestroy unbinds the worker.
 */
package com.jaltero.modules.productiontask

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.BILL_TASK_PENDING
import com.jaltero.bean.ProcessTask
import com.jaltero.bean.SystemConfig
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.productiontask.adapter.ProductionProcedureAdapter
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_recyclerview.*

class ProductionProcedureFragment : BaseFragment() {
    companion object {
        // Shared state read when the adapter and worker are lazily created
        lateinit var activty: AppCompatActivity
        var billid: Long = 0
        var title: String = ""
        /**
         * Each instance keeps its own arguments; the shared companion fields hold the last call's
         * values, read only by an instance made without arguments.
         */
        fun newInstance(taskStatus: Int, billid: Long = 0, title: String = ""): ProductionProcedureFragment {
            // Stored on the shared companion, so a later newInstance call overwrites these
            // fallbacks for every instance.
            this.billid = billid
            this.title = title
            mTaskStatus = taskStatus
            return ProductionProcedureFragment().apply {
                arguments = Bundle().apply { putInt("taskStatus", taskStatus); putLong("billid", billid); putString("title", title) }
            }
        }

        fun setActivity(activity: AppCompatActivity) {
            activty = activity
        }

        /**
         * Fallback task status until the first newInstance call sets it.
         */
        var mTaskStatus: Int = BILL_TASK_PENDING
    }

    var mSystemConfig: SystemConfig? = null
    var mBillId: Long? = null
    var mBillState: Int = 0
    // Starts empty, so a view built before setData shows no rows.
    var mTasks: List<ProcessTask> = listOf()
    // Built once, on first access, from this instance's arguments. mSystemConfig is null here
    // unless setData ran first.
    val mAdapter: ProductionProcedureAdapter by lazy { ProductionProcedureAdapter(activty, arguments?.getInt("taskStatus") ?: mTaskStatus, arguments?.getLong("billid") ?: billid, arguments?.getString("title") ?: title, mSystemConfig) }
    // Referring to worker in onDestroy creates it if initView never ran, which also needs activty
    // to be set.
    val worker by lazy { ProductionProcedureWorker(activty) }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false)
    }

    // The view is inflated by now, so the synthetic view properties used in initView resolve to
    // real views.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        layout_progress?.hide()
        recycler_view?.layoutManager = LinearLayoutManager(activity)
        // Adds a margin_12 gap below every row, including the last one.
        recycler_view?.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                        .color(0)
                        .sizeResId(R.dimen.margin_12)
                        .showLastDivider()
                        .build())
        // The worker is bound before the adapter is attached, so rows can use it from their first
        // bind.
        mAdapter.bindWorker(worker)
        // Picks up tasks that setData stored before the view existed.
        mAdapter.mtasks = mTasks
        recycler_view?.adapter = mAdapter
    }

    fun setData(billId: Long?, state: Int, tasks: List<ProcessTask>, config: SystemConfig) {
        // Must come before the first mAdapter access below, so an adapter created lazily there
        // gets this config.
        this.mSystemConfig = config
        mBillId = billId
        mTasks = tasks
        mBillState = state
        mAdapter.systemconfig = mSystemConfig
        mAdapter.mtasks = mTasks
        mAdapter?.notifyDataSetChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
        worker?.unBind()
    }

}
