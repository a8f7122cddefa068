/*
 * Loads a production order's operation log page by page from ProductLogWorker into a refreshable
 * list. The order id is set on the worker once in onCreate, and after that every load passes only
 * a page number. Pull-to-refresh and the first load use page 0, while scrolling to the end asks
 * for the page the list supplies. Page 0 resets the list's paging and replaces the entries; later
 * pages append.
 */
package com.jaltero.modules.productiontask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaltero.BaseActivity
import com.jaltero.modules.productiontask.entities.ProductOpLogBean
import com.jaltero.modules.productiontask.worker.ProductLogWorker
import com.jaltero.ncbase.utils.formatMMddHHmm
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.product_operation_log_activity.*
import kotlinx.android.synthetic.main.product_operation_log_item.view.*

/**
 * 操作日志 of a production order, ten entries a page.
 */
class ProductOperationLogActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, orderId: Long): Intent =
                Intent(context, ProductOperationLogActivity::class.java).putExtra("orderId", orderId)
    }

    private val worker by lazy { ProductLogWorker(this) }
    private val logs = mutableListOf<ProductOpLogBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_operation_log_activity)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        worker.initParam(intent.getLongExtra("orderId", 0L))
        refreshRecyclerView.setAdapter(adapter)
        // Refresh always restarts at page 0; load-more passes the page number that the list
        // tracks.
        refreshRecyclerView.setOnRefresh { loadData(0) }.setOnLoadData { loadData(it) }
        loadData(0)
    }

    private fun loadData(page: Int) {
        if (page == 0) refreshRecyclerView.resetPage()
        worker.getProductLogDate(page) { success, data, msg ->
            if (success) {
                loadingView.dismiss()
                // Cleared only once the first page has arrived, so a failed refresh keeps the old
                // entries on screen.
                if (page == 0) logs.clear()
                data?.let { logs.addAll(it) }
                adapter.notifyDataSetChanged()
                // A short page marks the end. Seven entries stop further loading, while exactly 10
                // leave load-more open even if the next page then comes back empty.
                if ((data?.size ?: 0) < 10) refreshRecyclerView.endRefreshingWithNoMoreData()
                else refreshRecyclerView.endRefreshingWithSuccess()
            } else {
                // The retry on the loading view restarts from page 0, whichever page failed.
                loadingView.fail(msg ?: "") { loadData(0) }
                refreshRecyclerView.endRefreshingWithFailed(msg ?: "")
            }
        }
    }

    override fun onDestroy() {
        worker.cancel()
        super.onDestroy()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = logs.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.product_operation_log_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val log = logs[position]
            holder.itemView.tvOperator.text = "${log.operator}  ${log.operationType}"
            holder.itemView.tvTime.text = formatMMddHHmm(log.createTime)
            holder.itemView.tvLog.text = log.logText
        }
    }
}
