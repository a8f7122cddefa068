/*
 * Shows a paged, pull-to-refresh list of inventory products. After the view is inflated and the
 * activity exists, it builds an adapter and a worker, binds one callback that handles every load
 * result, and links the list's refresh and page-load events to the worker. Results for page 0
 * replace the rows, and later pages are appended. The first refresh is posted half a second later,
 * and the worker is unbound when the view is destroyed.
 */
package com.jaltero.modules.inventory

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.modules.BaseFragment
import com.jaltero.modules.inventory.adapters.InventoryProductAdapter
import com.jaltero.modules.inventory.workers.InventoryProductWorker
import com.jaltero.newcore.R
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_inventory_products.*

class InventoryProductFragment : BaseFragment() {

    companion object {
        fun newInstance(): InventoryProductFragment {
            return InventoryProductFragment()
        }
    }

    private var adapter: InventoryProductAdapter? = null
    private var worker: InventoryProductWorker? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inventory_products, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = InventoryProductAdapter(context!!)

        worker = InventoryProductWorker(context!!)
        worker!!.bind { success, msg, data ->
            if(success) {
                if(loading_view.visibility == View.VISIBLE){
                    loading_view.visibility = View.GONE
                }
                // Page 0 means a refresh, so old rows are cleared before the new batch is added.
                if(refresh_recycler_view.page == 0) {
                    adapter!!.clear()
                }
                adapter!!.addAll(data!!.data)
                // A batch shorter than PAGE_SIZE is treated as the last page. If PAGE_SIZE were 20
                // and 12 rows arrived, the list would stop asking for more.
                if(data.data.size < InventoryProductWorker.PAGE_SIZE){
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                }else{
                    refresh_recycler_view.endRefreshingWithSuccess()
                }

            }else{
                // While the first-load view is still visible, the error and its retry appear
                // there. Otherwise the list's spinner is ended and a retry prompt is shown that
                // restarts refreshing.
                if(loading_view.visibility == View.VISIBLE){
                    loading_view.fail(msg!!) {
                        worker!!.refresh()
                    }
                }else{
                    refresh_recycler_view.endRefreshingWithSuccess()
                    loadingFailAndRetry(msg!!) {
                        refresh_recycler_view.beginRefreshing()
                        worker!!.refresh()
                    }
                }
            }
        }

        adapter!!.attachWorker(worker!!)

        refresh_recycler_view.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context!!).sizeResId(R.dimen.padding_divider).color(Color.TRANSPARENT).showLastDivider().showFirstDivider().build())

        refresh_recycler_view
                .setOnRefresh {
                    worker!!.refresh()
                }
                .setOnLoadData { page ->
                    worker!!.loadData(page)
                }

        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        // The first load is started 500 ms after setup, once the adapter is set on the list.
        handler.postDelayed({
            worker!!.refresh()
        }, 500)

    }

    override fun onDestroyView() {
        // The bound callback touches this fragment's views, so the worker is unbound along with
        // them.
        worker?.run { unBind() }
        super.onDestroyView()
    }


}
