/*
 * Shows a paged, pull-to-refresh list of one procedure's tasks, with a filter drawer and an
 * overflow popup. onCreate binds a ProcedureTasksWorker to tasksCallback and starts the first
 * load; every later page, refresh or filter result comes back through that same callback. The
 * callback fills the adapter, ends the refresh state, updates the header total and rebuilds the
 * popup. Criteria from the drawer arrive through filterCallback and are kept in the m* fields, so
 * they can be passed to the assign screen and sent again once it returns. onDestroy unbinds the
 * worker.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseQRScanActivity
import com.jaltero.NewCoreApp
import com.jaltero.bean.ProcedureTaskItem
import com.jaltero.bean.ProcedureTaskSet
import com.jaltero.formatDecimal
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.adapters.ProcedureTaskAdapter
import com.jaltero.modules.procedure.entities.ProcedureSpecParams
import com.jaltero.modules.procedure.workers.ProcedureTasksWorker
import com.jaltero.newcore.R
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener
import com.jaltero.widgets.popupmenu.PopupMenu
import com.jaltero.widgets.popupmenu.PopupMenuItem
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_procedure_tasks.*
import kotlinx.android.synthetic.main.procedure_task_header.view.*
import java.io.Serializable

class ProcedureTasksActivity : BaseQRScanActivity(), ProcedureTaskAdapter.OnAdapterActionListener {

    /**
     * Request code for the detail screen: a RESULT_OK returned under it reloads the list. Its
     * value differs from CODE_FILTER (0), so the two results are told apart.
     */
    private val REFRESH_REQUEST = 1
    private var procedureId: Long? = null
    private var adapter: ProcedureTaskAdapter? = null
    private var worker: ProcedureTasksWorker? = null
    private var headerView: View? = null
    private var title = ""
    /**
     * The last criteria from the drawer. onActivityResult treats a null or 0 start time as no
     * filter set.
     */
    var mStatus = 0
    var mAssign = 0
    var mStartTime: Long? = 0L
    var mEndTime: Long? = 0L
    var mTags: List<Long>? = emptyList()
    var mAttrs: List<ProcedureSpecParams>? = emptyList()
    var mFilterMenu: PopupMenuItem? = null
    var mAssignWork: PopupMenuItem? = null
    var mPopupMenu: PopupMenu? = null

    /**
     * Records the criteria, shows the spinner and asks the worker to filter; the worker's reply
     * then comes through tasksCallback. The final Unit makes the lambda return Unit.
     */
    private val filterCallback = { status: Int, assign: Int, startTime: Long?, endTime: Long?, tags: List<Long>?, attrs: List<ProcedureSpecParams>? ->
        mStatus = status
        mAssign = assign
        mStartTime = startTime
        mEndTime = endTime
        mTags = tags
        mAttrs = attrs
        refresh_recycler_view.beginRefreshing()
        worker?.filter(status, assign, startTime, endTime, tags, attrs)
        drawer_layout.closeDrawer(Gravity.END)
        Unit
    }

    /**
     * Only the value 1 adds the assign entry to the popup in initMorePop.
     */
    private var allowShareAssignee = 0
    private val tasksCallback = { isOk: Boolean, message: String?, tasks: ProcedureTaskSet? ->
        if (isOk) {
            // A missing flag counts as 0, which hides the assign entry.
            allowShareAssignee = if (tasks?.allowShareAssignee != null) tasks?.allowShareAssignee as Int else 0
            // The drawer is disabled in onCreate and is enabled only after the first successful
            // load.
            drawer_layout.setEnabled(true)

            if (loading_view.visibility == View.VISIBLE) {
                loading_view.visibility = View.GONE
            }

            // Page 0 is a refresh or filter result, so the old rows are dropped; higher pages
            // append to them.
            if (refresh_recycler_view.page == 0) {
                adapter!!.clear()
            }
            tasks!!

            // A short page ends paging. A full page lets load-more ask again, and an empty or null
            // list on that next call also ends with no more data.
            tasks.productsPSecInfos?.let {
                if (it.isNotEmpty()) {
                    adapter!!.addAll(it)
                    if (it.size < ProcedureTasksWorker.PAGE_SIZE) {
                        refresh_recycler_view.endRefreshingWithNoMoreData()
                    } else {
                        refresh_recycler_view.endRefreshingWithSuccess()
                    }

                    for (item in it) {
                        item.shareAssignees?.size
                    }

                } else {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                }
            } ?: refresh_recycler_view.endRefreshingWithNoMoreData()

            // The total uses the number of decimals set in the system config.
            headerView!!.total_number_text.text = tasks.totalIdeallyProductNum.formatDecimal(SystemConfigHelper.getLengthOfQuantity())

            // Rebuilt after each success so the assign entry follows the newest flag. Until the
            // first success, mPopupMenu is null and the more action does nothing.
            initMorePop()

        } else {
            // A failure on the first load is shown in the loading view. Later failures show a
            // snackbar instead. Both offer a retry that calls worker.refresh.
            if (loading_view.visibility == View.VISIBLE) {
                loading_view.fail(message!!) {
                    loading_view.startProgress()
                    worker!!.refresh()
                }
            } else {
                refresh_recycler_view.endRefreshingWithFailed("")
                Snackbar.make(refresh_recycler_view!!, message!!, Snackbar.LENGTH_LONG).setAction(R.string.click_to_retry) {
                    refresh_recycler_view.beginRefreshing()
                    worker!!.refresh()
                }.show()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_tasks)
        setSupportActionBar(toolbar2)

        // A missing procedureId extra reads as 0.
        title = intent.getStringExtra("title")
        procedureId = intent.getLongExtra("procedureId", 0)

        supportActionBar!!.setTitle(title)
        toolbar2.setNavigationOnClickListener {
            finish()
        }

        // The header container is passed only for layout params; the view is attached at
        // addHeaderView below.
        headerView = layoutInflater.inflate(R.layout.procedure_task_header, refresh_recycler_view.headerContainer, false)

        drawer_layout.setEnabled(false)

        worker = ProcedureTasksWorker(this)
        // Bound before the first refresh so the first result reaches tasksCallback.
        worker!!.bind(procedureId, tasksCallback)

        adapter = ProcedureTaskAdapter(this)
        adapter!!.setOnItemClickListener(this)
        adapter!!.attachWorker(worker!!)

        refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.margin_8)
                .color(Color.TRANSPARENT)
                .showLastDivider()
                .build())

        refresh_recycler_view.addHeaderView(headerView!!)

        // Pull-to-refresh reloads from the start; load-more passes the page number, which
        // tasksCallback later checks against 0.
        refresh_recycler_view.setOnRefresh {
            worker!!.refresh()
        }.setOnLoadData { page ->
            worker!!.loadData(page)
        }

        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        worker!!.refresh()

        // The drawer reports its choices through filterCallback.
        filter_drawer.setup(fragmentManager, filterCallback)
        filter_drawer.attachWorker(worker!!)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "工序任务列表", ProcedureTasksActivity::class.java.name)
    }

    /**
     * 初始化筛选、分工的弹层
     */
    fun initMorePop() {

        // Each call makes new items and a new popup, replacing the old ones.
        mFilterMenu = CommonPopupMenuItem.Builder(this)
                .setIconRes(R.mipmap.ic_filter_n)
                .setText("筛选")
                .build()

        mAssignWork = CommonPopupMenuItem.Builder(this)
                .setIconRes(R.mipmap.icon_assign_work_white)
                .setText("分工")
                .build()

        mPopupMenu = PopupMenu(this)

        mPopupMenu?.addMenuItem(mFilterMenu!!)

        if (allowShareAssignee == 1) {
            mPopupMenu?.addMenuItem(mAssignWork!!)
        }
        mPopupMenu?.setOnItemClickListener( object : OnMenuItemClickListener{
            override fun onMenuItemClick(index: Int) {
                // The filter entry is added first, so it has index 0. The assign entry, added only
                // when allowed, has index 1.
                if (index == CODE_FILTER) {

                    if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.END)) { // 打开
                        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
                    } else { // 关闭
                        mPopupMenu?.dismiss()
                        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
                    }

                } else if (index == CODE_ASSIGN_WORK) {

                    // Uses CODE_FILTER as the request code, so returning from this screen goes
                    // through the CODE_FILTER branch of onActivityResult.
                    startActivityForResult(AssignWorkerActivity.newIntent(NewCoreApp.getInstance(),
                            procedureId, title, mStatus, mAssign, mStartTime, mEndTime, mTags, mAttrs),
                            CODE_FILTER)
                    mPopupMenu?.dismiss()
                }
            }
        })
    }

    override fun onDestroy() {
        if (worker != null) {
            worker!!.unBind()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the detail screen reloads the list.
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            refresh_recycler_view.beginRefreshing()
            worker!!.refresh()
        }

        // Runs for any result code, so the list reloads even when the assign screen is cancelled.
        if (requestCode == CODE_FILTER) {
            refresh_recycler_view.beginRefreshing()
            // With no start time set, refresh reloads with the filters the worker already holds.
            if (mStartTime == null || mStartTime == 0L) {
                worker!!.refresh()
            } else {
                // Sends the stored criteria again so the reload keeps the drawer's filter.
                worker?.filter(mStatus, mAssign, mStartTime, mEndTime, mTags, mAttrs)
            }
        }
    }

    override fun onDecodeResult(content: String) {

    }

    override fun onItemClick(value: ProcedureTaskItem, position: Int) {
        // procedureSectionId must not be null. The request code lets a changed task trigger a
        // reload.
        startActivityForResult(ProcedureTaskDetailActivity.newIntent(this, value.procedureSectionId!!, value.productionOrderId, value.itemId),
                REFRESH_REQUEST)
    }

    override fun onItemLongClick(value: ProcedureTaskItem) {

    }

    override fun onReworkClick(value: ProcedureTaskItem) {
        startActivity(RepairTasksActivity.newIntent(this, value.productsPSectionId, value.porderNumber))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.procedure_task_menu_new, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_more -> {
                // Shows the popup built by initMorePop, anchored to the end of the toolbar.
                mPopupMenu?.showEnd(toolbar2)
            }

            R.id.action_search -> {
                startActivity(SearchProductActivity.newIntent(this, procedureId))
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        val CODE_FILTER = 0
        val CODE_ASSIGN_WORK = 1
        /**
         * procedureId is stored as a Serializable so that null can be passed; onCreate then reads
         * 0.
         */
        fun newIntent(context: Context, procedureId: Long?, title: String?): Intent {
            val intent = Intent(context, ProcedureTasksActivity::class.java)
            intent.putExtra("procedureId", procedureId as Serializable?)
            intent.putExtra("title", title)
            return intent
        }
    }
}
