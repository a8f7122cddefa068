/*
 * Shows statistic items in a three-column grid, fills it from a StatisticWorker and opens a chart
 * screen for the tapped item. onActivityCreated sets up the grid and adapter, binds a result
 * callback to the worker and then starts the first load. On success the callback hides the loading
 * view and replaces the adapter contents; on failure it shows the message with a retry action that
 * loads again through the same bound callback. onDestroyView unbinds the worker so a response that
 * arrives after the view is gone reaches nothing, and taps are routed by item alias in
 * onItemClick.
 */
package com.jaltero.modules.dashboard

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.activity.chart.ChartActivity
import com.jaltero.activity.chart.ChartProcessActivity
import com.jaltero.activity.chart.WebChartActivity
import com.jaltero.bean.StatisticItem
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.modules.statistic.adapters.StatisticAdapter
import com.jaltero.modules.dashboard.workers.StatisticWorker
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.fragment_statistic2.view.*

class StatisticFragment : BaseFragment(), OnAdapterItemClickListener<StatisticItem> {

    private var adapter: StatisticAdapter? = null
    private var worker: StatisticWorker? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistic2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Setup runs here rather than in onCreateView because the inflated view must already exist
        // to reach recycler_view.
        view!!.recycler_view.layoutManager = GridLayoutManager(context!!, 3)
        adapter = StatisticAdapter(context!!)
        // The fragment registers itself, so taps on grid cells arrive in onItemClick with the
        // tapped item and its position.
        adapter!!.setOnAdapterIttemClickListener(this)
        view!!.recycler_view.adapter = adapter

        worker = StatisticWorker(context = context!!)
        // The callback is bound before the first loadData call, because the worker only delivers
        // results to a callback that is already set.
        worker!!.bind { success: Boolean, msg: String?, data: List<StatisticItem>? ->
            if (success) {
                view!!.loading_view.visibility = View.GONE
                // Clearing first makes a retry or reload replace the grid contents instead of
                // appending a second copy.
                adapter!!.clear()
                adapter!!.addAll(data!!)
            } else {
                view!!.loading_view.fail(msg!!) {
                    // Retry reuses the same worker and bound callback, so its result comes back
                    // through this same lambda.
                    worker!!.loadData()
                }
            }
        }
        worker!!.loadData()
    }

    override fun onDestroyView() {
        // The safe call covers a view destroyed before onActivityCreated created the worker;
        // unbinding cancels pending requests and drops the callback.
        worker?.unBind()
        super.onDestroyView()
    }

    override fun onItemClick(value: StatisticItem?, position: Int) {
        value!!.let {
            // An alias that matches no branch does nothing; the three ChartActivity cases differ
            // only in the type extra.
            when (it.alias) {
                "order_stat" -> startActivity(Intent(context!!, ChartActivity::class.java).apply {
                    putExtra("title", it.name)
                    putExtra("type",ChartActivity.TYPE_ORDER)
                })
                "production_stat" -> startActivity(Intent(context!!, ChartActivity::class.java).apply {
                    putExtra("title", it.name)
                    putExtra("type",ChartActivity.TYPE_PRODUCTION)
                })
                "po_stat" -> startActivity(Intent(context!!, ChartActivity::class.java).apply {
                    putExtra("title", it.name)
                    putExtra("type",ChartActivity.TYPE_PROCUREMENT)
                })
                "order_production_stat" -> startActivity(Intent(context!!, ChartProcessActivity::class.java))
                "daily_production_stat" -> startActivity(Intent(context!!, WebChartActivity::class.java).apply {
                    putExtra("title", it.name)
                    // The worker has already built this url from the stored endpoint and the
                    // item's uri.
                    putExtra("url",it.url)
                })
            }
        }
    }

    companion object {
        fun newInstance(): StatisticFragment {
            return StatisticFragment()
        }
    }
}
