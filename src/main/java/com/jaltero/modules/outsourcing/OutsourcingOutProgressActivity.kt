/*
 * Shows the transfer-out progress of one outsourcing order and lets the user open
 * OutsourcingOutActivity to transfer more. onCreate binds an OutsourcingDetailWorker to the order
 * id with detailCallback, then starts loadDetail. Each successful load stores the detail and order
 * and gives the adapter the item unit, the previous procedures and the materials. A successful
 * transfer triggers a reload and turns the result this screen returns on leaving into RESULT_OK.
 */
package com.jaltero.modules.outsourcing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem

import com.jaltero.bean.OutSourceDetail
import com.jaltero.bean.OutSourceMaterial
import com.jaltero.bean.OutSourceOrder
import com.jaltero.bean.OutSourceProcedure
import com.jaltero.modules.outsourcing.adapters.OutsourcingOutProgressAdapter
import com.jaltero.modules.outsourcing.workers.OutsourcingDetailWorker
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_outsourcing_out_progress.*

class OutsourcingOutProgressActivity: AppCompatActivity() {

  private var outsourceId: Long? = null
  private var supplierId: Long? = null

  // Null until detailCallback receives a successful load, and replaced on each later reload.
  internal var outsourceDetail: OutSourceDetail? = null
  internal var worker: OutsourcingDetailWorker? = null

  internal var adapter: OutsourcingOutProgressAdapter? = null

  // The menu handler checks this field before launching, so the transfer action does nothing until
  // the first load succeeds.
  internal var outsourceOrder: OutSourceOrder? = null

  // Result passed back on leaving; becomes RESULT_OK once a transfer has been made
  private var resultStatus = Activity.RESULT_CANCELED
  // Request code for the transfer screen, matched in onActivityResult.
  private val REFRESH_REQUEST = 1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_outsourcing_out_progress)

    setSupportActionBar(toolbar23)
    supportActionBar!!.title = "转出进度"
    toolbar23.setNavigationOnClickListener { onBackPressed() }

    outsourceId = intent.getLongExtra("outsourceId", 0)
    supplierId = intent.getLongExtra("supplierId", 0)

    worker = OutsourcingDetailWorker(this)
    // Binding happens before loadDetail so the result reaches detailCallback. detailCallback is a
    // property set at construction, so it already exists when onCreate runs.
    worker!!.bind(outsourceId, detailCallback)

    adapter = OutsourcingOutProgressAdapter(this)
    recycler_view.layoutManager = LinearLayoutManager(this)
    recycler_view.adapter = adapter

    worker!!.loadDetail()
  }

  override fun onDestroy() {
    worker!!.unBind()
    super.onDestroy()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only a RESULT_OK from the transfer screen counts. A cancel leaves resultStatus unchanged and
    // skips the reload.
    if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
      resultStatus = Activity.RESULT_OK
      worker!!.loadDetail()
    }
  }

  // The toolbar's back arrow also routes here, so both ways out return resultStatus to the caller.
  override fun onBackPressed() {
    setResult(resultStatus)
    finish()
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_outsource_progress, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    if (item!!.itemId == R.id.inout) {
      if (outsourceOrder != null) {
        // The transfer screen receives the current item id and the same procedure and material
        // lists shown in the adapter.
        startActivityForResult(
            OutsourcingOutActivity.newIntent(
                this,
                outsourceId,
                supplierId,
                outsourceOrder!!.item!!.id,
                outsourceDetail!!.previous as ArrayList<OutSourceProcedure>,
                outsourceDetail!!.outsource_order_materials as ArrayList<OutSourceMaterial>
            ), REFRESH_REQUEST)
      }
    }

    return super.onOptionsItemSelected(item)
  }

  // On failure, loading_view shows the message with a retry action that calls loadDetail again,
  // and the callback fires once more.
  private val detailCallback = { ok: Boolean, msg: String?, detail: OutSourceDetail? ->
    if (ok) {
      loading_view.dismiss()
      this.outsourceDetail = detail
      this.outsourceOrder = outsourceDetail!!.outsource_order

      outsourceDetail!!.outsource_order!!.item!!.let {
        adapter!!.setData(it.unit,
            outsourceDetail!!.previous, outsourceDetail!!.outsource_order_materials)
      }
    } else {
      loading_view.fail(msg!!, {
        worker!!.loadDetail()
      })
    }
  }

  companion object {
    /**
     * Missing ids are read back as 0 by getLongExtra in onCreate.
     */
    fun newIntent(context: Context, outsourceId: Long?, supplierId: Long?): Intent {
      return Intent(context, OutsourcingOutProgressActivity::class.java).apply {
        putExtra("outsourceId", outsourceId)
        putExtra("supplierId", supplierId)
      }
    }
  }
}
