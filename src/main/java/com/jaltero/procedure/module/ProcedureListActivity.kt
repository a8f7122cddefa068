/*
 * Lists procedures loaded by ProcedureWorker and opens the task screen for one that is tapped,
 * unless the list was opened in QC mode. The worker reports through mProcedureListCb, which
 * filters the list, fills the adapter and ends pull-to-refresh. mState tracks the load: 0 for the
 * first load, 1 after any handled result, 2 after coming back from the task screen. That lets the
 * first load jump straight into the only procedure, and a reload after returning close this screen
 * when nothing is left.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltero.ncbase.utils.StatusBarUtil
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.ProcedureListAdapter
import com.jaltero.procedure.module.entities.ProcedureEntity
import com.jaltero.procedure.module.worker.ProcedureWorker
import kotlinx.android.synthetic.main.procedure_activity_procedure_list.*

@Route(path = "/procedure/ProcedureListActivity")
class ProcedureListActivity : BaseActivity(), ProcedureListAdapter.OnAdapterActionListener {

    // Request code used for every task-screen launch; onActivityResult reloads for it whatever the
    // result code is.
    private val PROCEDURE_TASK_REQUEST = 1

    private val mWorker: ProcedureWorker by lazy { ProcedureWorker(this) }
    private val mAdapter: ProcedureListAdapter by lazy { ProcedureListAdapter(this) }

    private var mIsQc = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.statusBarDarkMode(this, true)
        setContentView(R.layout.procedure_activity_procedure_list)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        refreshLayout.setColorSchemeResources(R.color.primary)
        refreshLayout.setOnRefreshListener { mWorker.loadData(mIsQc) }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.line)
                .sizeResId(R.dimen.line)
                .build())
        recyclerView.adapter = mAdapter
        mWorker.procedureListCb = mProcedureListCb

        // Both flags are read before the first loadData, so the callback sees them set.
        mIsQc = intent.getBooleanExtra("isQc", false)
        mFrom = intent.getIntExtra("from", 0)
        mWorker.loadData(mIsQc)
    }

    private var mFrom = 0

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PROCEDURE_TASK_REQUEST) {
            // Marks this load as a return from the task screen, so an empty result finishes the
            // activity.
            mState = 2
            mWorker.loadData(mIsQc)
        }
    }

    private var mState = 0
    // On failure the loading view shows the message with a retry that reloads with the same QC
    // flag.
    private val mProcedureListCb = fun(success: Boolean, msg: String, list: List<ProcedureEntity>?) {
        if (success) {
            loadingView.dismiss()
            val data = mutableListOf<ProcedureEntity>()
            if (mFrom == 0) {
                // keep only procedures that still have a positive quantity
                list?.forEach {
                    // A null quantity counts as 0, so items with a null, zero or negative quantity
                    // are hidden when mFrom is 0.
                    if ((it.quantity?.toDouble() ?: 0.0) > 0) {
                        data.add(it)
                    }
                }
            } else {
                // For any other mFrom the list is taken unfiltered and must be non-null.
                data.addAll(list!!)
            }
            mAdapter.setData(data)
            refreshLayout.isRefreshing = false

            // Only on the first load does a single remaining procedure open directly; in QC mode
            // nothing opens.
            if (mState == 0 && data.size == 1) {
                if (!mIsQc) {
                    startActivityForResult(ProcedureTasksActivityNew.newIntent(this, data[0].id, data[0].name), PROCEDURE_TASK_REQUEST)
                }
            } else if (mState == 2 && data.isEmpty()) {
                setResult(Activity.RESULT_OK)
                finish()
            }

            // Set after every success, so later refreshes never auto-open or auto-finish until a
            // task screen returns again.
            mState = 1
        } else {
            loadingView.fail(msg) { mWorker.loadData(mIsQc) }
        }
    }

    override fun onItemClick(value: ProcedureEntity) {
        if (!mIsQc) {
            startActivityForResult(ProcedureTasksActivityNew.newIntent(this, value.id, value.name), PROCEDURE_TASK_REQUEST)
        }
    }

    companion object {
        /**
         * isQc suppresses opening task screens; from 0 enables the positive-quantity filter.
         */
        fun newIntent(context: Context, isQc: Boolean = false, from: Int = 0): Intent {
            val intent = Intent(context, ProcedureListActivity::class.java)
            intent.putExtra("isQc", isQc)
            intent.putExtra("from", from)
            return intent
        }
    }

}
