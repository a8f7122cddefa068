/*
 * Lists index entries in a two-column grid with pull-to-refresh, loading them through an
 * IndexQcWorker and opening the QC tasks of a tapped entry. onActivityCreated builds the worker,
 * adapter and grid, binds the result callback and starts the first load. Later loads come from
 * refresh or retry, and all of them land in the same callback. The loading view is shown until the
 * first successful load; after that, errors are handled through the refresh spinner instead.
 */
package com.jaltero.modules.inspection

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.bean.Index
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.modules.inspection.adapters.IndexQcAdapter
import com.jaltero.modules.inspection.workers.IndexQcWorker
import com.jaltero.newcore.R
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter
import kotlinx.android.synthetic.main.fragment_procedure_inspection.*

class ProcedureQcFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnAdapterItemClickListener<Index> {

	private var adapter: IndexQcAdapter? = null
	private var indexQcWorker: IndexQcWorker? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_procedure_inspection, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		indexQcWorker = IndexQcWorker(context!!)
		adapter = IndexQcAdapter(context!!)
		adapter!!.setOnAdapterItemClickListener(this)

		refresh_layout.setColorSchemeResources(R.color.primary)
		refresh_layout.setOnRefreshListener(this)

		recycler_grid.layoutManager = GridLayoutManager(context!!, 2)
		recycler_grid.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
			.size(1).colorResId(R.color.line).build())
		recycler_grid.addItemDecoration(VerticalDividerItemDecoration.Builder(context!!)
			.size(1).colorResId(R.color.line).build())
		// The adapter is wrapped for scale-in item animations, and clicks still reach this
		// fragment through the inner adapter's listener.
		recycler_grid.adapter = ScaleInAnimationAdapter(adapter)

		indexQcWorker!!.bind { successful, msg, data ->
			if (successful) {
				if (loading_view.visibility == View.VISIBLE) {
					loading_view.visibility = View.GONE
				}
				refresh_layout.isRefreshing = false
				// Each successful load replaces the whole list rather than appending to it.
				adapter!!.clear()
				adapter!!.addAll(data!!)
			} else {
				// A failure while the loading view is still visible means the first load failed,
				// so the retry is offered inside that view. Later failures stop the spinner, and
				// their retry turns it back on before reloading.
				if (loading_view.visibility == View.VISIBLE) {
					loading_view.fail(msg!!) {
						loading_view.startProgress()
						indexQcWorker!!.loadData()
					}
				} else {
					refresh_layout.isRefreshing = false
					loadingFailAndRetry(msg!!) {
						refresh_layout.isRefreshing = true
						indexQcWorker!!.loadData()
					}
				}
			}
		}
		indexQcWorker!!.loadData()
	}

	override fun onDestroyView() {
		indexQcWorker?.let {
			it.unBind()
		}
		super.onDestroyView()
	}

	override fun onRefresh() {
		indexQcWorker!!.loadData()
	}


	override fun onItemClick(value: Index?, position: Int) {
		// The entry's id is the procedure whose QC tasks are listed.
		startActivity(ProcedureQcTaskActivity.newIntent(context!!, value!!.id, value.name))
	}

	companion object {
		fun newInstance(): ProcedureQcFragment {
			return ProcedureQcFragment()
		}
	}
}
