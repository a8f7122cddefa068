/*
 * Screen for requesting extra material for one procedure of a production order. The ids and unit
 * arrive as intent extras, and onCreate binds a GetMaterialWorker whose paged results come back
 * through getMaterialCallback into the adapter and the list header. The header's number view
 * passes its value to the adapter, and the throttled confirm button asks for confirmation before
 * submitting the adapter's quantities through the same worker. The worker is bound in onCreate and
 * unbound in onDestroy.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.formatDecimal
import com.jaltero.formatNumberText
import com.jaltero.bean.RequireMaterialSet
import com.jaltero.modules.procedure.adapters.MaterialAdapter
import com.jaltero.modules.procedure.entities.ListMaterialEntity
import com.jaltero.modules.procedure.workers.GetMaterialWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.NumberView
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_supplement_material.*
import java.util.concurrent.TimeUnit

class SupplementMaterialActivity : AppCompatActivity() {
  companion object {
    // itemId: 物料itemId
    fun newIntent(context: Context, productionOrderId: Long, procedureId: Long, itemId: String, unit:String?): Intent {
      // The extra keys must match the ones onCreate reads; unit may be null.
      val intent = Intent(context, SupplementMaterialActivity::class.java)
      intent.putExtra("productionOrderId", productionOrderId)
      intent.putExtra("procedureId", procedureId)
      intent.putExtra("itemId", itemId)
      intent.putExtra("unit", unit)
      return intent
    }
  }

  lateinit var worker: GetMaterialWorker
  lateinit var adapter: MaterialAdapter
  lateinit var headerView: View
  /**
   * Appended to the plan quantity text; when null, nothing is appended.
   */
  private var unit: String?=null

  private val getMaterialCallback = {
    success: Boolean, message: String?, page: Int, materialSet: RequireMaterialSet?, items: List<ListMaterialEntity>? ->
    if (success) {
      loading_view.dismiss()
      // Page 0 means a first load or a refresh, so old rows are cleared before the new ones are
      // added.
      if (page == 0) adapter.clear()

      // Fewer than 50 entries in itemAddons is treated as the last page. For example, 30 entries
      // stops load-more, while 50 keeps it enabled.
      if (materialSet!!.itemAddons!!.size < 50)
        refresh_recycler_view.endRefreshingWithNoMoreData()
      else
        refresh_recycler_view.endRefreshingWithSuccess()

      // Runs on every successful load, so the plan quantity reflects the latest materialSet.
      headerView.findViewById<TextView>(R.id.plan_quantity)?.run {
        visibility = View.VISIBLE
      }
      headerView.findViewById<TextView>(R.id.plan_quantity)?.run {
        text = formatNumberText(this@SupplementMaterialActivity, "计划数量：${formatDecimal(materialSet.planCompNum)}${unit ?: ""}", materialSet.planCompNum!!)
      }

      adapter.addAll(items!!)
    } else {
      // The failure view offers a retry that reloads page 0. The refresh is also ended so its
      // spinner stops.
      loading_view.fail(message!!) {
        worker.loadData(0)
      }
      refresh_recycler_view.endRefreshingWithSuccess()
      ToastUtil.show(this, message)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_supplement_material)
    setSupportActionBar(toolbar8)
    supportActionBar!!.title = "补料"

    toolbar8.setNavigationOnClickListener {
      finish()
    }

    // Missing ids fall back to 0.
    val productionOrderId = intent.getLongExtra("productionOrderId", 0)
    val procedureId = intent.getLongExtra("procedureId", 0)
    val item_id = intent.getStringExtra("itemId")

    unit=intent?.getStringExtra("unit")

    // throttleFirst drops further taps within one second, so a quick double tap opens only one
    // dialog.
    RxView.clicks(confirm_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
      applyMaterial()
    }

    adapter = MaterialAdapter(this)
    worker = GetMaterialWorker(this)
    // The callback must be bound before the first loadData call below.
    worker.bind(productionOrderId, procedureId, item_id, getMaterialCallback)

    // The parent is given for layout params only (attach is false); addHeaderView attaches it.
    headerView = layoutInflater.inflate(R.layout.get_material_header, refresh_recycler_view.headerContainer,false)
    headerView.findViewById<NumberView>(R.id.number_view).setOnChangeListener { value ->
      adapter.updateBomQuantity(value)
    }

    refresh_recycler_view.addHeaderView(headerView)

    // Pull-to-refresh reloads page 0, and load-more passes on the page index the view supplies.
    refresh_recycler_view.setOnRefresh {
      worker.loadData(0)
    }.setOnLoadData { page ->
      worker.loadData(page)
    }

    refresh_recycler_view.adapter = adapter
    worker.loadData(0)

    FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "补料列表", null)
  }

  override fun onDestroy() {
    // Unbinding first detaches the callback before the views go away.
    worker.unBind()
    super.onDestroy()
  }

  private fun applyMaterial() {
    AlertDialog.Builder(this).setMessage("确定申请补料？")
      .setPositiveButton("确定") { _, _ ->
        ProgressDialog.show(this)
        // Submission happens only after the user confirms. The progress dialog is dismissed on
        // both outcomes.
        worker.applyForSupplementMaterial(adapter.getQuantityParams()) { success, message ->
          ProgressDialog.dismiss()
          if (success) {
            ToastUtil.show(this, "申请成功")
            // RESULT_OK tells the caller the request succeeded.
            setResult(Activity.RESULT_OK)
            finish()
          } else {
            ToastUtil.show(this, message)
          }
        }
      }
      .setNegativeButton("取消", null)
      .show()
  }
}
