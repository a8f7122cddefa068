/*
 * Shows statistic entries in a three-column grid and opens a chart screen for whichever entry is
 * tapped. In onActivityCreated the grid and adapter are set up, a callback is bound to
 * StatisticWorker, and only then is loadData called. On success the callback hides the loading
 * view and replaces the adapter's contents with the result. On failure it shows the error on the
 * LoadingView with a retry action that loads again. Taps come back from the adapter into
 * onItemClick, which picks the target screen by the item's alias.
 */
package com.jaltero.modules.statistic

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.jaltero.modules.statistic.workers.StatisticWorker
import com.jaltero.newcore.R
import com.jaltero.widgets.LoadingView

class StatisticFragment : BaseFragment(),OnAdapterItemClickListener<StatisticItem> {
    companion object {
        fun newInstance(): StatisticFragment {
            return StatisticFragment()
        }
    }

    /**
     * Both fields stay null until onActivityCreated, because each one needs a Context to be built.
     */
    private var adapter:StatisticAdapter? = null
    private var worker: StatisticWorker?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistic2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(this@StatisticFragment.context!!, 3)
        }
        // The fragment registers itself as the listener, so a tapped cell ends up in onItemClick
        // below.
        this.adapter = StatisticAdapter(context!!).also {
            it.setOnAdapterIttemClickListener(this@StatisticFragment)
        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = this.adapter

        worker = StatisticWorker(context!!)
        // The callback expects a non-null result on success and a non-null error on failure;
        // either one being null throws.
        worker!!.bind { isSuccess, error, result ->
            if(isSuccess){
                view!!.findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
                // clear does not refresh the list by itself; the notifyDataSetChanged inside
                // addAll redraws the replaced contents once.
                adapter!!.clear()
                adapter!!.addAll(result!!)
            }else{
                // The lambda is the retry action: it calls loadData again, and the outcome arrives
                // through this same bound callback.
                view!!.findViewById<LoadingView>(R.id.loading_view).fail(error!!){
                    worker!!.loadData()
                }
            }
        }

        // The first load starts after bind so that its outcome has a receiver.
        worker!!.loadData()
    }

    override fun onDestroyView() {
        // The worker is still null if onActivityCreated never ran; unBind pairs with the bind call
        // made there.
        if(null!= worker){
            worker!!.unBind()
        }
        super.onDestroyView()
    }

    override fun onItemClick(value: StatisticItem?, position: Int) {
        // A null alias, or one not listed below, does nothing. The three ChartActivity cases
        // differ only in the type extra (1, 2 or 3). ChartProcessActivity gets no extras.
        value!!.alias?.let {
            when(it) {
                "daily_production_stat" -> {
                    startActivity(Intent(context!!,WebChartActivity::class.java).also {
                        it.putExtra("title",value.name)
                        it.putExtra("url",value.url)
                    })
                }
                "order_stat" -> {
                    startActivity(Intent(context!!,ChartActivity::class.java).also {
                        it.putExtra("title",value.name)
                        it.putExtra("type",1)
                    })
                }
                "production_stat" -> {
                    startActivity(Intent(context!!,ChartActivity::class.java).also {
                        it.putExtra("title",value.name)
                        it.putExtra("type", 2)
                    })
                }
                "po_stat" -> {
                    startActivity(Intent(context!!,ChartActivity::class.java).also {
                        it.putExtra("title",value.name)
                        it.putExtra("type", 3)
                    })
                }
                "order_production_stat" -> {
                    startActivity(Intent(context!!, ChartProcessActivity::class.java))
                }
            }
        }
    }
}
