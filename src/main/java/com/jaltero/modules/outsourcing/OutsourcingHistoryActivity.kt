/*
 * Shows a paged, filterable list of outsourcing history records for one outsource id and lets the
 * user delete entries. onCreate binds an OutsourcingHistoryWorker to that id and to the shared
 * historyCallback. It then wires pull-to-refresh and load-more on the recycler view to
 * worker.loadData with an offset, and starts the first load. Load results come back through
 * historyCallback, which replaces the list when the offset is 0 and appends otherwise. A delete
 * picks the incoming or outgoing worker call by transType, then reloads from offset 0 on success.
 */
package com.jaltero.modules.outsourcing

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem

import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseActivity
import com.jaltero.bean.OutsourcingHistorySet
import com.jaltero.modules.outsourcing.adapters.OutsourcingHistoryAdapter
import com.jaltero.modules.outsourcing.workers.OutsourcingHistoryWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener
import com.jaltero.widgets.popupmenu.PopupMenu
import com.jaltero.widgets.popupmenu.SelectPopupMenuItem

import kotlinx.android.synthetic.main.activity_outsourcing_history.*

class OutsourcingHistoryActivity: BaseActivity(),OutsourcingHistoryAdapter.OnAdapterItemActionListener {

    var outsourceId: Long? = null

    var adapter: OutsourcingHistoryAdapter? = null
    var worker: OutsourcingHistoryWorker? = null

    // Single completion handler handed to the worker in bind. It dismisses ProgressDialog first
    // because a successful delete leaves the dialog open and relies on the reload arriving here to
    // close it.
    private val historyCallback = {
        success: Boolean, err: String?, offset: Int,
        sets: List<OutsourcingHistorySet>? ->
        ProgressDialog.dismiss()
        if (success) {
            loading_view.dismiss()
            sets?.let {
                // Offset 0 means a refresh, filter change or post-delete reload, so old rows are
                // cleared before the new page is added.
                if (offset==0) {
                    adapter!!.clear()
                }

                // A page shorter than PAGE_SIZE ends load-more; a full page keeps it enabled
                // because more rows may follow.
                if (it.size<OutsourcingHistoryWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                }else {
                    refresh_recycler_view.endRefreshingWithSuccess()
                }

                adapter!!.addAll(it)
            }?:let {
                refresh_recycler_view.endRefreshingWithSuccess()
            }
        }else {
            refresh_recycler_view.endRefreshingWithFailed(err)
            // When rows are already shown, a failure is only toasted so the list stays visible.
            // With an empty list, the loading view shows the error with a retry that reloads from
            // offset 0.
            if (adapter!!.itemCount > 0) {
                ToastUtil.show(this, err)
            } else {
                loading_view.fail(err!!,{
                    worker!!.loadData(0)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_outsourcing_history)

        setSupportActionBar(toolbar22)
        supportActionBar!!.setTitle("委外记录")

        toolbar22.setNavigationOnClickListener { finish() }

        // A missing extra yields 0, so outsourceId is never null after this line despite its
        // nullable type.
        outsourceId = intent.getLongExtra("outsourceId",0)
        initFilterMenu()

        worker = OutsourcingHistoryWorker(this)
        // Binding happens before any loadData call in this activity, so every load reports to
        // historyCallback.
        worker!!.bind(outsourceId, historyCallback)

        adapter = OutsourcingHistoryAdapter(this)
        adapter!!.setListener(this)
        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

        refresh_recycler_view
                .setOnRefresh({
                    worker!!.loadData(0)
                })
                .setOnLoadData {
                    offset ->
                    worker!!.loadData(offset)
                }
        worker!!.loadData(0)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"委外历史记录", null)
    }

    override fun onDestroy() {
        // Releases the binding made in onCreate before the activity goes away.
        worker!!.unBind()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_outsource_history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.filter) {
            // filterMenu is built in onCreate, so it exists by the time the options menu can be
            // tapped.
            filterMenu!!.showEnd(toolbar22)
        }
        return false
    }

    // Created once by initFilterMenu and reused for every filter tap.
    private var filterMenu: PopupMenu? = null

    private fun initFilterMenu() {

        filterMenu = PopupMenu(this)

        filterMenu!!.addMenuItem(SelectPopupMenuItem(this,"全部"))
        filterMenu!!.addMenuItem(SelectPopupMenuItem(this,"转出记录"))
        filterMenu!!.addMenuItem(SelectPopupMenuItem(this,"转入记录"))
        filterMenu!!.setOnItemClickListener(object : OnMenuItemClickListener{
            override fun onMenuItemClick(index: Int) {
                // The refresh indicator is started before the worker re-queries with the chosen
                // filter.
                refresh_recycler_view.beginRefreshing()
                // The menu index maps directly to the worker's filter code: 0 all, 1 transfer-out
                // records, 2 transfer-in records.
                when(index) {
                    0-> worker!!.filter(0)
                    1-> worker!!.filter(1)
                    2-> worker!!.filter(2)
                }
                filterMenu!!.dismiss()
            }

        })
    }

    override fun onDeleteAction(value: OutsourcingHistorySet) {
        AlertDialog.Builder(this)
                .setMessage("确定删除该记录？")
                .setPositiveButton("确定",object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Stays visible until the reload's callback dismisses it on success, or
                        // the failure branch below dismisses it.
                        ProgressDialog.show(this@OutsourcingHistoryActivity)

                        // transType 1 marks an outgoing record; everything else is deleted as incoming
                        if (value.transType == null
                                || value.transType != 1 ) {
                            // Incoming deletes are keyed by record id and products section id.
                            // Outgoing deletes use the activity's outsourceId and the send batch
                            // id.
                            worker!!.deleteInHistory(value.id, value.productsPSectionId,
                                    {
                                        success: Boolean, err: String? ->
                                        if (success) {
                                            ToastUtil.show(this@OutsourcingHistoryActivity, "删除成功")
                                            worker!!.loadData(0)
                                        }else {
                                            ProgressDialog.dismiss()
                                            ToastUtil.show(this@OutsourcingHistoryActivity, err)
                                        }
                                    })
                        }else {
                            worker!!.deleteOutHistory(outsourceId,
                                    value.outsourceOrderSendBatchId,
                                    {
                                        success: Boolean, err: String? ->

                                        if (success) {
                                            ToastUtil.show(this@OutsourcingHistoryActivity, "删除成功")
                                            worker!!.loadData(0)
                                        }else {
                                            ProgressDialog.dismiss()
                                            ToastUtil.show(this@OutsourcingHistoryActivity, err)
                                        }
                                    })
                        }
                    }

                })
                .setNegativeButton("取消",null)
                .show()
    }

    companion object {
        fun newIntent(context: Context, outsourceId: Long?):Intent {
            // The extra key must match the "outsourceId" key that onCreate reads.
            val intent = Intent(context, OutsourcingHistoryActivity::class.java)
            intent.putExtra("outsourceId", outsourceId)
            return intent
        }
    }
}
