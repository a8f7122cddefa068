/*
 * Shows a paged, pull-to-refresh list of outsourcing tasks, filtered by a status picked from a
 * popup under the toolbar. A worker fetches pages and reports back through one callback, bound in
 * onCreate and unbound in onDestroy. Refreshing, changing the filter, retrying after a failure and
 * returning from a detail screen with RESULT_OK all reload from offset 0 with the current status.
 */
package com.jaltero.ncoutsourcing.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.PopupWindow

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.base.BaseActivity
import com.jaltero.ncoutsourcing.module.adapter.OutsourcingTaskAdapter
import com.jaltero.ncoutsourcing.module.entities.OutSourceTaskItem
import com.jaltero.ncoutsourcing.module.worker.OutsourcingTasksWorker
import com.jaltero.ncoutsourcing.views.OutsourcingStateFilterView
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import kotlinx.android.synthetic.main.nc_outsourcing_activity_outsourcing_tasks.*

@Route(path = "/outSourcing/OutsourcingTasksActivity")
class OutsourcingTasksActivity : BaseActivity(), OutsourcingTaskAdapter.OnAdapterItemActionListener {

  // Request code for the detail screen; onActivityResult reloads the list when that screen returns
  // RESULT_OK under this code.
  private val REFRESH_REQUEST = 1

  private lateinit var adapter: OutsourcingTaskAdapter

  private lateinit var worker: OutsourcingTasksWorker

  // Starts at -1, before any filter is chosen, and then holds the popup position, so the position
  // is also the status sent to the worker.
  private var currentStatus = -1

  private val stateFilterView by lazy {
    OutsourcingStateFilterView(this)
  }

  companion object {
    fun newIntent(context: Context): Intent = Intent(context, OutsourcingTasksActivity::class.java)
  }

  private val tasksCallback: (Boolean, String?, Int, List<OutSourceTaskItem>?) -> Unit = { success, errMsg, offset, list ->
    if (success) {
      loading_view.dismiss()
      // A result for offset 0 replaces the list rather than appending to it.
      if (offset == 0) adapter.clear()
      // A full page keeps loading more enabled; for example, with a page size of 20, a list of 20
      // items keeps it on, while 7 items or a null list ends with no more data.
      if (list != null && list.size >= OutsourcingTasksWorker.PAGE_SIZE) {
        refresh_recycler_view.endRefreshing()
      } else {
        refresh_recycler_view.endRefreshingWithNoMoreData()
      }
      adapter.addAll(list)
    } else {
      // A failure must carry a message, since it is asserted non-null; retry reloads from the
      // first page.
      loading_view.fail(errMsg!!) {
        worker.loadData(0, currentStatus)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.nc_outsourcing_activity_outsourcing_tasks)
    setSupportActionBar(toolbar17)
    supportActionBar!!.setTitle("")
    toolbar17.setNavigationOnClickListener { finish() }
    worker = OutsourcingTasksWorker(this)
    // The callback is bound before the first loadData, so the first result has somewhere to go.
    worker.bind(tasksCallback)
    adapter = OutsourcingTaskAdapter(this)
    adapter.setItemActionListener(this)

    refresh_recycler_view.addItemDecoration(
        HorizontalDividerItemDecoration.Builder(this)
            .sizeResId(R.dimen.margin_12)
            .color(Color.TRANSPARENT)
            .showLastDivider()
            .build()
    )
    refresh_recycler_view
        .setOnRefresh { worker.loadData(0, currentStatus) }
        .setOnLoadData { offset -> worker.loadData(offset, currentStatus) }

    //设置 adapter
    refresh_recycler_view.adapter = adapter
    //开始请求工单相关的数据
    worker.loadData(0, currentStatus)

    stateFilterView.onItemSelectedListener = { position, value ->
      if (position != currentStatus) {
        currentStatus = position
        stateFilter()
        title_text.text = value
      }
    }
    // The arrow goes back down however the popup closes; onStateFilter turns it up when the popup
    // opens.
    stateFilterView.setOnDismissListener(
        PopupWindow.OnDismissListener { icTitleIcon.setImageResource(R.mipmap.ic_arrow_drop_down_white_24dp) })
    DelayClick(state_filter).onClick { onStateFilter() }
  }

  private fun stateFilter() {
    worker.loadData(0, currentStatus)
  }

  private fun onStateFilter() {
    stateFilterView.show(toolbar17)
    icTitleIcon.setImageResource(R.mipmap.ic_arrow_drop_up_white_24dp)
  }

  override fun onDestroy() {
    worker.unBind()
    super.onDestroy()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
      refresh_recycler_view.beginRefreshing()
      worker.loadData(0, currentStatus)
    }
  }

  override fun onItemAction(position: Int, value: OutSourceTaskItem) {
    // Items marked invalid with 1 are not opened; a toast is shown instead.
    if (value.invalid != 1) {
      startActivityForResult(OutsourcingTaskDetailActivity.newIntent(this, value.id), REFRESH_REQUEST)
    } else {
      showToast(this, "委外单已废弃")
    }
  }
}
