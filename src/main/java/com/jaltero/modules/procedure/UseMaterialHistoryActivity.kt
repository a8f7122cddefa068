/*
 * Shows a paged, filterable list of material history records for one production order, procedure
 * and item. onCreate reads the intent extras, binds a MaterialHistoryWorker to historyCallback and
 * wires pull-to-refresh, load-more and the filter popup to the worker's loadData and filter calls.
 * Results come back only through historyCallback, which fills or clears the adapter and ends the
 * refresh state. The worker is bound in onCreate before the first load and unbound in onDestroy.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseActivity
import com.jaltero.bean.MaterialHistorySet
import com.jaltero.modules.procedure.adapters.UseMaterialHistoryAdapter
import com.jaltero.modules.procedure.entities.UseMaterialHistoryEntity
import com.jaltero.modules.procedure.workers.MaterialHistoryWorker
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener
import com.jaltero.widgets.popupmenu.PopupMenu
import com.jaltero.widgets.popupmenu.SelectPopupMenuItem
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration

import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_material_history.*

class UseMaterialHistoryActivity : BaseActivity() {

    lateinit var worker: MaterialHistoryWorker
    lateinit var adapter: UseMaterialHistoryAdapter
    private lateinit var popupMenu: PopupMenu

    companion object {
        /**
         * The extra keys written here must match the keys onCreate reads, or the ids fall back to
         * 0 and the unit lookup fails.
         */
        fun newIntent(context: Context, productionOrderId: Long?, procedureId: Long?, itemId: String?, unit: String?): Intent {
            val intent = Intent(context, UseMaterialHistoryActivity::class.java)
            intent.putExtra("productionOrderId", productionOrderId)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("itemId", itemId)
            intent.putExtra("unit", unit)
            return intent
        }
    }

    // On success, code 0 clears the adapter first, so a page-0 load replaces the list and any
    // other code appends. Fewer batches than PAGE_SIZE ends load-more. For example, 7 batches with
    // a page size of 10 means no further pages. On failure the loading view offers a retry from
    // page 0, and a toast shows the message.
    private val historyCallback = object : ((Boolean, String?, Int, MaterialHistorySet?, List<UseMaterialHistoryEntity>?) -> Unit) {
        override fun invoke(state: Boolean, message: String?, code: Int, set: MaterialHistorySet?, newcomers: List<UseMaterialHistoryEntity>?) {
            if (state) {
                loading_view.dismiss()
                if (code == 0) {
                    adapter.clear()
                }
                // On success, set, its batchs list and newcomers are all assumed non-null. The
                // no-more-data check counts set.batchs, while the rows added come from newcomers.
                if (set!!.batchs!!.size < MaterialHistoryWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                } else {
                    refresh_recycler_view.endRefreshingWithSuccess()
                }
                adapter.addAll(newcomers!!)
            } else {
                loading_view.fail(message!!) {
                    worker.loadData(0)
                }
                refresh_recycler_view.endRefreshingWithSuccess()
                ToastUtil.show(this@UseMaterialHistoryActivity, message)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_history)

        setSupportActionBar(toolbar10)
        supportActionBar!!.title = "用料历史"
        toolbar10.setNavigationOnClickListener { finish() }
        // Missing id extras read as 0 rather than null.
        val productionOrderId = intent.getLongExtra("productionOrderId", 0)
        val procedureId = intent.getLongExtra("procedureId", 0)
        val itemId = intent.getStringExtra("itemId")
        val unit = intent.getStringExtra("unit")
        worker = MaterialHistoryWorker(this)
        // Binding must happen before loadData, since the worker reports every result through
        // historyCallback.
        worker.bind(productionOrderId, procedureId, itemId, historyCallback)
        adapter = UseMaterialHistoryAdapter(this)
        // Throws if the unit extra was not supplied.
        adapter.setUnit(unit!!)

        refresh_recycler_view.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .sizeResId(R.dimen.padding_divider)
                        .color(Color.TRANSPARENT)
                        .showLastDivider()
                        .build())
        // Pull-to-refresh restarts at page 0, and load-more passes the list's requested page p
        // straight to the worker.
        refresh_recycler_view
                .setOnRefresh { worker.loadData(0) }
                .setOnLoadData { p -> worker.loadData(p) }
        refresh_recycler_view.setAdapter(adapter)
        initPopupMenu()
        // Runs after the adapter is assigned, because historyCallback dereferences the lateinit
        // adapter.
        worker.loadData(0)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "用料历史", null)
    }


    override fun onDestroy() {
        // Unbinding before super detaches the callback so later worker results do not touch
        // destroyed views.
        worker.unBind()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_used_material_history, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.filter -> {
                popupMenu.showEnd(toolbar10)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun initPopupMenu() {
        popupMenu = PopupMenu(this)
        popupMenu.addMenuItem(SelectPopupMenuItem(this, "全部"))
                .addMenuItem(SelectPopupMenuItem(this, "用料"))
                .addMenuItem(SelectPopupMenuItem(this, "还料"))
        popupMenu.setOnItemClickListener(object : OnMenuItemClickListener {
            override fun onMenuItemClick(menuItemIndex: Int) {
                popupMenu.dismiss()
                // -1 shows all records, 0 only used material, 1 only returned material
                var type = -1
                when (menuItemIndex) {
                    1 -> type = 0
                    2 -> type = 1
                }
                // Starts the refresh indicator first; the filtered results then arrive through
                // historyCallback, which ends it.
                refresh_recycler_view.beginRefreshing()
                worker.filter(type)
            }
        })
    }
}
