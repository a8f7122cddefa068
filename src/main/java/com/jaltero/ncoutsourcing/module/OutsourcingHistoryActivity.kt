/*
 * Shows a paged list of outsourcing history records for the id passed in the intent, and lets the
 * user filter it and delete records. onCreate builds the worker and adapter, binds the worker with
 * historyCallback and asks for the first page. Pull-to-refresh, paging and retry all call
 * loadData, and the results come back through the callback given to bind. Deletes report through
 * their own callbacks and reload from offset 0 on success. The worker is created in onCreate and
 * unbound in onDestroy.
 */
package com.jaltero.ncoutsourcing.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.base.BaseActivity
import com.jaltero.ncoutsourcing.module.adapter.OutsourcingHistoryAdapter
import com.jaltero.ncoutsourcing.module.entities.OutsourcingHistorySet
import com.jaltero.ncoutsourcing.module.worker.OutsourcingHistoryWorker
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.popup.NCPopupMenu
import com.jaltero.ncui.utils.showToast
import kotlinx.android.synthetic.main.nco_activity_outsourcing_history.*

@Route(path = "/outSourcing/OutsourcingHistoryActivity")
class OutsourcingHistoryActivity : BaseActivity(), OutsourcingHistoryAdapter.OnAdapterItemActionListener {

    var outsourceId: Long? = null
    var adapter: OutsourcingHistoryAdapter? = null
    var worker: OutsourcingHistoryWorker? = null
    private var ncPopupMenu: NCPopupMenu? = null

    // An offset of 0 means a fresh first page, so old rows are cleared before the new ones are
    // added. A page with fewer items than PAGE_SIZE tells the recycler view that nothing more can
    // be loaded.
    private val historyCallback: (
            Boolean, String?, Int?, List<OutsourcingHistorySet>?) -> Unit = { ok, message, offset, item ->
        ProgressDialog.dismiss()
        if (ok) {
            loading_view.dismiss()
            if (item != null) {
                if (offset == 0) adapter!!.clear()
                if (item.size < OutsourcingHistoryWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                } else {
                    refresh_recycler_view.endRefreshing()
                }
                adapter!!.addAll(item)
            } else {
                refresh_recycler_view.endRefreshing()
            }
        } else {
            refresh_recycler_view.endRefreshing()
            // If rows are already shown, a failure only shows a toast and keeps them. On an empty
            // list, the loading view shows the error with a retry that reloads from offset 0.
            if ((adapter?.itemCount ?: 0) > 0) {
                showToast(this, message ?: "")
            } else {
                loading_view.fail(message ?: "") { worker!!.loadData(0) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nco_activity_outsourcing_history)
        setSupportActionBar(this.toolbar22)
        supportActionBar!!.title = "委外记录"
        toolbar22.setNavigationOnClickListener {
            finish()
        }
        // Falls back to 0 when the intent has no long extra under this key.
        outsourceId = intent.getLongExtra("outsourcingId", 0L)
        // Runs before the worker is created. This is fine because the menu listener only reads
        // worker when an item is clicked.
        initFilterMenu()
        worker = OutsourcingHistoryWorker(this)
        worker!!.bind(outsourceId, historyCallback)
        adapter = OutsourcingHistoryAdapter(this)
        adapter!!.listener = this
        refresh_recycler_view.adapter = adapter
        refresh_recycler_view.setOnRefresh {
            worker!!.loadData(0)
        }.setOnLoadData {
            worker!!.loadData(it)
        }
        // Runs after the adapter is attached, so the adapter!! calls in historyCallback find a
        // non-null adapter.
        worker!!.loadData(0)
    }


    override fun onDestroy() {
        worker!!.unBind()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_outsource_history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.filter) {
            ncPopupMenu?.show()
        }
        // Returns false whether or not the filter item was handled.
        return false
    }

    private fun initFilterMenu() {
        ncPopupMenu = NCPopupMenu(this, this.toolbar22, Gravity.END)
        ncPopupMenu?.inflateMenu(R.menu.menu_action_his_list)
        ncPopupMenu?.setOnMenuItemClickListener {
            // Menu items map to filter codes: all gives 0, outHis gives 1 and inHis gives 2.
            when (it.itemId) {
                R.id.all -> {
                    worker!!.filter(0)
                }
                R.id.outHis -> {
                    worker!!.filter(1)
                }
                R.id.inHis -> {
                    worker!!.filter(2)
                }
            }
        }
    }

    // Asks for confirmation before deleting. On success, the progress dialog stays open until the
    // reload reaches historyCallback, which dismisses it first. On failure, it is dismissed here.
    override fun onDeleteAction(value: OutsourcingHistorySet) {
        AlertDialog.Builder(this)
                .setMessage("确定删除该记录？")
                .setPositiveButton("确定") { _, _ ->
                    ProgressDialog.show(this)
                    when (value.transType) {
                        // transType 1 is an outgoing batch, anything else is an incoming record
                        1 -> {
                            // Outgoing records are deleted by the outsourcing id and send batch
                            // id, while other records use the record id and products section id.
                            worker!!.deleteOutHistory(outsourceId, value.outsourceOrderSendBatchId) { ok, msg ->
                                if (ok) {
                                    showToast(this, "删除成功")
                                    worker!!.loadData(0)
                                } else {
                                    ProgressDialog.dismiss()
                                    showToast(this, msg ?: "")
                                }
                            }
                        }
                        else -> {
                            worker!!.deleteInHistory(value.id, value.productsPSectionId) { ok, msg ->
                                if (ok) {
                                    showToast(this, "删除成功")
                                    worker!!.loadData(0)
                                } else {
                                    ProgressDialog.dismiss()
                                    showToast(this, msg ?: "")
                                }
                            }
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .show()
    }

    companion object {
        /**
         * Writes the same "outsourcingId" key that onCreate reads.
         */
        fun newIntent(context: Context, outsourceId: Long?): Intent {
            val intent = Intent(context, OutsourcingHistoryActivity::class.java)
            intent.putExtra("outsourcingId", outsourceId)
            return intent
        }
    }

}
