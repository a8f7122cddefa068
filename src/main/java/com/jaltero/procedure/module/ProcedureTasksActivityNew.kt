/*
 * Shows the tasks of one procedure as a two-page pager, with products on page 0 and machines on
 * page 1, and relays events between the two fragments. When a product is picked, its id is stored
 * and passed to the machine fragment; the machine filter popup turns its option indexes into
 * status codes for that same fragment. The "more" popup menu is built only once the products
 * fragment reports its share status, so until then the more action does nothing. Search, assign
 * and batch actions start other screens, and on return a share-assign request without OK data
 * reloads the products fragment's worker attributes.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltero.ncbase.utils.StatusBarUtil
import com.jaltero.ncui.adapters.SimpleFragmentAdapter
import com.jaltero.ncui.popup.NCPopupMenu
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.view.MachineFilterView
import kotlinx.android.synthetic.main.pd_procedure_tasks_new_activity.*

@Route(path = "/procedure/productionListActivity")
class ProcedureTasksActivityNew : BaseActivity(), ProcedureProductsListFragmentNew.ISelectProduct {
    // Lazy, so the filter view is built on first use, when the activity already exists and can
    // serve as its Context.
    private val mMachineFilterView: MachineFilterView by lazy {
        MachineFilterView(this@ProcedureTasksActivityNew)
    }
    // Both fragments are lateinit and are set in initView; any callback that reads them before
    // onCreate finishes would throw UninitializedPropertyAccessException.
    private lateinit var mProductsFragment: ProcedureProductsListFragmentNew
    private lateinit var mMachinesFragment: ProcedureMachineListFragment
    // Starts as the "procedureId" extra and is replaced by each product selection, so later
    // searches use the most recently selected id.
    private var mProcedureId: Long = 0L
    // Stays null until the products fragment reports share status through initMorePop.
    var mPopupMenu: NCPopupMenu? = null
    companion object {
        /**
         * Puts the id and title into extras; initView reads the id back with getLongExtra and a
         * default of 0.
         */
        fun newIntent(context: Context, procedureId: Long?, title: String?, from: Int = 0): Intent {
            val intent = Intent(context, ProcedureTasksActivityNew::class.java)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("title", title)
            return intent
        }

        /**
         * Request codes for startActivityForResult; REFRESH_REQEUST is also passed as an extra to
         * the assign and batch screens.
         */
        const val REFRESH_REQEUST = 0
        const val SEARCH_REQUEST = 1
        const val ShARE_ASSIGN_REQEUST = 2
    }

    // setContentView must come before initView, because initView uses views from this layout
    // through synthetic properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.statusBarDarkMode(this, true)
        setContentView(R.layout.pd_procedure_tasks_new_activity)
        initView()
    }

    // Called by the products fragment, which passes the selected id on to the machine fragment.
    override fun onSelectProduct(production: Long) {
        mProcedureId = production
        mMachinesFragment.setProductionId(production)
    }

    private fun initView() {
        setSupportActionBar(tbProcedureTaskList)
        tvTitle.text = "工序任务"
        tbProcedureTaskList.setNavigationOnClickListener {
            finish()
        }
        // If the extra is missing, the id is 0L.
        mProcedureId = intent.getLongExtra("procedureId", 0L)
        mProductsFragment = ProcedureProductsListFragmentNew.newInstance(mProcedureId)
        mMachinesFragment = ProcedureMachineListFragment.newInstance(mProcedureId)
        // The list order fixes the page indexes: products are 0 and machines are 1, and
        // onPageSelected and the search branches depend on these indexes.
        vpTaskPage.adapter = SimpleFragmentAdapter(supportFragmentManager,
            mutableListOf(mProductsFragment, mMachinesFragment),
            resources.getStringArray(R.array.procedure_task_tab).asList()
        )
        tabLayout.setViewPager(vpTaskPage)
        // Disabled at start because the pager opens on the products page, which has no machine
        // filter.
        rlMachineFilter.isEnabled = false
        vpTaskPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The adapter holds two fragments, so only positions 0 and 1 occur.
            override fun onPageSelected(position: Int) {
                when (position){
                    0 -> {
                        ivMachineFilter.visibility = View.GONE
                        rlMachineFilter.isEnabled = false
                    }
                    1 -> {
                        ivMachineFilter.visibility = View.VISIBLE
                        rlMachineFilter.isEnabled = true
                    }
                }

            }

        })
        // Map the selected filter options to machine status codes
        mMachineFilterView.onMultiSelectedListener = {machineTypes->
            val machineStatuses = mutableListOf<Int>()
            for (machineType in machineTypes){
                // For example, if options 0 and 4 are selected, the machine fragment is filtered
                // by statuses [2, 0].
                when(machineType){
                    0 -> {
                        machineStatuses.add(2)
                    }
                    1 -> {
                        machineStatuses.add(1)
                    }
                    2 -> {
                        machineStatuses.add(3)
                    }
                    3 -> {
                        machineStatuses.add(4)
                    }
                    4 -> {
                        machineStatuses.add(0)
                    }
                }
            }
            mMachinesFragment.filter(machineStatuses)
        }
        // The popup is anchored to the toolbar.
        rlMachineFilter.setOnClickListener {
            mMachineFilterView.show(tbProcedureTaskList)
        }

        // Each time the products fragment reports share status, a new popup is built with the
        // current mProcedureId and replaces the previous one.
        mProductsFragment.setOnLoadShareStatus {
            shareStatus -> initMorePop(mProcedureId,shareStatus)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.pd_procedure_task_menu_new, menu)
        return true
    }

    // super's result is returned in every case, including after a handled item.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_search -> {
                // The products search returns a result under SEARCH_REQUEST; the machine search is
                // started without waiting for a result.
                when (vpTaskPage.currentItem) {
                    0 -> {
                        startActivityForResult(
                            SearchProductionActivity.newIntent(
                                this,
                                mProcedureId,
                                mProductsFragment.shareAssigneeStatus
                            ), SEARCH_REQUEST
                        )
                    }
                    1 -> {
                        startActivity(SearchProcedureMachineActivity.newIntent(this, mProcedureId))
                    }
                }
            }
            R.id.action_more -> {
                // The window is dimmed only when a popup exists to show; the dismiss listener
                // brings it back to full opacity.
                if (mPopupMenu != null) alphaWindow(0.5f)
                mPopupMenu?.show()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initMorePop(procedureId: Long, canShare: Int) {
        mPopupMenu = NCPopupMenu(this, tbProcedureTaskList, Gravity.END)
        val anchorView = findViewById<View>(R.id.anchorView)
        mPopupMenu = NCPopupMenu(this, anchorView, Gravity.END)
        mPopupMenu?.inflateMenu(R.menu.menu_procedure_tasks)
        // The assign-work item is visible only when canShare is 1.
        mPopupMenu?.findItemById(R.id.assignWork)?.isVisible = canShare == 1
        mPopupMenu?.setOnMenuItemClickListener {
            when(it.itemId){
                // Does the same as the toolbar search, but for products it passes an extra true
                // flag to SearchProductionActivity.
                R.id.sacn->{
                    when (vpTaskPage.currentItem) {
                        0 -> {
                            startActivityForResult(
                                SearchProductionActivity.newIntent(
                                    this,
                                    mProcedureId,
                                    mProductsFragment.shareAssigneeStatus,
                                    true
                                ), SEARCH_REQUEST
                            )
                        }
                        1 -> {
                            startActivity(SearchProcedureMachineActivity.newIntent(this, mProcedureId))
                        }
                    }
                }
                R.id.assignWork -> {
                    // Uses the procedureId captured when the popup was built, not the current
                    // mProcedureId.
                    mProductsFragment.getFilterParams { filterType: Int, stateRange: Pair<String, String>?, keyStep: Int, checkItemId: Int ->
                            startActivityForResult(
                                    AssignWorkerActivity.newIntent(
                                            this,
                                            procedureId,
                                            filterType,
                                            keyStep,
                                            stateRange,
                                            REFRESH_REQEUST
                                    ), ShARE_ASSIGN_REQEUST
                            )
                    }
                }
                R.id.batchWork -> {
                    mProductsFragment.getFilterParams { filterType: Int, stateRange: Pair<String, String>?, keyStep: Int, checkItemId: Int ->
                        // Unparsable range values fall back to 0
                        var rangeStart = 0L
                        var rangeEnd = 0L
                        // A null range leaves both bounds at 0. For ("10", "abc"), rangeStart is
                        // set to 10 before the second parse throws, so rangeEnd stays 0.
                        if (stateRange != null) {
                            try {
                                rangeStart = stateRange.first.toLong()
                                rangeEnd = stateRange.second.toLong()
                            } catch (e: Exception) {
                            }
                        }
                        // Started with REFRESH_REQEUST as its request code.
                        startActivityForResult(
                            BatchWorkActivity.newIntent(
                                this,
                                procedureId,
                                "",
                                filterType,
                                keyStep,
                                rangeStart,
                                rangeEnd,
                                checkItemId,
                                REFRESH_REQEUST
                            ), REFRESH_REQEUST
                        )
                    }
                }
            }
        }
        // Undoes the 0.5 dimming applied when the popup was shown.
        mPopupMenu?.setOnDismissListener{
            alphaWindow(1f)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When the result is not OK or carries no data, only a share-assign return triggers a
        // reload of the products fragment's worker attributes.
        if (data == null || resultCode != Activity.RESULT_OK) {
            if (requestCode == ShARE_ASSIGN_REQEUST) {
                mProductsFragment.mWorker.loadAttributes()
            }
        } else {
            when (requestCode) {
                SEARCH_REQUEST -> {
                    val query = data.getStringExtra("query")
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
