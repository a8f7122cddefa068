/*
 * Shows a two-column grid of Index items loaded by an IndexProcedureWorker, with pull-to-refresh
 * and retry on failure. onActivityCreated sets up the adapter, grid and worker callback, then
 * starts the first load. The same callback handles first loads, swipe refreshes and event-driven
 * reloads. The worker stays bound until onDestroyView, and EventBus registration runs from onStart
 * to onStop.
 */
package com.jaltero.modules.procedure

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.bean.Index
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.modules.procedure.adapters.IndexProcedureAdapter
import com.jaltero.modules.procedure.workers.IndexProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.push.NotificationItem
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter

import kotlinx.android.synthetic.main.fragment_procedure.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProcedureFragment: BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnAdapterItemClickListener<Index> {
    companion object {

        fun newInstance(): ProcedureFragment {
            return ProcedureFragment()
        }

    }

    private var adapter: IndexProcedureAdapter? = null
    private var indexProcedureWorker: IndexProcedureWorker? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_procedure, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Worker and adapter are created anew each time the view is set up; context!! requires the
        // fragment to be attached.
        indexProcedureWorker = IndexProcedureWorker(context!!)
        adapter = IndexProcedureAdapter(context!!)
        adapter?.setOnAdapterItemClickListener(this)

        refresh_layout.setColorSchemeResources(R.color.primary)
        refresh_layout.setOnRefreshListener(this)

        recycler_grid.layoutManager = GridLayoutManager(context!!, 2)
        recycler_grid.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
                .size(1)
                .colorResId(R.color.line)
                .build())
        recycler_grid.addItemDecoration(VerticalDividerItemDecoration.Builder(context!!)
                .size(1)
                .colorResId(R.color.line)
                .build())
        // The wrapper only adds scale-in animation, so data changes still go through the inner
        // adapter field.
        recycler_grid.adapter = ScaleInAnimationAdapter(adapter)
        // On success the list is replaced rather than appended (clear, then addAll), and items
        // must be non-null.
        indexProcedureWorker?.bind { success, message, items ->
            if (success) {
                // A visible loading_view means no load has succeeded yet, so the first failure is
                // shown on it, with a retry that restarts its progress.
                if (loading_view.visibility == View.VISIBLE) {
                    loading_view.visibility = View.GONE
                }
                refresh_layout.isRefreshing = false
                adapter?.clear()
                adapter?.addAll(items!!)
            } else {
                if (loading_view.visibility == View.VISIBLE) {
                    loading_view.fail(message!!) {
                        loading_view.startProgress()
                        indexProcedureWorker?.loadData()
                    }
                } else {
                    // After a first success, failures stop the swipe spinner and offer a retry
                    // that turns it back on.
                    refresh_layout.isRefreshing = false
                    loadingFailAndRetry(message!!) {
                        refresh_layout.isRefreshing = true
                        indexProcedureWorker?.loadData()
                    }
                }
            }
        }
        indexProcedureWorker?.loadData()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Clears every sticky event on the default bus, not only those this fragment received.
        EventBus.getDefault().removeAllStickyEvents()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // Unbinding before the view is torn down stops later callbacks from touching destroyed
        // views.
        indexProcedureWorker?.unBind()
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(item: NotificationItem) {
        // Only type 1 triggers a reload; the new items arrive later through the bound callback.
        if (item.type == 1) {
            indexProcedureWorker!!.loadData()
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onItemClick(value: Index?, position: Int) {
        val intent = Intent(context!!, ProcedureTasksActivity::class.java)
        intent.putExtra("title", value!!.name)
        startActivity(intent)
    }

    override fun onRefresh() {
        // The bound callback resets isRefreshing when the load finishes.
        indexProcedureWorker!!.loadData()
    }
}
