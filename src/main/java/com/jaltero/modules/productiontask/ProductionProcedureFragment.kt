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
         * Arguments go into shared companion fields, not fragment arguments, so the last call wins
         * for every instance.
         */
        fun newInstance(taskStatus: Int, billid: Long = 0, title: String = ""): ProductionProcedureFragment {
            this.billid = billid
            this.title = title
            mTaskStatus = taskStatus
            return ProductionProcedureFragment()
        }

        fun setActivity(activity: AppCompatActivity) {
            activty = activity
        }

        var mTaskStatus: Int = BILL_TASK_PENDING
    }

    var mSystemConfig: SystemConfig? = null
    var mBillId: Long? = null
    var mBillState: Int = 0
    var mTasks: List<ProcessTask> = listOf()
    // Built once, on first access, from the companion values set at that moment, so a later
    // newInstance call does not reach an existing adapter. mSystemConfig is null here unless
    // setData ran first.
    val mAdapter: ProductionProcedureAdapter by lazy { ProductionProcedureAdapter(activty, mTaskStatus, billid, title, mSystemConfig) }
    // Needs setActivity called first, because reading an unset lateinit activty throws.
    val worker by lazy { ProductionProcedureWorker(activty) }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        layout_progress?.hide()
        recycler_view?.layoutManager = LinearLayoutManager(activity)
        recycler_view?.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                        .color(0)
                        .sizeResId(R.dimen.margin_12)
                        .showLastDivider()
                        .build())
        mAdapter.bindWorker(worker)
        mAdapter.mtasks = mTasks
        recycler_view?.adapter = mAdapter
    }

    // May run before initView. It then creates the adapter early, and initView later re-sends
    // mTasks.
    fun setData(billId: Long?, state: Int, tasks: List<ProcessTask>, config: SystemConfig) {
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
