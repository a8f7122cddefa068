/*
 * Loads the materials of orderId through the worker as soon as the page is created and shows them
 * in a ReturnMaterialAdapter in consume mode. The adapter's two listeners keep the select-all box
 * and the confirm button in step with the rows. On confirm, the checked rows are split by
 * materialType into one ConsumeMaterialBean, sent through the same worker, and success returns
 * RESULT_OK and closes the page. The worker is cancelled when the activity is destroyed.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.jaltero.BaseActivity
import com.jaltero.modules.procedure.entities.AllocateX
import com.jaltero.modules.procedure.entities.ByOrderX
import com.jaltero.modules.procedure.entities.ConsumeMaterialBean
import com.jaltero.modules.productiontask.adapter.ReturnMaterialAdapter
import com.jaltero.modules.productiontask.worker.ConsumeMaterialWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.return_material_activity.*

/**
 * 消耗: records the checked leftover materials of a production bill as consumed, by order or
 * allocated, each up to what remains.
 */
class ConsumeMaterial4PrActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, orderId: Long): Intent =
                Intent(context, ConsumeMaterial4PrActivity::class.java).putExtra("orderId", orderId)
    }

    private var orderId = 0L
    private val worker by lazy { ConsumeMaterialWorker(this) }
    private lateinit var adapter: ReturnMaterialAdapter
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.return_material_activity)
        // A missing extra gives 0, which is still sent to the worker as the order id.
        orderId = intent.getLongExtra("orderId", 0L)
        setSupportActionBar(toolbar)
        toolbar.title = "消耗"
        toolbar.setNavigationOnClickListener { finish() }
        progressDialog = ProgressDialog(this)
        adapter = ReturnMaterialAdapter(this, consume = true)
        // The adapter reports whether every row is checked, so the select-all box follows changes
        // made row by row.
        adapter.mSelctedAllListener = { cbAll.isChecked = it }
        adapter.mBtnStatusListener = { btSure.isEnabled = it }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // A click listener fires only on user taps, so setting isChecked from the adapter callback
        // above does not loop back into selectAll.
        cbAll.setOnClickListener { adapter.selectAll(cbAll.isChecked) }
        btSure.setOnClickListener { submit() }
        progressDialog.show()
        worker.consumeMaterial(orderId) { success, data, msg ->
            progressDialog.dismiss()
            if (success) {
                adapter.setData(data ?: emptyList())
                // The empty hint is decided from the adapter's count after setData, and a null
                // list from the worker counts as empty.
                tvEmpty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    private fun submit() {
        // Only rows that are both checked and of type 2 are sent; all other rows are ignored.
        val selected = adapter.dataList.filter { it.type == 2 && it.isSelected }
        val param = ConsumeMaterialBean(orderId,
                selected.filter { it.materialType == 0 }.map { ByOrderX(it.material?.itemId, it.id, it.quantity) },
                selected.filter { it.materialType != 0 }.map { AllocateX(it.material?.itemId, it.id ?: 0L, it.quantity) })
        progressDialog.show()
        worker.confirmConsumeMaterial(param) { success, _, msg ->
            progressDialog.dismiss()
            if (success) {
                ToastUtil.show(this, "消耗成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before super so that no worker callback reaches the views after the activity
        // is gone.
        worker.cancel()
        super.onDestroy()
    }
}
