/*
 * Lists the procedures and materials of one outsourcing order, passed in as intent extras, so the
 * user can choose what to transfer out and submit it. newIntent packs the order id, supplier id,
 * item id and both lists, and onCreate unpacks them and hands the item id and lists to the
 * adapter. The adapter gathers the chosen entries as procedureOutParams and materialOutParams. The
 * submit button sends both through the worker's outsourceOut call, and on success the screen
 * finishes with RESULT_OK.
 */
package com.jaltero.modules.outsourcing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.bean.OutSourceMaterial
import com.jaltero.bean.OutSourceProcedure
import com.jaltero.modules.outsourcing.adapters.OutsourcingOutAdapter
import com.jaltero.modules.outsourcing.workers.OutsourcingActionWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_outsourcing_out.*

import java.util.concurrent.TimeUnit

class OutsourcingOutActivity: BaseActivity() {

  /**
   * Created in onCreate and released in onDestroy, so it is only valid between those two calls.
   */
  private var worker: OutsourcingActionWorker? = null
  private var adapter: OutsourcingOutAdapter? = null

  private var outsourceId: Long? = null
  private var supplierId: Long? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_outsourcing_out)

    setSupportActionBar(toolbar13)
    supportActionBar!!.title = "委外单转出"
    toolbar13.setNavigationOnClickListener { finish() }

    val procedures = intent.getParcelableArrayListExtra<OutSourceProcedure>("procedures")
    val materials = intent.getParcelableArrayListExtra<OutSourceMaterial>("materials")
    val itemId = intent.getStringExtra("itemId")
    // getLongExtra returns 0 when the extra is absent, so these ids are never null once onCreate
    // has run.
    outsourceId = intent.getLongExtra("outsourceId", 0)
    supplierId = intent.getLongExtra("supplierId", 0)

    worker = OutsourcingActionWorker(this)
    adapter = OutsourcingOutAdapter(this)

    recycler_view.layoutManager = LinearLayoutManager(this)
    recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
        .size(1)
        .color(Color.TRANSPARENT)
        .build())
    recycler_view.adapter = adapter
    // The lists come from getParcelableArrayListExtra, which gives null when the extra is missing.
    adapter!!.setData(itemId, procedures, materials)

    RxView.clicks(out_btn)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe {
          // Nothing is sent unless the adapter has gathered at least one procedure or material
          // entry; otherwise only a toast is shown.
          if (adapter!!.procedureOutParams.isEmpty() && adapter!!.materialOutParams.isEmpty()) {
            ToastUtil.show(this, "无任何提交内容")
            return@subscribe
          }

          commit()
        }

    FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "委外转出", null)
  }

  override fun onDestroy() {
    worker!!.release()
    super.onDestroy()
  }

  /**
   * The progress dialog is shown before the request and dismissed first thing in the callback,
   * whatever the outcome. On success the RESULT_OK set here is what lets the calling screen
   * reload. On failure the screen stays open with the same entries, so the user can retry.
   */
  private fun commit() {
    ProgressDialog.show(this)
    worker!!.outsourceOut(
        outsourceId,
        supplierId,
        adapter!!.procedureOutParams,
        adapter!!.materialOutParams) { ok, message ->
      ProgressDialog.dismiss()
      if (ok) {
        ToastUtil.show(this, "转出操作成功")
        setResult(Activity.RESULT_OK)
        finish()
      } else {
        ToastUtil.show(this, message)
      }
    }
  }


  companion object {
    /**
     * These keys must match the ones onCreate reads, or the values arrive as 0 or null.
     */
    fun newIntent(
        context: Context,
        outsourceId: Long?,
        supplierId: Long?,
        itemId: String?,
        procedures: ArrayList<OutSourceProcedure>?,
        materials: ArrayList<OutSourceMaterial>?
    ): Intent {
      return Intent(context, OutsourcingOutActivity::class.java).apply {
        putExtra("outsourceId", outsourceId)
        putExtra("supplierId", supplierId)
        putExtra("itemId", itemId)
        putParcelableArrayListExtra("procedures", procedures)
        putParcelableArrayListExtra("materials", materials)
      }
    }
  }

}
