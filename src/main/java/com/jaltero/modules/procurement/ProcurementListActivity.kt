/*
 * Shows a paged list of procurement orders from ProcurementViewModel, with tab filters, per-order
 * detail and audit actions, search and creation. The list view's refresh and load-more callbacks
 * request pages, and the single subscriber in initData either replaces the rows for page 0 or
 * appends later pages, then stops the refresh indicator. Filter changes, a finished audit and a
 * return from any screen started with REFRESH_REQUEST all show the refresh indicator and reload
 * from page 0. A true "filter" extra starts the screen filtered on status 1 instead of doing a
 * plain first load.
 */
package com.jaltero.modules.procurement

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

import com.jaltero.activity.order.NewProcurementActivity
import com.jaltero.modules.procurement.adapters.ProcurementListAdapter
import com.jaltero.modules.procurement.adapters.ProcurementListTabFilterAdapter
import com.jaltero.modules.procurement.viewmodel.ProcurementViewModel
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_procurement_list.*

open class ProcurementListActivity : AppCompatActivity() {

    companion object {

        /**
         * The "filter" extra is read in initData, and true preselects the first status tab.
         */
        fun newIntent(context: Context, filter: Boolean = false) = Intent(context, ProcurementListActivity::class.java).apply {
            putExtra("filter", filter)
        }
    }

    internal val REFRESH_REQUEST = 0x01

    private

    // Each filter change shows the refresh indicator and passes every selected criterion to the
    // view model; filterDate supplies the start and end, or nulls when no date range is set.
    val mTabFilterAdapter by lazy {
        ProcurementListTabFilterAdapter(this).subscribe {
            findViewById<NCListView>(R.id.ncListView).beginRefreshing()
            mListViewModel.filter(it.status, it.type, it.supplierName, it.dateFilterType,
                    it.filterDate?.first, it.filterDate?.second)
        }
    }

    // ViewModelProviders scopes this view model to the activity, so repeated lookups get the same
    // instance.
    internal val mListViewModel by lazy {
        ViewModelProviders.of(this).get(ProcurementViewModel::class.java)
    }

    // action 1 opens the order detail, action 2 starts the audit
    internal val mAdapter = ProcurementListAdapter().subscribe { order, action ->
        when (action) {
            1 -> {
                // Started for a result so that coming back triggers a page 0 reload in
                // onActivityResult; the last argument is true only for orders of type 2.
                startActivityForResult(ProcurementDetailActivity.newIntent(this,
                        order.procurementOrderId!!,
                        order.procurementOrderNumber!!,
                        order.procurementOrderType == 2), REFRESH_REQUEST)
            }
            // Once the audit completes, the callback reloads the list from page 0.
            2 -> ProcurementAuditHelper(this) {
                findViewById<NCListView>(R.id.ncListView).beginRefreshing()
                mListViewModel.loadProcurements(0)
            }.audit(order)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procurement_list)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        tabFilter.adapter = mTabFilterAdapter
        // A pull to refresh always reloads page 0, while load-more passes the page index supplied
        // by the list view.
        ncListView.setOnRefresh {
            mListViewModel.loadProcurements(0)
        }.setOnLoadData {
            mListViewModel.loadProcurements(it)
        }
        ncListView.adapter = mAdapter
        initData()
    }

    private fun initData() {

        mListViewModel.subscribe {
            if (it.success) {
                loadingPage.dismiss()
                // Page 0 is a fresh load, so the old rows are cleared first; for example, a 30-row
                // page 1 is appended and leaves loading open.
                if (ncListView.page == 0)
                    mAdapter.clear()

                mAdapter.addAll(it.data)

                // fewer than a full page of 30 means there is nothing more to load
                if ((it.data?.size ?: 0) < 30) {
                    ncListView.endRefreshingWithNoMoreData()
                } else {
                    ncListView.endRefreshing()
                }

            } else {
                // On failure, the loading page offers a retry of page 0, and the spinner stops.
                loadingPage.fail(it.msg) {
                    mListViewModel.loadProcurements(0)
                }

                ncListView.endRefreshing()
                showToast(msg = it.msg)
            }
        }

        if (intent.getBooleanExtra("filter", false)) {
            mListViewModel.filter(status = arrayListOf(1))
            mTabFilterAdapter.setInitialStatusIndex(arrayListOf(0))
        } else {
            mListViewModel.loadProcurements(0)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_procurement_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            R.id.search -> {
                startActivity(SearchProcurementsActivity.newIntent(this))
            }
            R.id.add -> {
                startActivityForResult(Intent(this, NewProcurementActivity::class.java), REFRESH_REQUEST)
            }
        }

        // Returning true for every item, handled or not, keeps the superclass from processing any
        // menu selection.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result code, including a cancel, triggers the reload.
        if (requestCode == REFRESH_REQUEST) {
            findViewById<NCListView>(R.id.ncListView).beginRefreshing()
            mListViewModel.loadProcurements(0)
        }

    }
}
