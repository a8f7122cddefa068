/*
 * Lists QC tasks in a recycler, loaded and filtered through a worker whose results arrive in
 * tasksCallback. onCreate builds the adapter and the filter drawer before it binds the worker,
 * since the callback uses the adapter and the drawer's listener calls the worker. Choosing a
 * processing record opens its QC detail for a result, and an OK result reloads the list. The
 * worker is unbound on destroy.
 */
package com.jaltero.modules.inspection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.jaltero.BaseActivity
import com.jaltero.bean.QcTaskSet
import com.jaltero.modules.inspection.adapters.ProcedureQcTaskAdapter
import com.jaltero.modules.inspection.entities.QcTaskListItem
import com.jaltero.modules.inspection.views.QcTaskFilterDrawer
import com.jaltero.modules.inspection.workers.ProcedureQcTaskWorker
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.newcore.R

/**
 * The QC tasks of one procedure: each production with the processing records waiting for QC under
 * it. The filter drawer narrows them by state and QC method; a record opens its QC.
 */
class ProcedureQcTaskActivity : BaseActivity() {
    private val DETAIL_REQUEST = 1

    private lateinit var worker: ProcedureQcTaskWorker
    private lateinit var adapter: ProcedureQcTaskAdapter

    /**
     * This is the callback bound to the worker. On success it replaces the adapter's data and
     * shows the empty text for an empty list. On failure the loading page shows the message, and
     * its retry calls loadData again. The QcTaskSet argument is not used.
     */
    private val tasksCallback: (Boolean, String?, QcTaskSet?, List<QcTaskListItem>?) -> Unit = { success, message, _, list ->
        val loadingPage = findViewById<LoadingPage>(R.id.loading_view)
        if (success) {
            loadingPage.dismiss()
            adapter.setData(list!!)
            findViewById<View>(R.id.empty_text).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        } else {
            loadingPage.fail(message!!) { worker.loadData() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_qc_task)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = intent.getStringExtra("title") ?: "质检任务"
        toolbar.setNavigationOnClickListener { finish() }

        // Without a procedure the tasks of all procedures are listed.
        val procedureId = if (intent.hasExtra("procedureId")) intent.getLongExtra("procedureId", 0) else null

        adapter = ProcedureQcTaskAdapter(this)
        // The detail screen gets the record's id and the item's QC method; item.qcProcessing must
        // be set for any item reported here.
        adapter.onProcessClick = { item ->
            startActivityForResult(ProcedureQcDetailActivity.newIntent(this, item.qcProcessing!!.id, item.qcMethod), DETAIL_REQUEST)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The drawer closes first, and then the worker reloads with the chosen state and QC
        // method.
        findViewById<QcTaskFilterDrawer>(R.id.filter_drawer).onFinishFilterListener = { status, qcMethod ->
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            worker.filter(status, qcMethod)
        }

        worker = ProcedureQcTaskWorker(this)
        // bind gives the worker the procedure id and the callback, so it must come before
        // loadData.
        worker.bind(procedureId, tasksCallback)
        worker.loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_procedure_qc_task, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The filter item opens the drawer from the end side. Returning super keeps the default
        // handling for other items.
        if (item.itemId == R.id.filter) {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.END)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A QC done (or a record deleted) changes the quantities still to check.
        if (requestCode == DETAIL_REQUEST && resultCode == Activity.RESULT_OK) {
            worker.loadData()
        }
    }

    override fun onDestroy() {
        worker.unBind()
        super.onDestroy()
    }

    companion object {
        fun newIntent(context: Context, procedureId: Long?, title: String?): Intent {
            val intent = Intent(context, ProcedureQcTaskActivity::class.java).putExtra("title", title)
            // The extra is left out for a null id, so hasExtra in onCreate can tell all procedures
            // apart from an id of 0.
            if (procedureId != null) intent.putExtra("procedureId", procedureId)
            return intent
        }
    }
}
