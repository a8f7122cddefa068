/*
 * Shows a paged, pull-to-refresh list of outsourcing tasks that can be filtered by a state picked
 * from a dropdown popup. The worker loads pages by offset and current status and reports each
 * result through tasksCallback. On success the callback fills the adapter and tells the list
 * whether more pages may follow. Pulling to refresh, changing the filter, retrying after an error
 * and an OK result from the detail screen all reload from offset 0 with currentStatus.
 */
package com.jaltero.modules.outsourcing

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.bean.OutSourceTaskItem
import com.jaltero.modules.outsourcing.adapters.OutsourcingTaskAdapter
import com.jaltero.modules.outsourcing.views.OutsourcingStateFilterView
import com.jaltero.modules.outsourcing.workers.OutsourcingTasksWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_outsourcing_tasks.*

import java.util.concurrent.TimeUnit

class OutsourcingTasksActivity : BaseActivity(), OutsourcingTaskAdapter.OnAdapterItemActionListener {

    private val REFRESH_REQUEST = 1

    private lateinit var adapter: OutsourcingTaskAdapter
    private lateinit var worker: OutsourcingTasksWorker
    /**
     * Starts at -1, which every load sends until a filter is chosen. After that it holds the
     * selected popup position.
     */
    var currentStatus: Int = -1

    private val stateFilterView by lazy {
        OutsourcingStateFilterView(this)
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, OutsourcingTasksActivity::class.java)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outsourcing_tasks)
        setSupportActionBar(toolbar17)
        supportActionBar!!.setTitle("")
        toolbar17.setNavigationOnClickListener { finish() }
        worker = OutsourcingTasksWorker(this)
        // The callback is bound here, before the first loadData call below, so the first page's
        // result has a receiver.
        worker.bind(tasksCallback)
        adapter = OutsourcingTaskAdapter(this)
        adapter.setItemActionListener(this)
        refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.margin_12)
                .color(Color.TRANSPARENT)
                .showLastDivider()
                .build())

        refresh_recycler_view
                .setOnRefresh { worker.loadData(0, currentStatus) }
                .setOnLoadData { worker.loadData(it, currentStatus) }
        refresh_recycler_view.adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        worker.loadData(0, currentStatus)

        stateFilterView.setOnItemSelectedListener { position, stateTexts ->
            if (position != currentStatus) {
                currentStatus = position
                stateFilter()
                title_text.text = stateTexts
            }
        }

        stateFilterView.setOnDismissListener {
            icTitleIcon.setImageResource(R.mipmap.ic_arrow_drop_down_white_24dp)
        }

        // Only the first tap in each one-second window opens the popup, so a quick double tap
        // shows it once.
        RxView.clicks(state_filter).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onStateFilter()
        }

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"委外任务列表",null)
    }

    private fun stateFilter() {
        worker.loadData(0, currentStatus)
    }

    private fun onStateFilter() {
        // The popup is anchored to the toolbar. The arrow points up while the popup is open, and
        // the dismiss listener turns it back down.
        stateFilterView.show(toolbar17)
        icTitleIcon.setImageResource(R.mipmap.ic_arrow_drop_up_white_24dp)
    }

    override fun onDestroy() {
        worker.unBind()
        super.onDestroy()
    }


    /**
     * As a property initializer, this lambda is assigned when the activity is constructed, before
     * onCreate binds it.
     */
    private val tasksCallback = { success: Boolean, errorMsg: String?, offset: Int, tasks: List<OutSourceTaskItem>? ->
        if (success) {
            run {
                loading_view.dismiss()
                // Offset 0 means a refresh or reload, so the old items are dropped before the new
                // page is added.
                if (offset == 0) {
                    adapter.clear()
                }
                // A full page, of at least PAGE_SIZE items, means more may exist. A shorter or
                // null list ends paging.
                if (tasks != null && tasks.size >= OutsourcingTasksWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithSuccess()
                } else {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                }
                adapter.addAll(tasks)
            }
        } else {
            // On failure, the error is shown with a retry action that reloads the first page for
            // the current status.
            loading_view.fail(errorMsg!!) {
                worker.loadData(0, currentStatus)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the detail screen started with REFRESH_REQUEST are handled. RESULT_OK
        // shows the refresh indicator and reloads from offset 0.
        if (requestCode == REFRESH_REQUEST) {
            if (resultCode == RESULT_OK) {
                refresh_recycler_view.beginRefreshing()
                worker.loadData(0, currentStatus)
            }
        }
    }

    override fun onItemAction(position: Int, value: OutSourceTaskItem) {
        // invalid == 1 marks a discarded outsourcing order
        if (value.invalid != 1) {
            // The detail screen is opened for a result, so a change made there can refresh this
            // list when it returns.
            startActivityForResult(OutsourcingTaskDetailActivity.newIntent(this, value.id), REFRESH_REQUEST)
        } else {
            ToastUtil.show(this, "委外单已废弃")
        }
    }
}
