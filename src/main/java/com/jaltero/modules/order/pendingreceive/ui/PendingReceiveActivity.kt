/*
 * Hosts the pending-receive list screen, with a supplier multi-select filter and a date filter in
 * the tab header. Each filter selection, and the search query, is pushed into a condition stream
 * on the worker. The worker is shared with child fragments through provideWorker. onCreate must
 * build the filters before setupWorker, because setupWorker's subscription writes into
 * mSupplierFilter, a lateinit field. The add-items menu action stacks a SelectReceiveItemFragment
 * over the container, and closeSelectReceivesItems pops it off the back stack.
 */
package com.jaltero.modules.order.pendingreceive.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem

import com.jaltero.bean.CustomerItem
import com.jaltero.modules.order.pendingreceive.worker.PendingReceiveWorker
import com.jaltero.ncbase.WorkerProvider
import com.jaltero.ncui.activity.BaseActivity
import com.jaltero.ncui.tabfilter2.FilterManager
import com.jaltero.ncui.tabfilter2.filterview.filters.DateChooseFilter
import com.jaltero.ncui.tabfilter2.filterview.filters.MultiSelectFilter
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_pending_receive.*

class PendingReceiveActivity : BaseActivity(), WorkerProvider<PendingReceiveWorker>, Navigator {

    // Lazy, so the worker is built on first use, after the activity exists; every provideWorker
    // call returns this same instance.
    private val mWorker: PendingReceiveWorker by lazy { PendingReceiveWorker(this) }
    private lateinit var mSupplierFilter: MultiSelectFilter<CustomerItem>

    override fun provideWorker() = mWorker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoCloseImeEnable = true
        childFragmentCatchEnable = true
        setContentView(R.layout.activity_pending_receive)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setupFilterView()
        setupWorker()
    }

    private fun setupWorker() {
        // Each supplier list the worker emits replaces the supplier filter's options.
        mWorker.supplierListObservable
                .asObservable()
                .subscribe { mSupplierFilter.refreshData(it) }

        // Starts the supplier fetch and the list load only after the subscription above is in
        // place.
        mWorker.apply {
            getSupplierList()
            refresh()
        }
    }

    private fun setupFilterView() {
        val time = DateChooseFilter.Builder()
                .title("交期")
                .data(listOf(1, 4, 5))
                .subscribe {
                    mWorker.timeCondition.onNext(it)
                }
                .build(baseContext)

        mSupplierFilter = MultiSelectFilter.Builder<CustomerItem>()
                .title("供应商")
                .data(mWorker.supplierListObservable)
                .labelCallback { item -> item.name.orEmpty() }
                .subscribe {
                    mWorker.supplierCondition.onNext(it)
                }
                .build(baseContext)

        // Registers both filters with the header, with supplier first in the tab order.
        FilterManager.Builder()
                .header(header = tabFilterHeader)
                .addChildren(mSupplierFilter, time)
                .build()
    }

    override fun onQuery(query: String) {
        // Search text goes to the same worker as the filters, as a product code or name condition.
        mWorker.productCodeOrNameCondition.onNext(query)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_pending_receive, menu)
        val item = menu?.findItem(R.id.search)
        mSearchView = item?.actionView as SearchView
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            // The add action opens the item picker, then still falls through to the base handler
            // below.
            R.id.action_add_items -> {
                enterSelectReceiveItems()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, PendingReceiveActivity::class.java)
        }
        val FILTER_TAGS = listOf("供应商", "交期")
    }

    override fun enterSelectReceiveItems() {
        // Added rather than replaced, with a back stack entry, so the list stays underneath and
        // closeSelectReceivesItems can pop back to it.
        val fragment = SelectReceiveItemFragment()
        supportFragmentManager.beginTransaction()
                .add(com.minovia.materials.R.id.container, fragment, "select_items")
                .addToBackStack("select_items")
                .commit()
    }

    override fun closeSelectReceivesItems() {
        supportFragmentManager.popBackStack()
    }

}
