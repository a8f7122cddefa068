/*
 * Screen that lists the SN records of one QC execution. newIntent packs the execution id and the
 * qualified flag as extras. onCreate reads them back, sets up the toolbar and a refreshable list
 * with a count header, binds the worker to snRecordsCb and starts the first load. Pull-to-refresh
 * and the failure page's retry both call loadData again, and onDestroy unbinds the worker.
 */
package com.jaltero.modules.inspection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.jaltero.modules.inspection.adapters.SnRecordAdapter
import com.jaltero.modules.inspection.workers.QcHistorySnWorker
import com.jaltero.modules.procedure.entities.SnRecordsBean
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.newcore.R
import com.jaltero.widgets.RefreshRecyclerView

import java.io.Serializable

class QcHistorySnActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context, qcExecutionId: Long?, isQualified: Boolean?): Intent {
            val intent = Intent(context, QcHistorySnActivity::class.java)
            // The boxed values go in as Serializable; onCreate reads a null id back as 0 and a
            // null flag as false.
            intent.putExtra("qcExecutionId", qcExecutionId as Serializable?)
            intent.putExtra("isQualified", isQualified as Serializable?)
            return intent
        }
    }

    var headText: TextView? = null
    /**
     * Picks the header label; onCreate sets it from the intent.
     */
    var isQualified = false

    private val adapter: SnRecordAdapter by lazy { SnRecordAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qc_history_sn)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar25))
        supportActionBar!!.title = "SN码列表"
        findViewById<Toolbar>(R.id.toolbar25).setNavigationOnClickListener { finish() }
        val qcExecutionId = intent.getLongExtra("qcExecutionId", 0)
        isQualified = intent.getBooleanExtra("isQualified", false)
        // Inflated without attaching, so that addHeaderView can place it; only snRecordsCb sets
        // its text.
        headText = layoutInflater.inflate(R.layout.sn_record_header_view, findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).headerContainer, false) as TextView
        findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).addHeaderView(headText!!)
        findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.line).colorResId(R.color.line).build()
        )
        findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).setOnRefresh { worker.loadData() }

        // Bound before the first load so that results reach snRecordsCb; the lazy worker and this
        // callback already exist here because property initializers run during construction.
        worker.bind(qcExecutionId, snRecordsCb)
        worker.loadData()
    }

    private val worker: QcHistorySnWorker by lazy {
        QcHistorySnWorker(this)
    }

    /**
     * Ends the refresh spinner in both cases. On success it hides the loading page, fills the
     * adapter and shows the record count; for example, 12 records with isQualified true give the
     * qualified label followed by 12.
     */
    private val snRecordsCb: (Boolean, String?, List<SnRecordsBean>?) -> Unit = { success, message, records ->
        findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithSuccess()
        if (success) {
            findViewById<LoadingPage>(R.id.loading_view).dismiss()
            adapter.setSnData(records)
            if (isQualified) {
                headText!!.text = "合格品  ${records!!.size}"
            } else {
                headText!!.text = "次品  ${records!!.size}"
            }
        } else {
            // The failure page shows the message and retries by loading again.
            findViewById<LoadingPage>(R.id.loading_view).fail(message!!) {
                worker.loadData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        worker.unBind()
    }
}
