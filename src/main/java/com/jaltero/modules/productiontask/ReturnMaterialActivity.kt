/*
 * Fetches the returnable material rows of a bill, lets the user tick them in
 * ReturnMaterialAdapter, and sends the ticked material rows back through ReturnMaterialWorker. The
 * launch type is passed on to the material fetch and read again when the return succeeds. A
 * progress dialog covers both requests and is dismissed in both callbacks, whatever the outcome. A
 * successful return sets RESULT_OK and closes the screen.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.jaltero.BaseActivity
import com.jaltero.modules.productiontask.adapter.ReturnMaterialAdapter
import com.jaltero.modules.productiontask.worker.ReturnMaterialWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.return_material_activity.*

/**
 * 退料: returns the checked materials of a production bill to their procedures' warehouses. When
 * opened to finish the bill (type 1) it hands the bill id back so the caller finishes it.
 */
class ReturnMaterialActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, orderId: Long, type: Int = 0): Intent =
                Intent(context, ReturnMaterialActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("type", type)
    }

    private var orderId = 0L
    private val worker by lazy { ReturnMaterialWorker(this) }
    private lateinit var adapter: ReturnMaterialAdapter
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.return_material_activity)
        orderId = intent.getLongExtra("orderId", 0L)
        setSupportActionBar(toolbar)
        toolbar.title = "退料"
        toolbar.setNavigationOnClickListener { finish() }
        progressDialog = ProgressDialog(this)
        adapter = ReturnMaterialAdapter(this)
        // The adapter drives the select-all box and the confirm button, so their state follows the
        // rows' selection instead of being kept here.
        adapter.mSelctedAllListener = { cbAll.isChecked = it }
        adapter.mBtnStatusListener = { btSure.isEnabled = it }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Reads the box after the click has toggled it and applies that state to every row.
        cbAll.setOnClickListener { adapter.selectAll(cbAll.isChecked) }
        btSure.setOnClickListener { submit() }

        worker.onGetMaterialCallback = { success, msg, data, _ ->
            progressDialog.dismiss()
            if (success) {
                // The rows name their procedure and group by procedureId and seq; selection and
                // the return request read them as id, name and materialType, and a material goes
                // back to its procedure's warehouse.
                adapter.setData((data ?: emptyList()).map {
                    // Where a row has no warehouse of its own, its procedure's default is used:
                    // warehouseId null with defWarehouseId 5 gives 5. A null seq becomes
                    // materialType 0.
                    it.copy(id = it.procedureId, name = it.procedureName, materialType = it.seq ?: 0,
                            warehouseId = it.warehouseId ?: it.defWarehouseId,
                            warehouseName = it.warehouseName ?: it.defWarehouseName)
                })
                tvEmpty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            } else {
                ToastUtil.show(this, msg)
            }
        }
        worker.onReturnCallback = { success, msg, _ ->
            progressDialog.dismiss()
            if (success) {
                ToastUtil.show(this, "退料成功")
                // Only a finishing launch (type 1) returns the order id; other launches return
                // RESULT_OK with no data.
                setResult(Activity.RESULT_OK, if (intent.getIntExtra("type", 0) == 1) Intent().putExtra("orderId", orderId) else null)
                finish()
            } else {
                ToastUtil.show(this, msg)
            }
        }
        progressDialog.show()
        // Uses the same type as the launch, or 0 when none was given.
        worker.getMaterial(orderId, intent.getIntExtra("type", 0))
    }

    private fun submit() {
        progressDialog.show()
        // Only ticked rows of type 2 are sent; ticked title or procedure rows are dropped.
        worker.returnMaterial(adapter.dataList.filter { it.type == 2 && it.isSelected }, orderId)
    }

    override fun onDestroy() {
        worker.cancel()
        super.onDestroy()
    }
}
