/*
 * Shows a paged, pull-to-refresh list of products and fetches its pages through ProductListWorker.
 * onActivityCreated builds the adapter and worker, binds one callback that receives every page
 * result, wires the list's refresh and load-more events to the worker, and schedules the first
 * refresh. The bound callback decides whether a page replaces or extends the adapter's rows, and
 * whether more pages remain. onDestroyView unbinds that callback.
 */
package com.jaltero.modules.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.product.adapters.ProductAdapter
import com.jaltero.modules.product.workers.ProductListWorker
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.fragment_product.*

class ProductFragment : BaseFragment() {
    private var adapter: ProductAdapter? = null
    private var productListWorker: ProductListWorker? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter = ProductAdapter(context!!)
        productListWorker = ProductListWorker(context!!)
        // On success, the full-screen loading view is hidden the first time. Page 0 replaces the
        // rows, and later pages are appended. On failure, the handling depends on whether any
        // content has been shown yet.
        productListWorker!!.bind { isSuccess, message, data ->
            if (isSuccess) {
                if (loading_view.visibility == View.VISIBLE)
                    loading_view.visibility = View.GONE
                if (refresh_recycler_view.page == 0) {
                    adapter!!.clear()
                }
                adapter!!.addAll(data!!)
                // A page shorter than PAGE_SIZE is taken as the last page. The list then stops
                // offering load-more, and any full page leaves it open.
                if (data.size < ProductListWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                } else {
                    refresh_recycler_view.endRefreshingWithSuccess()
                }
            } else {
                // A still-visible loading view means the first load failed, so its retry calls
                // refresh directly. Otherwise the list's refresh state is ended first, so the
                // retry prompt can start a new pull-to-refresh.
                if (loading_view.visibility == View.VISIBLE) {
                    loading_view.fail(message!!) {
                        productListWorker!!.refresh()
                    }
                } else {
                    refresh_recycler_view.endRefreshingWithSuccess()
                    loadingFailAndRetry(message!!) {
                        refresh_recycler_view.beginRefreshing()
                    }
                }
            }

        }

        refresh_recycler_view.apply {
            addItemDecoration(HorizontalDividerItemDecoration.Builder(this@ProductFragment.context)
                    .sizeResId(R.dimen.line)
                    .colorResId(R.color.line)
                    .showLastDivider()
                    .build())
            setOnRefresh {
                productListWorker!!.refresh()
            }.setOnLoadData {
                productListWorker!!.loadData(it)
            }
            setAdapter(this@ProductFragment.adapter)
        }
        // Starts the first load half a second after setup.
        handler.postDelayed({ productListWorker!!.refresh() }, 500)
    }

    override fun onDestroyView() {
        // Unbinds before super so the callback bound in onActivityCreated is released along with
        // the view.
        productListWorker!!.unBind()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): ProductFragment {
            return ProductFragment()
        }
    }


}
