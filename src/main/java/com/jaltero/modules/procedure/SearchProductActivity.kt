/*
 * Runs a search screen for procedure tasks. A typed query, a history tag or a scanned code is
 * submitted through the search view and passed to a ProcedureTasksWorker, and the worker's paged
 * results come back through tasksCallback into the list adapter. The search view, the filter
 * drawer and the refresh list all drive the same worker, which is bound in onCreate and unbound in
 * onDestroy. The fields query, productCode and isQRScanSearch are shared by the query listener,
 * decodeProductCode and tasksCallback, and they decide whether results are filtered by a scanned
 * code. The filter drawer stays locked until a first successful result, and the overflow popup is
 * rebuilt whenever the server's share-assignee flag changes.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseQRScanActivity
import com.jaltero.NewCoreApp
import com.jaltero.procedure.module.ZXingActivity
import com.jaltero.bean.ProcedureTaskItem
import com.jaltero.bean.ProcedureTaskSet
import com.jaltero.modules.procedure.adapters.ProcedureTaskAdapter
import com.jaltero.modules.procedure.entities.ProcedureSpecParams
import com.jaltero.modules.procedure.workers.ProcedureTasksWorker
import com.jaltero.newcore.R
import com.jaltero.preferences.SearchHistoryPreferences
import com.jaltero.util.AppUtil
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener
import com.jaltero.widgets.popupmenu.PopupMenu
import com.jaltero.widgets.popupmenu.PopupMenuItem
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_search_product.*

class SearchProductActivity : BaseQRScanActivity(), ProcedureTaskAdapter.OnAdapterActionListener {

    // newIntent stores procedureId under the "procedureId" key, the same key onCreate reads back
    // with getLongExtra and a default of 0.
    companion object {
        fun newIntent(context: Context, procedureId: Long?): Intent {
            val intent = Intent(context, SearchProductActivity::class.java)
            intent.putExtra("procedureId", procedureId)
            return intent
        }
    }

    // Read from the launching intent in onCreate, then passed to the worker binding and to the
    // assign-work screen.
    private var procedureId: Long? = null
    private var worker: ProcedureTasksWorker? = null
    private var adapter: ProcedureTaskAdapter? = null
    // Backing list of the history tags. It must be declared before historyTagsAdapter, because
    // properties initialize in order and the adapter captures this list object, so later add,
    // clear and addAll calls show up after notifyDataChanged.
    private var historySearchList = arrayListOf<String>()
    // Request code for the ZXingActivity scan started from the toolbar; onActivityResult acts only
    // on this code.
    private val QR_REQUEST = 0X01
    // Starts at 1, so the first initMorePop in onCreate includes the assign-work item;
    // tasksCallback then overwrites it with the server flag.
    private var allowShareAssignee = 1
    // Last submitted search text, forwarded to AssignWorkerActivity when the assign-work item is
    // chosen.
    private var query = ""
    // Set only by decodeProductCode; tasksCallback compares each item's code against it while
    // isQRScanSearch is true.
    private var productCode = ""
    private var isQRScanSearch = false
    var mFilterMenu: PopupMenuItem? = null
    var mAssignWork: PopupMenuItem? = null
    var mPopupMenu: PopupMenu? = null

    // Builds a new padded TextView for each history entry whenever the flow layout asks, with no
    // view reuse.
    private val historyTagsAdapter: TagAdapter<String> = object : TagAdapter<String>(historySearchList) {
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            val tv = TextView(this@SearchProductActivity)
            tv.textSize = 14f
            tv.setTextColor(ContextCompat.getColor(this@SearchProductActivity, R.color.primary_text))
            tv.setBackgroundResource(R.drawable.tag_bg_selector)
            val hPadding = resources.getDimension(R.dimen.margin_16).toInt()
            val vPadding = resources.getDimension(R.dimen.margin_6).toInt()
            tv.setPadding(hPadding, vPadding, hPadding, vPadding)
            tv.text = t
            return tv
        }
    }

    // Called by the filter drawer with the chosen section, status, time range, tags and spec
    // params; it shows the refresh indicator, hands every value to the worker's filter and closes
    // the drawer.
    private val filterCallback: (Int, Int, Long?, Long?, List<Long>?, MutableList<ProcedureSpecParams>?) -> Unit =
            { procedureSection: Int, status: Int, startAt: Long?, endAt: Long?, tagIds: List<Long>?, inspectionSpecParamsList: MutableList<ProcedureSpecParams>? ->
                refresh_recycler_view.beginRefreshing()
                worker!!.filter(
                        procedureSection,
                        status,
                        startAt,
                        endAt,
                        tagIds,
                        inspectionSpecParamsList
                )
                drawer_layout.closeDrawer(Gravity.END)
            }

    // Receives each page the worker loads, whether from a search, refresh, load-more or filter. On
    // failure errorMsg must be non-null, since it is force-unwrapped for the Snackbar.
    private val tasksCallback: (success: Boolean, errorMsg: String?, tasks: ProcedureTaskSet?) -> Unit = { success, errorMsg, tasks ->
        if (success) {
            // Unlocks the filter drawer that onCreate locked, so filtering becomes possible only
            // after a first successful load.
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END)
            // Page 0 means a fresh search or refresh, so the old rows are dropped instead of
            // appended to.
            if (refresh_recycler_view.page == 0) {
                adapter!!.clear()
            }
            if (tasks!!.productsPSecInfos != null && tasks.productsPSecInfos!!.isNotEmpty()) {
                // A scan-driven search keeps only items whose item code equals productCode. The
                // flag stays set until the last page, so later pages from the same search are
                // filtered too.
                if (isQRScanSearch) {
                    val newData = arrayListOf<ProcedureTaskItem>()
                    tasks.productsPSecInfos!!.forEach { newItem ->
                        if (productCode.contentEquals(newItem.item!!.code!!)) {
                            newData.add(newItem)
                        }
                    }
                    adapter!!.addAll(newData)
                    // The server page is compared with the page size, so paging goes on while
                    // the server returns full pages, however few of their items match.
                    if (tasks.productsPSecInfos!!.size < ProcedureTasksWorker.PAGE_SIZE) {
                        isQRScanSearch = false
                        refresh_recycler_view.endRefreshingWithNoMoreData()
                    } else {
                        refresh_recycler_view.endRefreshingWithSuccess()
                    }
                } else {
                    adapter!!.addAll(tasks.productsPSecInfos!!)
                    if (tasks.productsPSecInfos!!.size < ProcedureTasksWorker.PAGE_SIZE) {
                        refresh_recycler_view.endRefreshingWithNoMoreData()
                    } else {
                        refresh_recycler_view.endRefreshingWithSuccess()
                    }
                }
            } else {
                // An empty or missing page also ends paging and clears the scan flag.
                refresh_recycler_view.endRefreshingWithNoMoreData()
                if (isQRScanSearch){
                    isQRScanSearch = false
                }
            }
            // Hides the history tags whenever a successful result arrives.
            tags_layout.visibility = View.GONE
            // A missing flag counts as 0. The popup menu is rebuilt when this value changes, so
            // the menu items follow it.
            val newAllowShareAssignee = tasks.allowShareAssignee ?: 0
            if (newAllowShareAssignee != allowShareAssignee) {
                allowShareAssignee = newAllowShareAssignee
                initMorePop()
            }
        } else {
            // Stops the loading indicator without marking the end of data, so more can still be
            // loaded; the Snackbar action retries through worker.refresh.
            refresh_recycler_view.endRefreshingWithSuccess()
            Snackbar.make(refresh_recycler_view, errorMsg!!, Snackbar.LENGTH_LONG)
                    .setAction(R.string.click_to_retry) {
                        refresh_recycler_view.beginRefreshing()
                        worker!!.refresh()
                    }.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_product)

        setSupportActionBar(toolbar15)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar15.setNavigationOnClickListener { finish() }
        // Expands the search view at once, so the field is ready for typing.
        search_view.isIconifiedByDefault = true
        search_view.onActionViewExpanded()
        search_view.queryHint = "搜索单号、产品"
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(itemName: String?): Boolean {
                // Blank input runs no search, but the keyboard is still hidden and returning true
                // consumes the submit.
                if (!itemName.isNullOrBlank()) {
                    query = itemName ?: ""
                    isQRScanSearch = false
                    refresh_recycler_view.beginRefreshing()
                    // worker.search starts the load whose pages arrive in tasksCallback.
                    worker!!.search(itemName)
                    SearchHistoryPreferences.addProcedureSearchKey(this@SearchProductActivity, itemName!!)
                    refresh_recycler_view.visibility = View.VISIBLE
                    tags_layout.visibility = View.GONE
                    // Appended to the in-memory list on every submit, including repeats and
                    // submits that come from history tags or scans.
                    historySearchList.add(itemName)
                    historyTagsAdapter.notifyDataChanged()
                }
                AppUtil.hideKeyboard(this@SearchProductActivity, search_view)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Clearing the field swaps the results list back for the history tags; returning
                // false leaves the default handling in place.
                if (newText.isNullOrBlank()) {
                    refresh_recycler_view.visibility = View.GONE
                    tags_layout.visibility = View.VISIBLE
                }
                return false
            }
        })

        //锁定右侧的抽屉面板
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)

        // A missing extra gives 0, so procedureId holds a value from here on.
        procedureId = intent.getLongExtra("procedureId", 0L)
        drawer_layout.isEnabled = false

        worker = ProcedureTasksWorker(this)
        // The worker is bound with tasksCallback before the adapter, the list and the drawer are
        // given it.
        worker!!.bind(procedureId, tasksCallback)
        adapter = ProcedureTaskAdapter(this)
        adapter!!.setOnItemClickListener(this)
        adapter!!.attachWorker(worker!!)
        refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.padding_divider)
                .color(android.graphics.Color.TRANSPARENT)
                .showLastDivider()
                .build())

        // Pull-to-refresh reloads through the worker, and load-more passes the list's value to
        // loadData; both report back through tasksCallback.
        refresh_recycler_view.setOnRefresh {
            worker!!.refresh()
        }.setOnLoadData {
            worker!!.loadData(it)
        }
        // Unchecked cast, because the list's adapter property expects the generic ViewHolder type.
        refresh_recycler_view.adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

        // The drawer receives the fragment manager and the callback it invokes when a filter is
        // applied.
        filter_drawer.setup(fragmentManager, filterCallback)
        filter_drawer.attachWorker(worker!!)

        tags_flow.adapter = historyTagsAdapter
        // A tag click puts that entry in the search view and submits it, so it runs the same path
        // as a typed search.
        tags_flow.setOnTagClickListener { view, position, parent ->
            search_view.setQuery(historySearchList[position], true)
            true
        }
        // Replaces the list contents with the saved keys and redraws the tags.
        historySearchList.clear()
        historySearchList.addAll(SearchHistoryPreferences.getProcedureSearchKeys(this))
        historyTagsAdapter.notifyDataChanged()

        // Builds the popup using the initial allowShareAssignee value of 1.
        initMorePop()
        // Obtain the FirebaseAnalytics instance.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.setCurrentScreen(this, "工序任务搜索", null)
    }

    override fun onDestroy() {
        // Releases the binding made in onCreate before the activity is torn down.
        worker?.unBind()
        super.onDestroy()
    }

    // Scans decoded by BaseQRScanActivity and by the ZXingActivity result both end in
    // decodeProductCode.
    override fun onDecodeResult(content: String) {
        decodeProductCode(content)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            QR_REQUEST -> {
                // Only RESULT_OK is decoded; data and its "content" extra are expected to be
                // present.
                if (resultCode == Activity.RESULT_OK) decodeProductCode(data!!.getStringExtra("content"))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search_more_view, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            // Shows the popup built by initMorePop, anchored to the toolbar; nothing happens if it
            // is still null.
            R.id.action_more -> mPopupMenu?.showEnd(toolbar15)

            R.id.scan_qr -> startActivityForResult(Intent(this, ZXingActivity::class.java), QR_REQUEST)
        }
        // Both cases still fall through to super and return its result.
        return super.onOptionsItemSelected(item)
    }

    // Each call creates a new PopupMenu that replaces the previous one in mPopupMenu, and the
    // listener below is attached to that new instance.
    private fun initMorePop() {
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
        // Read each time the menu is built, in onCreate and again when a result changes it.
        if (allowShareAssignee == 1) {
            mPopupMenu?.addMenuItem(mAssignWork!!)
        }

        mPopupMenu?.setOnItemClickListener(object : OnMenuItemClickListener {
            override fun onMenuItemClick(index: Int) {
                when {
                    // The index is compared with ProcedureTasksActivity's constants; when the
                    // assign item is left out, the menu holds only the filter item.
                    index == ProcedureTasksActivity.CODE_FILTER -> {
                        // Toggles the filter drawer; opening it also dismisses the popup.
                        if (drawer_layout.isDrawerOpen(Gravity.END)) {
                            drawer_layout.closeDrawer(Gravity.END)
                        } else {
                            mPopupMenu?.dismiss()
                            drawer_layout.openDrawer(Gravity.END)
                        }
                    }
                    index == ProcedureTasksActivity.CODE_ASSIGN_WORK -> {
                        // Passes the application instance as the context, along with procedureId
                        // and the last submitted query.
                        startActivity(AssignWorkerActivity.newIntent(NewCoreApp.getInstance(), procedureId, query))
                        mPopupMenu?.dismiss()
                    }
                    else -> {
                    }
                }
            }
        })
    }


    override fun onItemClick(value: ProcedureTaskItem, position: Int) {
        // procedureSectionId must be non-null; the production order and item ids are passed as
        // they are.
        startActivity(ProcedureTaskDetailActivity.newIntent(
                this@SearchProductActivity,
                value.procedureSectionId!!,
                value.productionOrderId,
                value.itemId
        ))
    }

    override fun onItemLongClick(value: ProcedureTaskItem) {
    }

    override fun onReworkClick(value: ProcedureTaskItem) {
        // Opens the repair list without passing on the clicked item.
        startActivity(Intent(this, RepairTasksActivity::class.java))
    }

    // Null or empty content is ignored.
    private fun decodeProductCode(content: String?) {
        if (content != null && content.isNotEmpty()) {
            // Content holding "#!" is submitted with its first two characters removed, and no code
            // filter is applied.
            if (content.contains("#!")) {
                search_view.setQuery(content.substring(2), true)
                productCode = ""
            } else {
                // Splits on a literal '|' and drops trailing empty fields. Example: "a|b|c|d|e|f"
                // gives six fields, so the search text is "f" and productCode is "c"; "a|b|c|d|e|"
                // leaves five fields, so an empty search text is passed on and no code filter
                // applies.
                val result = content.split("\\|".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                var catNumber = ""
                productCode = ""
                if (result.size >= 6) {
                    catNumber = result[5]
                    productCode = result[2]
                }
                search_view.setQuery(catNumber, true)
                // Set after setQuery submits, which clears it as for a typed search, so the
                // result callback for this search knows to filter by productCode.
                isQRScanSearch = result.size >= 6
            }
        }
    }
}
