/*
 * Lists the quality-check history for one processing id, lets the user delete an entry after
 * confirming, and reports through the activity result whether anything was deleted. onCreate reads
 * the extras and binds a ProcedureQcHistoryWorker to the id, the method and historyCallback. It
 * then loads either the multi-QC history or the plain history, depending on whether qcMethod
 * equals FROMSCANPRODUCTION. Every load ends in historyCallback, whether it is the first load, a
 * retry or a reload after a deletion, and historyCallback updates the loading view, the empty view
 * and the adapter. The worker is unbound in onDestroy.
 */
package com.jaltero.modules.inspection

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.jaltero.BaseActivity
import com.jaltero.bean.QcHistory
import com.jaltero.modules.inspection.adapters.ProcedureQcHistoryAdapter
import com.jaltero.modules.inspection.workers.ProcedureQcHistoryWorker
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_procedure_qc_history.*

class ProcedureQcHistoryActivity : BaseActivity() , ProcedureQcHistoryAdapter.OnAdapterItemActionListener {


    // Lazy, so it is created when onCreate first sets isSn and the listeners; this same instance
    // is attached to recycler_view.
    val adapter by lazy { ProcedureQcHistoryAdapter(this) }

    private var worker: ProcedureQcHistoryWorker? = null

    // Result code sent in onBackPressed: it stays 0 (Activity.RESULT_CANCELED) unless a deletion
    // succeeds, which sets -1 (Activity.RESULT_OK).
    private var resultValue = 0

    // Kept as a field so that retries and post-delete reloads pick the same load method as
    // onCreate.
    private var qcMethod: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_qc_history)
        setSupportActionBar(toolbar25)
        supportActionBar!!.title = "检验历史"
        // The navigation arrow goes through onBackPressed, so it also sets the result.
        toolbar25.setNavigationOnClickListener { onBackPressed() }

        // A missing id reads as 0L.
        val processId = intent.getLongExtra("processingId", 0L)
        qcMethod = intent.getStringExtra("qcMethod")
        val isSn = intent.getBooleanExtra("isSn", false)


        adapter.isSn = isSn

        worker = ProcedureQcHistoryWorker(this)
        // The worker hands its results to historyCallback, so binding comes before either load
        // call.
        worker!!.bind(processId, qcMethod,historyCallback)

        // Opens the per-serial-number history for the tapped record's processing id and qualified
        // flag.
        adapter.setOnSnRecordListener{ processingid, qualified ->
            startActivity(QcHistorySnActivity.newIntent(this, processingid, qualified))
        }

        adapter.setListener(this)


        recycler_view.layoutManager = LinearLayoutManager(this@ProcedureQcHistoryActivity)
        recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this@ProcedureQcHistoryActivity)
                .sizeResId(R.dimen.margin_16)
                .color(Color.TRANSPARENT)
                .showLastDivider()
                .build())
        recycler_view.adapter = adapter

        if(qcMethod == "FROMSCANPRODUCTION") {
            worker?.loadDataForMultiQc()
        } else {
            worker?.loadData()
        }
    }


    // Declared as a property, so it is initialized during construction and is already set when
    // onCreate passes it to bind. It always dismisses the ProgressDialog, because the delete flow
    // leaves that dialog open until the reload returns here.
    private val historyCallback: (Boolean, String?, List<QcHistory>?) -> Unit = { success, errorMsg, data ->
        ProgressDialog.dismiss()
        if(success) {
            loading_view.dismiss()
            if (data == null || data.isEmpty()) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }


            // A null list on success only shows the empty view; the adapter keeps its previous
            // rows.
            if (data != null) {
                adapter.setAll(data)
            }
        } else {
            // retry reloads the history the same way as onCreate
            loading_view.fail(errorMsg!!) {
                if(qcMethod == "FROMSCANPRODUCTION") {
                    worker?.loadDataForMultiQc()
                } else {
                    worker?.loadData()
                }
            }
        }
    }




    override fun onItemClick(position: Int, value: QcHistory) {
        // An execution_type of 0 picks the first label; any other value, for example 1, picks the
        // second.
        val executionType = if (value.execution_type == 0) {
            "合格品"
        } else {
            "次品"
        }

        val messageBuilder = StringBuilder("确定要删除 ")
                .append(value.staff!!.name)
                .append(" ")
                .append(value.create_time)
                .append(" ")
                .append("检验的")
                .append(executionType)
                .append("吗?")

        AlertDialog.Builder(this)
                .setMessage(messageBuilder)
                .setTitle("提示")
                .setPositiveButton("确定") { v, i ->
                    ProgressDialog.show(this)
                    // On success the progress dialog stays open until historyCallback dismisses it
                    // after the reload; on failure it is dismissed here, and the error is shown as
                    // a toast.
                    worker!!.deleteHistoryItem(value.id) { success, errorMsg ->
                        if (success) {
                            if(qcMethod == "FROMSCANPRODUCTION") {
                                worker?.loadDataForMultiQc()
                            } else {
                                worker?.loadData()
                            }
                            // Any successful deletion makes the caller receive RESULT_OK on
                            // return.
                            resultValue = -1
                        } else {
                            ProgressDialog.dismiss()
                            ToastUtil.show(this@ProcedureQcHistoryActivity,errorMsg)
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .show()
    }


    override fun onDestroy() {
        // Releases the worker bound in onCreate before the activity is torn down.
        worker!!.unBind()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The result is set before finish so that the caller receives it.
        setResult(resultValue)
        finish()
    }

    companion object {
        /**
         * Keys must match the ones onCreate reads; a null processingId or isSn reads back as 0L or
         * false.
         */
        fun newIntent(context: Context, processingId: Long?, qcMethod: String?, isSn: Boolean?): Intent {
            return Intent(context, ProcedureQcHistoryActivity::class.java).also {
                it.putExtra("processingId", processingId)
                it.putExtra("qcMethod", qcMethod)
                it.putExtra("isSn", isSn)
            }
        }
    }
}
