/*
 * Books an other stock-out for one item from a place the user picks. newIntent flattens the
 * detail's normal inventories into places and passes them as JSON, together with the item id and
 * unit. onCreate reads the places back into a single-select list. commit checks the choice and the
 * quantity, sends one InventoryItemParam with OPERATION_OTHER_OUT, and on success returns
 * RESULT_OK and closes. Running requests are collected in mDisposables and cleared in onDestroy.
 */
package com.jaltero.inventory.manage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.api.apiService
import com.jaltero.inventory.manage.model.InventoryDetailData
import com.jaltero.inventory.manage.model.InventoryItemParam
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.adapters.SimpleCheckableAdapter
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.inventory_activity_select_warehouse.*
import java.math.BigDecimal

/**
 * Stock out from the inventory detail: pick the warehouse (bin and batch) holding the item's
 * qualified stock, enter the quantity, and the stock leaves as an "other stock-out" (其他出库).
 * The quantity may not exceed what the picked place holds.
 */
class SelectWarehouseActivity : AppCompatActivity() {

    /** One place the item lies in: a batch of a warehouse (and bin). */
    class StockPlace(val warehouseId: Long, val warehouseName: String, val warehouseBinId: Long?, val warehouseBinName: String?,
                     val batchId: Long?, val batchNumber: String?, val qualifiedQuantity: BigDecimal)

    companion object {
        /** The operation POST /api/inventory books this as: 其他出库. */
        const val OPERATION_OTHER_OUT = 8

        /**
         * Each batch of each warehouse entry becomes one StockPlace, so two warehouses with 2 and
         * 3 batches give 5 places. An entry whose inventoryItems is null adds none.
         */
        fun newIntent(context: Context, detail: InventoryDetailData): Intent {
            val places = arrayListOf<StockPlace>()
            detail.normalInventories.forEach { info ->
                info.inventoryItems?.forEach {
                    places.add(StockPlace(info.warehouseId, info.warehouseName, info.warehouseBinId, info.warehouseBinName,
                            it.batchId, it.batchNumber, it.qualifiedQuantity))
                }
            }
            // The places travel as a Gson JSON string, and onCreate parses it back into StockPlace
            // objects with Gson, so both ends rely on the same field names.
            return Intent(context, SelectWarehouseActivity::class.java)
                    .putExtra("itemId", detail.product.id)
                    .putExtra("unit", detail.unitName)
                    .putExtra("places", Gson().toJson(places))
        }
    }

    /**
     * Read from the intent in onCreate and sent as item_id in the stock-out record.
     */
    private var mItemId: String? = null
    private val mDisposables = CompositeDisposable()

    /**
     * With single select on, commit takes the first entry of selectItems as the chosen place.
     */
    private val mAdapter = SimpleCheckableAdapter.Builder<StockPlace>(R.layout.inventory_item_select_warehouse)
            .setSingleSelect(true)
            .onBindView { itemView, _, item ->
                val place = item.data
                itemView.findViewById<TextView>(R.id.tvWarehouse).text =
                        if (place.warehouseBinName.isNullOrBlank()) place.warehouseName else "${place.warehouseName}·${place.warehouseBinName}"
                itemView.findViewById<TextView>(R.id.tvBatch).text = place.batchNumber ?: ""
                itemView.findViewById<TextView>(R.id.tvQuantity).text = place.qualifiedQuantity.ncFormatDecimal()
                // isSelected follows the check state, so the row's look changes with the
                // selection.
                itemView.isSelected = item.isChecked
            }
            .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.inventory_activity_select_warehouse)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        mItemId = intent.getStringExtra("itemId")
        tvUnit.text = intent.getStringExtra("unit")
        numberView.decimalLimit = SystemConfigHelper.lengthOfQuantity
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.divider).colorResId(R.color.divider).build())
        recyclerView.adapter = mAdapter
        // A missing places extra makes Gson return null, which becomes an empty list and shows
        // emptyView.
        val places = Gson().fromJson(intent.getStringExtra("places"), Array<StockPlace>::class.java)?.toList() ?: emptyList()
        mAdapter.submitData(places)
        emptyView.visibility = if (places.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // clear disposes any stock-out request still running, so its callbacks do not act on a
        // destroyed activity.
        mDisposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_commit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.commit) commit()
        // Every menu item reports handled, but only commit acts.
        return true
    }

    private fun commit() {
        val place = mAdapter.selectItems.firstOrNull()
        if (place == null) {
            showToast(this, getString(R.string.inventory_select_warehouse_toast))
            return
        }
        val quantity = BigDecimal.valueOf(numberView.number)
        // Zero and negative amounts are refused before the stock check.
        if (quantity.signum() <= 0) {
            showToast(this, getString(R.string.inventory_input_out_quantity))
            return
        }
        // The amount may equal the place's qualified stock but not exceed it: with 10 in stock, 10
        // passes and 10.5 is refused.
        if (quantity > place.qualifiedQuantity) {
            showToast(this, getString(R.string.inventory_out_over_stock))
            return
        }
        // Only a qualified quantity is sent, and the batch and bin ids stay null for places that
        // have none.
        val record = InventoryItemParam(qualified_number = quantity, item_id = mItemId, warehouse_id = place.warehouseId,
                stockBatchId = place.batchId, warehouseBinId = place.warehouseBinId)
        // The dialog is closed in both onSuccess and onFailed.
        ProgressDialog.show(this)
        apiService().inventory(Gson().toJson(listOf(record)), OPERATION_OTHER_OUT, "")
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        ProgressDialog.dismiss()
                        showToast(this@SelectWarehouseActivity, getString(R.string.inventory_out_success))
                        // RESULT_OK lets the starting activity tell a finished stock-out from
                        // leaving with back, which returns no result.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        ProgressDialog.dismiss()
                        showToast(this@SelectWarehouseActivity, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Keeping the subscription in mDisposables lets onDestroy dispose of it.
                        mDisposables.add(d)
                    }
                })
    }
}
