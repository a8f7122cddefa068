/*
 * Shows the guidance for one work-order procedure: it reads the procedure id from the intent, asks
 * a GuidanceNoteWorker for the note and renders the result through a callback. onCreate must call
 * initParams, initView and initData in that order, because initView creates mWorker and mAdapter,
 * which initData and initUi then use. On success the loading page is hidden and either the empty
 * view or initUi is shown. On failure a retry calls initData again, and the worker is cancelled in
 * onDestroy.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.ImageItemAdapter
import com.jaltero.procedure.module.entities.GuidanceNoteBean
import com.jaltero.procedure.module.worker.GuidanceNoteWorker

import kotlinx.android.synthetic.main.pd_activity_task_guidance.*

/**
 * 工单工序指导
 */
open class TaskGuidanceActivity : BaseActivity() {
    private var mWorkOrderProcedureId: Long = 0

    // The lambda touches views only when the worker invokes it, which happens after setContentView
    // in onCreate.
    private val mGuidanceCallback = { success: Boolean, errMsg: String?, data: GuidanceNoteBean? ->
        if (success) {
            loadingPage.visibility = View.GONE
            //无数据
            if (data == null || (data.note.isNullOrBlank() && data.attachments?.isEmpty() != false)) {
                // Empty for a null result, or for one whose note is null or blank and whose
                // attachments are null or empty.
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
                initUi(data)
            }
        } else {
            // The loading page is still visible only while no load has succeeded, so a first
            // failure is shown in place; after a success a failed retry falls back to a Snackbar.
            if (loadingPage.visibility == View.VISIBLE) {
                loadingPage.fail(errMsg) {
                    initData()
                }
            } else {
                // A null errMsg shows as an empty message.
                Snackbar.make(loadingPage, errMsg ?: "", Snackbar.LENGTH_SHORT)
                        .setAction(R.string.click_to_retry) {
                            initData()
                        }
                        .show()
            }
        }
    }

    companion object {
        /**
         * A Long? is stored as a boxed value; a null id is read back by getLongExtra as the
         * default 0.
         */
        fun newIntent(context: Context, workOrderProcedureId: Long?): Intent = Intent(context, TaskGuidanceActivity::class.java)
                .apply {
                    putExtra("workOrderProcedureId", workOrderProcedureId)
                }
    }

    private lateinit var mAdapter: ImageItemAdapter
    private lateinit var mWorker: GuidanceNoteWorker

    //需要在data、attachments为空处理
    open fun initUi(data: GuidanceNoteBean?) {
        //文字指导
        if (data?.note.isNullOrBlank()) {
            tvTipGuidance.visibility = View.GONE
            tvGuidance.visibility = View.GONE
        } else {
            tvTipGuidance.visibility = View.VISIBLE
            tvGuidance.visibility = View.VISIBLE
            tvGuidance.text = data?.note
        }
        //图纸指导书
        if (data?.attachments?.isEmpty() != false) {
            tvTipDrawing.visibility = View.GONE
        } else {
            tvTipDrawing.visibility = View.VISIBLE
            mAdapter.setAll(data?.attachments)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_task_guidance)
        initParams()
        initView()
        initData()
    }

    // Override to take the id from elsewhere; a missing extra leaves it 0.
    open fun initParams() {
        mWorkOrderProcedureId = intent.getLongExtra("workOrderProcedureId", 0)
    }

    open fun initData() {
        mWorker.getGuidanceNote(mWorkOrderProcedureId)
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        rvDrawing.layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false)
        mAdapter = ImageItemAdapter(this)
        mWorker = GuidanceNoteWorker(this)
        // The callback must be set before initData triggers the first request.
        mWorker.guidanceCallback = mGuidanceCallback
        rvDrawing.adapter = mAdapter
    }

    override fun onDestroy() {
        // The worker is cancelled before super.onDestroy so a late result is not delivered to this
        // screen.
        mWorker.cancel()
        super.onDestroy()
    }

}
