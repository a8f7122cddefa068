/*
 * Connects the inventory list screen to InventoryListViewModel. A refresh asks for page 0, and
 * pulling up asks for the page the list view passes. Every answer arrives through subscribeList. A
 * first page also clears the rows and refills the category and spec filters, and a page shorter
 * than pageSize ends paging. A choice in the tab filter starts the refresh and then calls filter
 * with the new criteria. Warehouses for that filter load in onCreate, and a scanned material
 * number opens the search screen.
 */
package com.jaltero.inventory.manage.ui

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.adapter.InventoryManageListAdapter
import com.jaltero.inventory.manage.adapter.InventoryTabFilterAdapter
import com.jaltero.inventory.manage.model.MaterialAttributeModel
import com.jaltero.inventory.manage.viewmodel.InventoryListViewModel
import com.jaltero.ncui.utils.showToast
import kotlinx.android.synthetic.main.inventory_activity_manage_list.*

/**
 * The inventory list (route /inventory/InventoryManageActivity): each material with its stock,
 * filtered by warehouse and bin, category, specs, type and stock state, paged by pulling up. A row
 * opens its inventory detail; search and scanning a material's QR code lead to the search screen.
 */
class InventoryManageListActivity : AppCompatActivity() {
    // onActivityResult compares against this request code to pick out the scan result.
    private val SCAN_REQUEST = 1

    private val mViewModel: InventoryListViewModel by lazy {
        ViewModelProviders.of(this).get(InventoryListViewModel::class.java)
    }

    // A material without rootItemId still opens the detail screen, with an empty id.
    private val mAdapter = InventoryManageListAdapter().subscribe {
        startActivity(InventoryDetailActivity.newIntent(this, it.rootItemId ?: ""))
    }

    // Built on first use, which is when onCreate sets it on tabFilter; its handler uses ncListView
    // and mViewModel.
    private val mTabFilterAdapter by lazy {
        InventoryTabFilterAdapter(this).subscribe {
            // beginRefreshing runs before filter, so the list shows that it is loading while the
            // new criteria are applied.
            ncListView.beginRefreshing()
            mViewModel.filter(it.warehouse, it.state, it.attributes, it.category, it.isOverStock, it.type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.inventory_activity_manage_list)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        tabFilter.adapter = mTabFilterAdapter
        // A refresh always asks for page 0, and setOnLoadData passes on the page number that the
        // list view supplies.
        ncListView.setOnRefresh { mViewModel.loadInventoryList(0) }
                .setOnLoadData { mViewModel.loadInventoryList(it) }
        ncListView.setAdapter(mAdapter)

        mViewModel.subscribeList {
            if (it.success) {
                loadingPage.dismiss()
                // The list view's page tells whether this answer is a first page. Old rows are
                // dropped only then, so later pages append.
                if (ncListView.page == 0) {
                    mAdapter.clear()
                    // Categories and specs come with the first page of each query.
                    it.data?.categories?.let { categories -> mTabFilterAdapter.categoryData = categories }
                    it.data?.attributes?.let { attributes ->
                        val map = HashMap<MaterialAttributeModel, List<String>>()
                        // Each spec maps to its values, and a spec without values maps to an empty
                        // list.
                        attributes.forEach { attr -> map[attr] = attr.attributes ?: emptyList() }
                        mTabFilterAdapter.attributeData = map
                    }
                }
                mAdapter.addAll(it.data?.data)
                // A missing data list counts as 0 rows. If pageSize were 20, an answer of 13 rows
                // would stop further loading, while 20 rows would leave paging open.
                if ((it.data?.data?.size ?: 0) < InventoryListViewModel.pageSize) {
                    ncListView.endRefreshingWithNoMoreData()
                } else {
                    ncListView.endRefreshing()
                }
            } else {
                ncListView.endRefreshing()
                // A failed first page is replaced by an error page whose retry reloads page 0. A
                // failed later page shows only a toast and keeps the rows already loaded.
                if (ncListView.page == 0) {
                    loadingPage.fail(it.msg) { mViewModel.loadInventoryList(0) }
                } else {
                    showToast(this, it.msg)
                }
            }
        }
        val warehouses = mViewModel.loadWarehouse().subscribe {
            if (it.success) {
                mTabFilterAdapter.warehouseData = it.data
            } else {
                showToast(this, it.msg)
            }
        }
        // The warehouse subscription is handed to the view model through addDisposable and is not
        // kept by the activity.
        mViewModel.addDisposable(warehouses)
        // This call comes after subscribeList is registered, so the answer to the first load is
        // handled there.
        mViewModel.loadInventoryList(0)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.inventory_menu_manage_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> startActivity(SearchInventoryActivity.newIntent(this, null))
            R.id.scan -> startActivityForResult(ScanActivity.newIntent(this), SCAN_REQUEST)
        }
        // Every item reports handled, including items not matched above.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and other request codes are ignored.
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
            // A material's QR code carries its number; the search screen looks it up.
            ScanActivity.onResult(data) { rootItemNo, _ ->
                if (rootItemNo.isNullOrBlank()) {
                    showToast(this, getString(R.string.inventory_scan_unknown))
                } else {
                    startActivity(SearchInventoryActivity.newIntent(this, rootItemNo))
                }
            }
        }
    }
}
