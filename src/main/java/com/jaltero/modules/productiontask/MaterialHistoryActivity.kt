/*
 * Shows a bill's material-usage history as a paged, refreshable list and lets the user delete
 * entries that are not yet confirmed. onCreate reads the bill id, then builds the worker, adapter
 * and progress dialog, wires the listeners and requests page 0. The worker reports list pages
 * through callback and delete results through deleteCallback. Both are registered in initView
 * before the first loadData call.
 */
package com.jaltero.modules.productiontask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.view.View
import com.jaltero.BaseActivity
import com.jaltero.modules.productiontask.adapter.MaterialHisAdapter
import com.jaltero.modules.productiontask.entities.MaterialHistoryBean
import com.jaltero.modules.productiontask.worker.MaterialHistoryWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_material_history.*

/**
 * 用料历史界面
 */
class MaterialHistoryActivity : BaseActivity() {


    // getLongExtra returns 0 when the extra is missing, so after initParams this is never null and
    // loadData still sends a request for id 0.
    private var billId: Long? = null
    private lateinit var worker: MaterialHistoryWorker
    // On success, a page-0 result clears the adapter before the new data is set. On failure, the
    // retry goes through the full-screen loading view while it is still visible (first load);
    // otherwise it uses a Snackbar. Both retries restart from page 0.
    private val callback: (Boolean, String, List<MaterialHistoryBean>?) -> Unit = { updateSuccess, msg, _data ->
        if (updateSuccess) {
            loading_view?.dismiss()
            if (refresh_recycler_view?.page == 0)
                adapter.clear()
            // A batch shorter than 30 counts as the last page: 12 items stops further loading,
            // while exactly 30 keeps load-more enabled.
            if ((_data?.size ?: 0) < 30) {
                refresh_recycler_view?.endRefreshingWithNoMoreData()
            } else {
                refresh_recycler_view?.endRefreshingWithSuccess()
            }
            adapter.setData(_data ?: listOf())
        } else {
            if (loading_view?.visibility == View.VISIBLE)
                loading_view?.fail(msg) {
                    loadData(0)
                }
            else
                Snackbar.make(rootView, com.jaltero.ncui.R.string.click_to_retry, Snackbar.LENGTH_LONG)
                        .setAction(com.jaltero.ncui.R.string.click_to_retry) {
                            loadData(0)
                        }
                        .show()
        }
    }
    private lateinit var adapter: MaterialHisAdapter
    // Hides the progress dialog shown when the delete was confirmed. It reloads from page 0 on
    // success, or shows the worker's message on failure.
    private val deleteCallback: (Boolean, String, Any?) -> Unit = { updateSuccess, msg, _ ->
        mProgressDialog.dismiss()
        if (updateSuccess) {
            ToastUtil.show(this, "删除成功")
            loadData(0)
        } else {
            ToastUtil.show(this, msg)
        }
    }
    private lateinit var mProgressDialog: ProgressDialog

    companion object {
        fun newIntent(context: Context, billId: Long?): Intent {
            val intent = Intent(context, MaterialHistoryActivity::class.java)
            // The key must match the one initParams reads.
            intent.putExtra("billId", billId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material_history)
        initParams()
        initView()
        initEvent()
        loadData(0)
    }

    private fun initEvent() {
        // Confirmed entries are refused with a toast. Others need dialog confirmation before the
        // progress dialog appears and the worker deletes; the outcome arrives in deleteCallback.
        adapter.setOnDeleteListener { it, confirm ->
            if (confirm) {
                ToastUtil.show(this, "该用料已确认，不允许删除")
            } else {
                AlertDialog.Builder(this)
                        .setMessage("确认删除该条记录？")
                        .setPositiveButton("确认") { dialog, i ->
                            dialog.dismiss()
                            mProgressDialog.show()
                            worker.delete(it)
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
            }
            true
        }
        adapter.setOnItemClickListener {
            startActivity(MaterialHisListActivity.newIntent(this, it))
        }
    }

    private fun initParams() {
        billId = intent.getLongExtra("billId", 0)
    }

    fun loadData(page: Int) {
        billId?.run {
            worker.getMaterialHisList(this, page)
        }
    }

    private fun initView() {
        setSupportActionBar(toolbar10)
        toolbar10.title = "用料历史"
        toolbar10.setNavigationOnClickListener {
            finish()
        }
        worker = MaterialHistoryWorker(this)
        worker.bind(callback)
        worker.deleteCallback = deleteCallback
        adapter = MaterialHisAdapter(this)
        mProgressDialog = ProgressDialog(this)
        refresh_recycler_view.setAdapter(adapter)
        // Pull-to-refresh reloads page 0, while load-more passes on the page number supplied by
        // the view.
        refresh_recycler_view
                .setOnRefresh { loadData(0) }
                .setOnLoadData { loadData(it) }
    }

    override fun onDestroy() {
        // Detaches the callback bound in initView.
        worker.unBind()
        super.onDestroy()
    }

}
