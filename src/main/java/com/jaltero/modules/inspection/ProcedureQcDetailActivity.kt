/*
 * Hosts the QC form fragment for one processing record and tells its caller whether anything
 * changed. resultValue starts as cancelled. It becomes RESULT_OK when the fragment sends a QC, or
 * when the history screen returns OK. Leaving through back or the toolbar arrow hands it to
 * setResult. The history item opens the history screen for a result, passing whether the record
 * has SN codes, and an OK return reloads the fragment.
 */
package com.jaltero.modules.inspection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.jaltero.BaseActivity
import com.jaltero.newcore.R

/**
 * The QC of one processing record of a procedure: the record's quantities and the QC form
 * (ProcedureQcUpdateFragment); the menu leads to the record's QC history.
 */
class ProcedureQcDetailActivity : BaseActivity() {
    private val HISTORY_REQUEST = 1

    private var processingId: Long = 0
    private var qcMethod: String? = null
    private lateinit var fragment: ProcedureQcUpdateFragment

    // Becomes RESULT_OK once a QC was sent or a history record deleted, so the task list reloads.
    internal var resultValue = Activity.RESULT_CANCELED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_qc_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "工序检验"
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // A missing processingId reads as 0.
        processingId = intent.getLongExtra("processingId", 0)
        qcMethod = intent.getStringExtra("qcMethod")

        // After recreation the fragment already in the container is reused instead of being added
        // again, so the field points at the fragment on screen.
        fragment = supportFragmentManager.findFragmentById(R.id.container) as ProcedureQcUpdateFragment?
                ?: ProcedureQcUpdateFragment.newInstance(processingId, qcMethod).also {
                    supportFragmentManager.beginTransaction().replace(R.id.container, it).commit()
                }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_procedure_qc_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.history) {
            // fragment.hasSn stays false until the fragment's detail has loaded.
            startActivityForResult(ProcedureQcHistoryActivity.newIntent(this, processingId, qcMethod, fragment.hasSn), HISTORY_REQUEST)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == HISTORY_REQUEST && resultCode == Activity.RESULT_OK) {
            resultValue = Activity.RESULT_OK
            fragment.reload()
        }
    }

    override fun onBackPressed() {
        setResult(resultValue)
        finish()
    }

    companion object {
        fun newIntent(context: Context, processingId: Long?, qcMethod: String?): Intent {
            return Intent(context, ProcedureQcDetailActivity::class.java)
                    .putExtra("processingId", processingId)
                    .putExtra("qcMethod", qcMethod)
        }
    }
}
