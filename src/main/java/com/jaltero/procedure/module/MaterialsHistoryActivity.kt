/*
 * Shows a filterable, paged history of material operations for one process section and lets the
 * user void an entry. The activity connects a MaterialHistoryNewWorker to a list adapter. The
 * worker takes filter parameters, reports loading state through loadViewCallback and page results
 * through materialHistoryCallback. It reports void results back to the activity itself, which acts
 * as its cancel callback. A side drawer holds two filter groups; confirming or resetting them
 * rewrites the worker parameters and reloads from the start. The worker gets its callbacks before
 * the first load and is cancelled in onDestroy.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.sidelayout.NcSideComLayout
import com.jaltero.ncui.sidelayout.NcSideGroupEntity
import com.jaltero.ncui.sidelayout.SelectItemEntity
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.MaterialHistoryNAdapter
import com.jaltero.procedure.module.entities.MaterialHistoryNewBean
import com.jaltero.procedure.module.widgets.EmptyLayout
import com.jaltero.procedure.module.worker.MaterialHistoryNewWorker
import java.io.Serializable

/**
 * The function-type supertype lets the activity be handed to the worker as its void-request
 * callback in cancelRequest; invoke is that callback.
 */
class MaterialsHistoryActivity : BaseActivity(), (Boolean, String?, Any?) -> Unit {

    companion object {
        fun newIntent(context: Context, productsPSectionId: Long?): Intent {
            val intent = Intent(context, MaterialsHistoryActivity::class.java)
            // The id is stored as a boxed Serializable so that a null id can be passed;
            // getLongExtra later reads a missing or null value as 0.
            intent.putExtra("productsPSectionId", productsPSectionId as Serializable?)
            return intent
        }
    }


    /**
     * Page size; a non-first page shorter than this marks the list as fully loaded.
     */
    internal val mPageCount = 10
    internal val mWork: MaterialHistoryNewWorker by lazy { MaterialHistoryNewWorker(this) }
    internal val mAdapter: MaterialHistoryNAdapter by lazy { MaterialHistoryNAdapter(this) }


    private val loadViewCallback: (Boolean) -> Unit = {
        if (it) {
            findViewById<LoadingPage>(R.id.loadingView).visibility = View.VISIBLE
        } else {
            findViewById<LoadingPage>(R.id.loadingView).visibility = View.GONE
        }
    }

    /**
     * A start of 0 means the result replaces the list (first page, refresh or new filter); any
     * other start appends. Example: with pages of 10, a later page of 4 rows ends paging with no
     * more data.
     */
    private val materialHistoryCallback: (Boolean, String?, ArrayList<MaterialHistoryNewBean>?) -> Unit = { isSuccess, errorMsg, list ->

        if (isSuccess) {
            findViewById<LoadingPage>(R.id.loadingView).dismiss()

            if (mWork.mParams.start == 0) {
                // Only an empty, non-null first page shows the empty layout; a null first page
                // hides it and still passes null to setData.
                if (list != null && list.size == 0) {
                    findViewById<EmptyLayout>(R.id.empty_layout).visibility = View.VISIBLE
                    findViewById<EmptyLayout>(R.id.empty_layout).setEmptyText("暂无相关数据")
                } else {
                    findViewById<EmptyLayout>(R.id.empty_layout).visibility = View.GONE
                }
                mAdapter.setData(list)
                findViewById<NCListView>(R.id.refresh_view).endRefreshing()
            } else if (list != null) {
                mAdapter.addData(list)
                if (list.size < mPageCount)
                    findViewById<NCListView>(R.id.refresh_view).endRefreshingWithNoMoreData()
                else
                    findViewById<NCListView>(R.id.refresh_view).endRefreshing()
            }

            // The void handler is attached again after every successful load.
            mAdapter.mOnCancelCallBack = onCancelCallBack
        } else {
            // On failure the loading page offers a retry that runs the full history request again.
            findViewById<LoadingPage>(R.id.loadingView).fail(errorMsg!!) {
                loadData()
            }
        }
    }

    internal var onCancelCallBack: ((Int, MaterialHistoryNewBean) -> Unit)? = { position, item -> showCancelDialog(item, position) }


    /**
     * Receives results of worker operations sent with this activity as callback. When operateType
     * is 1, the voided row is removed locally at the position the worker saved, with no reload.
     * Any other successful operation reloads the history, and failures only show a toast.
     */
    override fun invoke(isSuccess: Boolean, errorMsg: String?, datas: Any?) {
        if (isSuccess) {
            if (mWork.mParams.operateType == 1) {
                val position = mWork.mCancelPosition
                mAdapter.mListData.removeAt(position)
                mAdapter.notifyDataSetChanged()
            } else {
                loadData()
            }

        } else {
            showToast(this, "" + errorMsg)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_history_new_)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The side groups must exist before the drawer's buttons can read them.
        initSide()

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        initWorker()

        val refreshLayout = findViewById<NCListView>(R.id.refresh_view)
        refreshLayout.setAdapter(mAdapter)
    }

    private fun initSide() {
        val taskList = ArrayList<SelectItemEntity>()
        // Each group starts with its id-0 entry selected. The ids are the values sent as filters,
        // not list positions: the third task entry carries status 2.
        taskList.add(SelectItemEntity(0, "全部", true))
        taskList.add(SelectItemEntity(3, "已完成"))
        taskList.add(SelectItemEntity(2, "部分完成"))
        taskList.add(SelectItemEntity(1, "未完成"))
        taskList.add(SelectItemEntity(4, "已作废"))
        findViewById<NcSideComLayout>(R.id.nc_side).addGroupItem("任务状态", NcSideGroupEntity(taskList))

        val materialList = ArrayList<SelectItemEntity>()
        materialList.add(SelectItemEntity(0, "全部", true))
        materialList.add(SelectItemEntity(1, "耗料"))
        materialList.add(SelectItemEntity(2, "领料"))
        materialList.add(SelectItemEntity(3, "还料"))
        materialList.add(SelectItemEntity(4, "发料"))
        materialList.add(SelectItemEntity(5, "在制品领用"))
        materialList.add(SelectItemEntity(6, "在制品还料"))
        materialList.add(SelectItemEntity(7, "在制品消耗"))
        materialList.add(SelectItemEntity(8, "在制品入库"))
        findViewById<NcSideComLayout>(R.id.nc_side).addGroupItem("物料操作", NcSideGroupEntity(materialList))

        // The first lambda applies the selection, read from the map by group title. The second
        // resets: it starts the refresh indicator, toggles the drawer, clears the worker
        // parameters and reloads.
        findViewById<NcSideComLayout>(R.id.nc_side).addButtonListener({
            val taskEntity = it["任务状态"]
            val materialEntity = it["物料操作"]

            confirmSelect(taskEntity, materialEntity)
        }, {
            findViewById<NCListView>(R.id.refresh_view).beginRefreshing()
            showFilterView()
            mWork.resetParams()
            loadData()
        })
    }

    /**
     * A missing group, or one with nothing selected, yields 0 for that filter. setParams takes the
     * material operation first, then the task status.
     */
    private fun confirmSelect(taskEntity: NcSideGroupEntity?, materialEntity: NcSideGroupEntity?) {
        val taskList = taskEntity?.item ?: ArrayList()

        // the first selected entry of each group decides the filter value
        var taskStatus = 0
        for (entity in taskList) {
            if (entity.select) {
                taskStatus = entity.status
                break
            }
        }


        val materialList = materialEntity?.item ?: ArrayList()
        var materialOperation = 0
        for (entity in materialList) {
            if (entity.select) {
                materialOperation = entity.status
                break
            }
        }

        findViewById<NCListView>(R.id.refresh_view).beginRefreshing()
        // showFilterView toggles, so from an open drawer this closes it.
        showFilterView()
        mWork.setParams(materialOperation, taskStatus)
        loadData()
    }

    private fun initWorker() {
        mWork.loadViewCallback = loadViewCallback
        mWork.materialHistoryCallback = materialHistoryCallback

        // Parameters must be set before the first request; the section id defaults to 0 when
        // absent.
        mWork.initParam(intent.getLongExtra("productsPSectionId", 0))
        loadData()
        findViewById<NCListView>(R.id.refresh_view).setOnRefresh {
            mWork.refresh()
        }
        findViewById<NCListView>(R.id.refresh_view).setOnLoadData {
            // The next page starts one past the rows already shown: 10 loaded rows give start 11.
            // A non-zero start also makes materialHistoryCallback treat the result as an append.
            mWork.mParams.start = mAdapter.mListData.size + 1
            mWork.loadData()
        }
    }

    /**
     * The initial load, retry, filter, reset and post-void reloads all go through getHistory;
     * pull-to-refresh and load-more call the worker directly instead.
     */
    internal fun loadData() {
        mWork.getHistory()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_material_history_n, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_filter) {
            showFilterView()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun showFilterView() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.END)
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
        }

    }

    private fun cancelRequest(item: MaterialHistoryNewBean, position: Int) {
        // The callback is registered just before the request so that the result reaches invoke.
        mWork.mOnCancelRequestCallback = this
        mWork.materialRecords(intent.getLongExtra("productsPSectionId", 0), item, position)
    }


    private fun showCancelDialog(item: MaterialHistoryNewBean, position: Int) {
        AlertDialog.Builder(this)
                .setTitle("再次确认")
                .setMessage("是否确定作废")
                .setNegativeButton("否") { dialog, _ ->
                    dialog.dismiss()
                }.setPositiveButton("是") { dialog, _ ->
                    cancelRequest(item, position)
                    // The request is sent before the dialog is dismissed; the row itself is
                    // removed only once invoke reports success.
                    dialog.dismiss()
                }.create()
                .show()
    }

    override fun onDestroy() {
        // Cancels the worker's pending work before the activity's own teardown runs.
        mWork.cancel()
        super.onDestroy()
    }
}
