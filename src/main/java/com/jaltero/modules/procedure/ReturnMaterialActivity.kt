/*
 * Shows a paged list of materials for one bill, procedure and item, and lets the user submit a
 * material return. onCreate binds a GetMaterialWorker to materialCallback and loads page 0; each
 * loaded page lands in the callback, which fills ReturnMaterialAdapter and sets the paging state.
 * The confirm button opens a dialog, and confirming sends the adapter's return records through the
 * worker. On success the screen ends with RESULT_OK; on failure a snackbar offers a retry.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.bean.RequireMaterialSet
import com.jaltero.modules.procedure.adapters.ReturnMaterialAdapter
import com.jaltero.modules.procedure.entities.ListMaterialEntity
import com.jaltero.modules.procedure.entities.ReturnMaterialRecordItem
import com.jaltero.modules.procedure.workers.GetMaterialWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_return_material.*
import java.io.Serializable
import java.util.concurrent.TimeUnit

class ReturnMaterialActivity : BaseActivity() {
    private var worker: GetMaterialWorker? = null
    private var adapter: ReturnMaterialAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_material)
        setSupportActionBar(toolbar9)
        supportActionBar!!.title = "还料"
        toolbar9.setNavigationOnClickListener { finish() }
        // Missing extras read back as 0, and so does a null id that newIntent stored.
        val billId = intent.getLongExtra("billId", 0)
        val procedureId = intent.getLongExtra("procedureId", 0)
        val itemId = intent.getStringExtra("itemId")
        // throttleFirst drops any further taps within one second of the first, so a quick double
        // tap opens only one dialog.
        RxView.clicks(confirm_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            applyForReturnMaterial()
        }
        worker = GetMaterialWorker(this)
        worker!!.bind(billId, procedureId, itemId, materialCallback)
        // This is set before the first loadData call below, so page 0 is already loaded with it.
        worker!!.filterAssemble = true
        // Pull-to-refresh reloads from page 0, and load-more passes the page index it is given.
        refresh_recycler_view.setOnRefresh { worker!!.loadData(0) }
            .setOnLoadData { worker!!.loadData(it) }
        adapter = ReturnMaterialAdapter(this)
        refresh_recycler_view.setAdapter(adapter)
        worker!!.loadData(0)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "还料列表", null)
    }

    private val materialCallback = { success: Boolean, msg: String?, page: Int, data: RequireMaterialSet?, entities: List<ListMaterialEntity>? ->
        if (success) {
            loading_view.dismiss()
            // Page 0 clears the adapter, so a refresh replaces the list instead of appending to
            // it.
            if (page == 0) {
                adapter!!.clear()
            }
            // A short page ends paging: if PAGE_SIZE were 20 and 12 item addons came back, no
            // further pages are requested.
            if (data!!.itemAddons!!.size < GetMaterialWorker.PAGE_SIZE) {
                refresh_recycler_view.endRefreshingWithNoMoreData()
            } else {
                refresh_recycler_view.endRefreshingWithSuccess()
            }
            adapter!!.addAll(entities!!)
        } else {
            // The failure view's retry always reloads from page 0, whatever page failed.
            loading_view.fail(msg!!, {
                worker!!.loadData(0)
            })
            refresh_recycler_view.endRefreshingWithSuccess()
            ToastUtil.show(this, msg)
        }
    }

    override fun onDestroy() {
        worker!!.unBind()
        super.onDestroy()
    }

    /**
     * The retry action resubmits the same items list, not a fresh read from the adapter.
     */
    private fun returnMaterial(items: List<ReturnMaterialRecordItem>) {
        ProgressDialog.show(this)
        worker!!.applyForReturnMaterial(items) { success, msg ->
            ProgressDialog.dismiss()
            if (success) {
                ToastUtil.show(this@ReturnMaterialActivity, "申请还料成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                Snackbar.make(refresh_recycler_view, msg!!, Snackbar.LENGTH_LONG).setAction("重试") {
                    returnMaterial(items)
                }.show()
            }
        }
    }

    private fun applyForReturnMaterial() {
        AlertDialog.Builder(this).setMessage("确定申请还料？").setPositiveButton("确定") { _, _ ->
            returnMaterial(adapter!!.returnMaterialRecordItem)
        }.setNegativeButton("取消", null).show()
    }

    companion object {
        fun newIntent(context: Context, billId: Long?, procedureId: Long?, itemId: String?): Intent {
            val intent = Intent(context, ReturnMaterialActivity::class.java)
            // The Serializable? casts let nullable ids go through putExtra.
            intent.putExtra("billId", billId as Serializable?)
            intent.putExtra("procedureId", procedureId as Serializable?)
            intent.putExtra("itemId", itemId)
            return intent
        }
    }
}
