/*
 * Shows a paged, filterable list of materials and returns the rows the user checks to the activity
 * that launched it. Callers build the launch intent with newIntent and read the result with
 * onResult, both keyed by the same extra names. loadData picks a view-model loader from the order
 * type, and initData registers the one observer that turns every response into list rows and
 * filter-tab attributes. Filter tabs, the category dialog, the search box and a scan result each
 * call beginRefreshing and then change the view model's query.
 */
package com.minovia.nccomponents.materials

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton

import com.minovia.nccomponents.R
import com.minovia.nccomponents.materials.adapter.MaterialListAdapter
import com.minovia.nccomponents.materials.adapter.MaterialTabFilterAdapter
import com.minovia.nccomponents.materials.model.CPMaterialCategoryModel
import com.minovia.nccomponents.materials.model.MaterialAttributesModel
import com.minovia.nccomponents.materials.model.MaterialItemModel
import com.minovia.nccomponents.materials.viewModel.CPAddMaterialViewModel
import com.minovia.nccomponents.scanqr.CPScanActivity
import com.jaltero.ncui.utils.ncHideKeyboard
import com.jaltero.ncui.utils.showToast

import kotlinx.android.synthetic.main.cp_activity_add_material.*

class AddMaterialActivity : AppCompatActivity() {

    // Null means the caller did not supply the value; onCreate maps the -1 defaults back to null.
    private var mOrderType: Int? = null
    private var mCustomerId: Long? = null
    private var mSearchView: SearchView? = null

    // Request code that onActivityResult checks to recognise results coming back from the scan
    // screen.
    private val SCAN_REQUEST = 0x01
    // Resolved on first use, so the provider is only asked for the view model once the activity
    // exists.
    private val mListViewModel: CPAddMaterialViewModel by lazy {
        ViewModelProviders.of(this)[CPAddMaterialViewModel::class.java]
    }

    // Lazy because the adapter needs the activity as its context; onCreate forces it when
    // assigning tabFilter.adapter. Picking a tab starts a refresh and filters by that tab's type
    // and attributes.
    private val mTabFilterAdapter by lazy {
        MaterialTabFilterAdapter(this).subscribe {
            ncListView.beginRefreshing()
            mListViewModel.filter(it.type, it.attrs)
        }
    }

    // Only an explicit false from the adapter unchecks select-all. The listener is detached first
    // so that setting isChecked does not call selectAll(false) and clear every row the user still
    // has checked. It is then reattached as a new lambda that targets the adapter passed to the
    // callback.
    internal val mAdapter = MaterialListAdapter().subscribe { _, isCheckAll, materialListAdapter ->
        if (isCheckAll == false) {
            rbSelectAll.setOnCheckedChangeListener(null)
            rbSelectAll.isChecked = false
            rbSelectAll.setOnCheckedChangeListener { _, isChecked ->
                materialListAdapter.selectAll(isChecked)
            }
        }
    }

    // Listener for the select-all button, attached at the end of onCreate.
    private val changeListner = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        mAdapter.selectAll(isChecked)
    }

    // Choosing a category reloads by its id and shows its name on the chip. A null model clears
    // the category and hides the chip.
    private val mCategoryFragment = MaterialCategoryFragment.newInstance()
            .subscribe { model: CPMaterialCategoryModel? ->
                ncListView.beginRefreshing()
                mListViewModel.category(model?.id)
                if (model != null) {
                    viewSelectCategory.visibility = View.VISIBLE
                    btnSelectCategory.text = model.name
                } else {
                    viewSelectCategory.visibility = View.GONE
                }
            }

    companion object {
        /**
         * The receiving side reads these extras with -1 defaults, so an omitted value arrives as
         * null after onCreate.
         */
        fun newIntent(context: Context,
                      orderType: Int? = null,
                      customerId: Long? = null): Intent {
            val intent = Intent(context, AddMaterialActivity::class.java)
            intent.putExtra("orderType", orderType)
            intent.putExtra("customerId", customerId)
            return intent
        }

        /**
         * Passes null to the callback when data is null or carries no "selectItems" list.
         */
        fun onResult(data: Intent?,
                     result: (List<MaterialItemModel>?) -> Unit): Unit {
            result(data?.getParcelableArrayListExtra("selectItems"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cp_activity_add_material)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        rbSelectAll.setButtonDrawable(com.jaltero.ncui.R.drawable.select_radio_drawable)
        // The -1 defaults mark absent extras. A real customer id of -1 is therefore also treated
        // as absent.
        mOrderType = intent.getIntExtra("orderType", -1)
        mCustomerId = intent.getLongExtra("customerId", -1L)
        if (mCustomerId == -1L) {
            mCustomerId = null
        }
        if (mOrderType == -1)
            mOrderType = null

        tabFilter.adapter = mTabFilterAdapter

        // A pull-to-refresh clears select-all and reloads page 0. Load-more passes the page number
        // supplied by the list view.
        ncListView
                .setOnRefresh {
                    rbSelectAll.isChecked = false
                    loadData(page = 0)
                }
                .setOnLoadData {
                    loadData(page = it)
                }

        ncListView.setAdapter(mAdapter)

        btnCategory.setOnClickListener {
            mCategoryFragment.show(supportFragmentManager, "categoryDialog")
        }

        btnSelectCategory.setOnClickListener {
            ncListView.beginRefreshing()
            mListViewModel.category(null)
            viewSelectCategory.visibility = View.GONE
        }

        // The selection is copied into an ArrayList because putParcelableArrayListExtra only
        // accepts that type.
        btnConfirm.setOnClickListener {
            if (mAdapter.getSelectItems().isEmpty()) {
                showToast("请选择要添加的物料")
            } else {
                val intent = Intent()
                val arrayList = arrayListOf<MaterialItemModel>()
                arrayList.addAll(mAdapter.getSelectItems())
                intent.putParcelableArrayListExtra("selectItems", arrayList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        rbSelectAll.setOnCheckedChangeListener(changeListner)
        initData()
    }

    // The observer is registered before the first loadData, so the initial response is not missed.
    private fun initData() {
        mListViewModel.subscribeListObserver {
            if (it.success) {
                loadingPage.dismiss()
                // Page 0 means a fresh load, so old rows are dropped; later pages are appended.
                if (ncListView.page == 0) {
                    mAdapter.clear()
                }
                if (it.data?.data?.isNotEmpty() == true)
                    mAdapter.addAll(it.data?.data)
                // A short page ends paging. For example, if pageSize were 20 and 12 rows arrived,
                // no further load is offered. A null list counts as 0 rows.
                if ((it.data?.data?.size ?: 0) < CPAddMaterialViewModel.pageSize)
                    ncListView.endRefreshingWithNoMoreData()
                else
                    ncListView.endRefreshing()
                // Each attribute model maps to its own copy of its values, or to an empty list
                // when they are null. This map fully replaces the tab adapter's data.
                val attributesMap = hashMapOf<MaterialAttributesModel, List<String>>()
                it.data?.attributes?.forEach { item ->
                    val attributes = mutableListOf<String>()
                    if(item.attributes?.isNotEmpty()==true){
                        attributes.addAll(item.attributes!!)
                    }
                    attributesMap[item] = attributes
                }
                mTabFilterAdapter.attributesData = attributesMap

            } else {
                // The failure page's retry action reloads from page 0.
                loadingPage.fail(it.msg) { loadData(0) }
                ncListView.endRefreshing()
                showToast(it.msg)
            }
        }
        loadData(0)
    }

    // Order type 1 loads the customer's materials, 2 the supplier's and 3 all materials. Any other
    // value, null included, loads nothing.
    internal fun loadData(page: Int) {
        if (mOrderType == 1) {
            mListViewModel.loadCustomerMaterials(mCustomerId, page)
        } else if (mOrderType == 2) {
            mListViewModel.loadSupplierMaterial(mCustomerId, page)
        } else if (mOrderType == 3) {
            mListViewModel.loadMaterials(page)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.cp_menu_add_material, menu)
        //创建搜索框
        val item = menu?.findItem(R.id.app_bar_search)
        mSearchView = item?.actionView as SearchView
        mSearchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting runs the search and hides the keyboard. Returning true marks the event as
            // handled.
            override fun onQueryTextSubmit(query: String?): Boolean {
                ncListView.beginRefreshing()
                mListViewModel.search(query)
                ncHideKeyboard(this@AddMaterialActivity, toolbar)
                return true
            }

            // Returning false keeps default handling, so typing alone does not search.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })
        item?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                mSearchView?.onActionViewExpanded()
                return true
            }

            // Collapsing the search clears the query with null and reloads the list.
            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                ncListView.beginRefreshing()
                mListViewModel.search(null)
                mSearchView?.onActionViewCollapsed()
                return true
            }

        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.scan -> startActivityForResult(CPScanActivity.newIntent(this), SCAN_REQUEST)
        }
        // True is returned for every item, whether or not it matched.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scanned code becomes the search query. setQuery is called with submit false, so the
        // listener does not run a second search.
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
            CPScanActivity.onResult(data) { code, _ ->
                ncListView.beginRefreshing()
                mListViewModel.search(code)
                mSearchView?.setQuery(code, false)
            }
        }
    }
}
