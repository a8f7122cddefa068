/*
 * Moves a quantity of one product from a source warehouse and quality type to a target warehouse
 * and type, optionally limited to chosen stock batches. The product arrives as a parcelable extra
 * built by newIntent. Click handlers and the batch picker's result fill the fields, and the number
 * view keeps the quantity current. The commit menu item checks those fields in order, packs them
 * into one TransItem serialized by Gson as a JSON list, and sends it through moveWarehouse. The
 * request's subscription is kept in mDisposables until onDestroy clears it.
 */
package com.jaltero.inventory.manage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.api.apiService
import com.jaltero.inventory.manage.model.InventoryDetailData
import com.jaltero.inventory.manage.model.ProductInventoryInfo
import com.jaltero.inventory.manage.model.StockBatchItem
import com.jaltero.inventory.manage.model.Warehouse
import com.jaltero.inventory.manage.view.WarehouseDialog
import com.jaltero.activity.stocktask.SelectGroupStockOutActivity
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.input.NCNumberView
import com.jaltero.ncui.utils.showToast
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.md_inventory_activity_move_stock.*

class StockMoveActivity : AppCompatActivity() {
    // Read from the "inventory" extra in onCreate and later dereferenced with !!, so the activity
    // must be started with that extra, as both newIntent overloads do.
    private var mInventory: ProductInventoryInfo? = null
    // Holds QUALIFIED_TYPE or UNQUALIFIED_TYPE, set by the out button pair; it is sent as
    // fromType, and mInType is sent as toType.
    private var mOutType = QUALIFIED_TYPE
    private var mInType = QUALIFIED_TYPE
    // Null until a warehouse is picked in the dialog; commit refuses to proceed while either id is
    // null.
    var mOutWarehouseId: Long? = null
    var mInWarehouseId: Long? = null
    private var mOutWarehouseBinId: Long? = null
    private var mInWarehouseBinId: Long? = null
    // Mirrors the number view through its onChangeListener, so commit reads this field rather than
    // the view.
    private var mMoveNumber: Double = 0.0
    // Null means no batch is chosen; otherwise it is the non-empty list returned by the batch
    // picker for the current source warehouse.
    private var mStockBatchItems: ArrayList<StockBatchItem>? = null
    private var mDisposables: CompositeDisposable = CompositeDisposable()

    companion object {
        // The request code is matched in onActivityResult, and the two type values (1 and 2) are
        // written directly into the request payload.
        private var SELECT_BATCH_REQUEST = 1
        private var QUALIFIED_TYPE = 1
        private var UNQUALIFIED_TYPE = 2
        fun newIntent(context: Context, inventoryInfo: ProductInventoryInfo): Intent {
            val intent = Intent(context,
                    StockMoveActivity::class.java)
            intent.putExtra("inventory", inventoryInfo)
            return intent
        }

        // Copies the detail's qualified and unqualified quantities and its product into a
        // ProductInventoryInfo, so onCreate reads the same extra whichever overload started it.
        fun newIntent(context: Context, detail: InventoryDetailData): Intent {
            val intent = Intent(context, StockMoveActivity::class.java)
            intent.putExtra("inventory", ProductInventoryInfo(detail.qualifiedQuantity, detail.unQualifiedQuantity,
                    product = detail.product))
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_inventory_activity_move_stock)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { this.finish() }

        mInventory = intent.getParcelableExtra("inventory")
        // Both sides start as qualified, matching the initial values of mOutType and mInType.
        out_qualified_btn.isSelected = true
        in_qualified_btn.isSelected = true

        // Set before the listener is attached, so committing without touching the view sends a
        // quantity of 1.0.
        mMoveNumber = 1.0
        num_layout.decimalLimit = SystemConfigHelper.lengthOfQuantity
        num_layout.setNumber(1.0)
        num_layout.onChangeListener = {
            mMoveNumber = it
        }

        val item = mInventory!!.product
        item_title.text = item.name
        item_code.text = item.code
        unit.text = item.unit
        // attributes
        val sbTitle = StringBuilder()
        // Joins attribute values with " | ". For example, values Red and L give "Red | L"; the
        // separator is skipped only after the last value.
        if (item.attributes?.isNotEmpty() == true) {
            val keys = item.attributes.values
            var index = 0
            for (key in keys) {
                sbTitle.append(key)
                if (index < keys.size - 1) {
                    sbTitle.append(" | ")
                    index++
                }
            }
        }
        if (sbTitle.isNotEmpty()) {
            item_attributes.visibility = View.VISIBLE
            item_attributes.text = sbTitle.toString()
        } else {
            item_attributes.visibility = View.GONE
        }

        // The batch row stays hidden until a source warehouse is chosen and inventory batches are
        // enabled.
        item_batch.visibility = View.GONE
        initClickEvent()
    }


    override fun onDestroy() {
        super.onDestroy()
        mDisposables.clear()
    }

    private fun initClickEvent() {
        item_batch.setOnClickListener {
            // The picker gets the product, its root item and the source warehouse; any earlier
            // selection is passed under "batchList" only when it is not empty.
            val intent = Intent(this@StockMoveActivity, SelectGroupStockOutActivity::class.java)
            intent.putExtra("itemId", mInventory?.product?.id)
            intent.putExtra("rootItemId", mInventory!!.product.rootItemId)
            intent.putExtra("warehouseId", mOutWarehouseId)
            intent.putExtra("unit", mInventory?.product?.unit)
            if (mStockBatchItems?.isNotEmpty() == true) {
                intent.putParcelableArrayListExtra("batchList", mStockBatchItems)
            }
            startActivityForResult(intent, SELECT_BATCH_REQUEST)
        }

        out_warehouse.setOnClickListener {
            WarehouseDialog(this, true, true)
                    .setOnWarehouseItemClickListener(object : WarehouseDialog.OnWarehouseItemClickListener {
                        override fun onWarehouseItemClick(warehouse: Warehouse) {
                            // Batches belong to a warehouse, so picking a different source
                            // warehouse discards the selection and resets the label to its
                            // default. Picking the same one again keeps it.
                            if (mOutWarehouseId != warehouse.id) {
                                mStockBatchItems = null
                                batch_text.text = "默认先进先出"
                            }
                            mOutWarehouseId = warehouse.id
                            out_warehouse_text.text = warehouse.name
                            if (SystemConfigHelper.useInventoryBatch) {
                                item_batch.visibility = View.VISIBLE
                            }
                        }
                    }, mOutWarehouseId)
                    .show()
        }
        // The target warehouse has no batch state, so choosing it only stores the id and name.
        in_warehouse.setOnClickListener {
            WarehouseDialog(this, true, true)
                    .setOnWarehouseItemClickListener(object : WarehouseDialog.OnWarehouseItemClickListener {
                        override fun onWarehouseItemClick(warehouse: Warehouse) {
                            mInWarehouseId = warehouse.id
                            in_warehouse_text.text = warehouse.name
                        }
                    }, mInWarehouseId)
                    .show()
        }

        // Each button pair works as an exclusive choice: selecting one clears the other and
        // updates the matching type field.
        out_qualified_btn.setOnClickListener {
            out_qualified_btn.isSelected = true
            out_unqualified_btn.isSelected = false
            mOutType = QUALIFIED_TYPE
        }
        out_unqualified_btn.setOnClickListener {
            out_qualified_btn.isSelected = false
            out_unqualified_btn.isSelected = true
            mOutType = UNQUALIFIED_TYPE
        }


        in_qualified_btn.setOnClickListener {
            in_qualified_btn.isSelected = true
            in_unqualified_btn.isSelected = false
            mInType = QUALIFIED_TYPE
        }
        in_unqualified_btn.setOnClickListener {
            in_qualified_btn.isSelected = false
            in_unqualified_btn.isSelected = true
            mInType = UNQUALIFIED_TYPE
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result carrying data is used; a cancelled picker leaves the current selection
        // unchanged.
        if (requestCode == SELECT_BATCH_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val groups: ArrayList<StockBatchItem>? = data.getParcelableArrayListExtra("mGroups")
            if (groups == null) return
            // A non-empty result is joined by batch number. For example, batches B1 and B2 show
            // "B1,B2". An empty result clears the selection back to the default.
            if (groups.size > 0) {
                mStockBatchItems = groups
                val sb: StringBuilder = StringBuilder()
                for (index in 0 until groups.size) {
                    val itemNumber = groups[index]
                    sb.append(itemNumber.number)
                    if (index < groups.size - 1) {
                        sb.append(",")
                    }
                }
                batch_text.text = sb.toString()
            } else {
                mStockBatchItems = null
                batch_text.text = "默认先进先出"
            }

        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_commit, menu)
        return true
    }

    // The checks run in this order: source set, target set, not the same warehouse and type, and a
    // non-zero quantity. The first failing check shows its message and stops the commit.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.commit) {
            if (mOutWarehouseId == null) {
                showToast(this, "请选择移出仓库")
                return true
            }
            if (mInWarehouseId == null) {
                showToast(this, "请选择移入仓库")
                return true
            }
            // Moving within one warehouse is allowed when the type changes. For example, warehouse
            // 5 qualified to warehouse 5 unqualified passes this check.
            if (mOutWarehouseId == mInWarehouseId && mInType == mOutType) {
                showToast(this, "移出仓库与移入仓库相同")
                return true
            }

            if (mMoveNumber == 0.0) {
                Toast.makeText(this, "请输入移库数量", Toast.LENGTH_SHORT).show()
                return false
            }

            // The request always carries a list holding exactly one TransItem for the product.
            val gson = Gson()
            val items = ArrayList<TransItem>()
            val rootItem = TransItem()
            rootItem.itemId = mInventory!!.product.id
            rootItem.quantity = mMoveNumber
            rootItem.fromWarehouseId = mOutWarehouseId
            rootItem.fromType = mOutType
            rootItem.toWarehouseId = mInWarehouseId
            rootItem.toType = mInType
            // Every selected batch's id is sent; with no batch picked the field stays null.
            if (mStockBatchItems != null && mStockBatchItems!!.size > 0) {
                // mapNotNull drops batches whose id is null, so the list can be shorter than the
                // selection.
                rootItem.stockBatchIds = mStockBatchItems!!.mapNotNull { it.id }
            }
            items.add(rootItem)
            // The TypeToken makes Gson serialize the list as List<TransItem>, producing a JSON
            // array of objects keyed by the field names.
            val type = object : TypeToken<List<TransItem>>() {}.type
            val json = gson.toJson(items, type)

            ProgressDialog.show(this)
            // The JSON goes in the third argument and the other three are passed as null. io_main
            // moves the work off the main thread and delivers results back on it.
            apiService().moveWarehouse(null, null, json, null)
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : ResponseObserver<Any>() {
                        // On success the dialog closes and a toast is shown; the activity stays
                        // open with its fields unchanged.
                        override fun onSuccess(data: Any?) {
                            ProgressDialog.dismiss()
                            showToast(this@StockMoveActivity, "移库成功")
                        }

                        override fun onFailed(code: Int, msg: String) {
                            ProgressDialog.dismiss()
                            showToast(this@StockMoveActivity, msg)
                        }

                        // Registering the subscription lets onDestroy clear it if the activity
                        // goes away before the response arrives.
                        override fun onSubscribe(d: Disposable) {
                            mDisposables.add(d)
                        }
                    })
        }
        // Every menu item, not just commit, is reported as handled.
        return true
    }

    // Gson serializes this by field name into the moveWarehouse payload; fields left null are
    // omitted from the JSON by default.
    inner class TransItem {
        var itemId: String? = null
        var quantity: Double = 0.0
        var fromWarehouseId: Long? = null
        var fromWarehouseLocalId: Long? = null
        var toWarehouseId: Long? = null
        var toWarehouseLocalId: Long? = null
        var fromType: Int? = null
        var toType: Int? = null// 1 合格品 2 不合格品
        var stockBatchIds: List<Long>? = null // 库存批次
    }

    inner class InoutItem {
        var warehouse: Long? = null
        var type: String? = null
    }
}
