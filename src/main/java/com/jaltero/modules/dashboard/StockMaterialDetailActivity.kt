/*
 * Shows a paged list of over-stock materials with pull-to-refresh. The first load and each pull
 * ask the worker for page 0, and scrolling to the end asks for the page the list passes in. Every
 * answer comes back through the one callback set in onCreate, which replaces or appends rows
 * according to the list's current page. A failed load shows its message both on the list and on
 * the loading page, whose retry starts again from page 0, and the worker is cancelled when the
 * screen is destroyed.
 */
package com.jaltero.modules.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaltero.BaseActivity
import com.jaltero.modules.dashboard.adapters.StockMaterialDetailAdapter
import com.jaltero.modules.dashboard.workers.StockMaterialDetailWorker
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_stock_material_detail.*

/**
 * Inventory analysis: the over-stock materials with their inventory cost, longest over stock
 * first, a page of StockMaterialDetailWorker.PAGE_SIZE at a time.
 */
class StockMaterialDetailActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context, title: String?): Intent =
                Intent(context, StockMaterialDetailActivity::class.java).putExtra("title", title)
    }

    // Both are lazy, so they are built on first use in onCreate, once the activity can serve as
    // their context.
    private val mWorker by lazy { StockMaterialDetailWorker(this) }
    private val mAdapter by lazy { StockMaterialDetailAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_material_detail)
        title = intent.getStringExtra("title")

        refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.line).colorResId(R.color.line).build())
        refresh_recycler_view.setAdapter(mAdapter)
        refresh_recycler_view.setOnRefresh { mWorker.getStockMaterials(0) }
                .setOnLoadData { mWorker.getStockMaterials(it) }

        // Page 0 replaces the rows and later pages append; a short page is the last one.
        mWorker.onStockMaterialDetailCb = { success, msg, data ->
            if (success) {
                loading_view.dismiss()
                if (refresh_recycler_view.page == 0) mAdapter.setData(data) else mAdapter.addData(data)
                // A null page counts as empty and ends paging. For example, if PAGE_SIZE were 20,
                // a page of 7 rows, or none at all, would offer no further loads, while a page of
                // 20 would keep loading open.
                if (data.orEmpty().size < StockMaterialDetailWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                } else {
                    refresh_recycler_view.endRefreshingWithSuccess()
                }
            } else {
                refresh_recycler_view.endRefreshingWithFailed(msg)
                loading_view.fail(msg) { mWorker.getStockMaterials(0) }
            }
        }
        // The first load starts only after the callback is set, so its answer is not missed.
        mWorker.getStockMaterials(0)
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }
}
