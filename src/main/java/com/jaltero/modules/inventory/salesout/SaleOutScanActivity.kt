/*
 * Scan screen that counts scanned codes for one product against a required quantity and reports
 * the outcome to its caller. newIntent packs the product and warehouse as Gson JSON along with the
 * needed count, and onCreate unpacks them before setupView fills the header and the scanned list.
 * Each decoded result has its whitespace stripped, then decodeMyProduct parses it, checks the
 * product, the quantity and repeated serials, appends a ScannedItem and adds to the running total.
 * The confirm menu item returns RESULT_OK with the product and warehouse ids only when the total
 * equals the need, and otherwise asks whether to cancel or keep scanning.
 */
package com.jaltero.modules.inventory.salesout

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.jaltero.activity.BaseScanActivity
import com.jaltero.modules.inventory.salesout.entities.Product
import com.jaltero.modules.inventory.salesout.entities.Warehouse
import com.jaltero.ncbase.extensions.setNumberTextFollowConfig
import com.jaltero.ncbase.extensions.setVisibilityFollowConfig
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.adapters.SimpleAdapter
import com.jaltero.ncui.extensions.setAttrsText
import com.jaltero.ncui.extensions.setImage
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil

import kotlin.math.min

@SuppressLint("Registered")
/**
 * 出库单出库时扫码弹窗界面
 */
class SaleOutScanActivity : BaseScanActivity() {

    companion object {

        /**
         * Result extra keys, set only when confirm succeeds.
         */
        const val DATA_PRODUCT_ID = "product_id"
        const val DATA_WAREHOUSE_ID = "warehouse_id"

        /**
         * Request extra keys, written by newIntent and read back in onCreate.
         */
        const val EXTRA_NEED_COUNT = "need_count"
        const val EXTRA_PRODUCT = "product"
        const val EXTRA_WAREHOUSE = "warehouse"

        /**
         * Product and warehouse are serialized to JSON strings with Gson, so onCreate must parse
         * them back with the same classes.
         */
        fun newIntent(
            activity: Activity,
            warehouse: Warehouse,
            product: Product,
            needCount: Double
        ): Intent {
            val intent = Intent(activity, SaleOutScanActivity::class.java)
            val gson = Gson()
            intent.putExtra(EXTRA_NEED_COUNT, needCount)
            intent.putExtra(EXTRA_PRODUCT, gson.toJson(product))
            intent.putExtra(EXTRA_WAREHOUSE, gson.toJson(warehouse))
            return intent
        }

    }

    private lateinit var mScanProduct: Product
    private lateinit var mScanWarehouse: Warehouse

    /**
     * Serials already accepted, used to refuse repeat scans in the four-field format; the
     * two-field format never adds to it.
     */
    private val mScannedCode = mutableListOf<String>()

    private lateinit var mProductView: View
    /**
     * Running accepted quantity, where each addition is capped at the need minus the current
     * total, so it stays at or below mNeedCount.
     */
    private var mScannedCount = 0.0
    private var mNeedCount = 0.0

    private lateinit var mAdapter: SimpleAdapter<ScannedItem>

    /**
     * Keeps the inflated view in mProductView, where setupView and decodeMyProduct look up the
     * product and count fields.
     */
    override fun onCreateMainView(): View {
        val contentView = LayoutInflater.from(this)
            .inflate(R.layout.layout_sale_out_scan_product, null, false)
        mProductView = contentView
        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            val productJson = intent.getStringExtra(EXTRA_PRODUCT)
            val warehouseJson = intent.getStringExtra(EXTRA_WAREHOUSE)
            val gson = Gson()
            mScanProduct = gson.fromJson(productJson, Product::class.java)
            mScanWarehouse = gson.fromJson(warehouseJson, Warehouse::class.java)
            // A missing need count defaults to 0.0, which equals the starting scanned total, so
            // every later scan is refused as already complete.
            mNeedCount = intent.getDoubleExtra(EXTRA_NEED_COUNT, 0.0)
        }

        setupView()
    }

    private fun setupView() {
        mCloseScanBtn.visibility = View.GONE
        // The format string receives the name first and the code second.
        mProductView.findViewById<TextView>(R.id.productInfo).text = resources.getString(
            R.string.product_id_and_name,
            mScanProduct.name,
            mScanProduct.code
        )
        mProductView.findViewById<TextView>(R.id.productDsp).setAttrsText(mScanProduct.attributes)
        mProductView.findViewById<TextView>(R.id.needCount).setNumberTextFollowConfig(mNeedCount)
        mProductView.findViewById<ImageView>(R.id.image).setVisibilityFollowConfig()
        // Visibility follows config first, and the image is only loaded when showImageUrl is set.
        if (SystemConfigHelper.showImageUrl) {
            mProductView.findViewById<ImageView>(R.id.image).setImage(mScanProduct.imageUrl)
        }

        findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(this@SaleOutScanActivity)
            mAdapter = SimpleAdapter(
                R.layout.item_scanned_count,
                object : SimpleAdapter.BindViewCallback<ScannedItem> {
                    override fun bindView(rootView: View, value: ScannedItem) {
                        rootView.findViewById<TextView>(R.id.serialNumber)
                            .text = value.serialNumber
                        rootView.findViewById<TextView>(R.id.scannedCount)
                            .setNumberTextFollowConfig(value.count)
                    }
                }
            )
            adapter = mAdapter
        }
    }

    override fun onDecodeResult(result: String?, type: String?) {
        super.onDecodeResult(result, type)
        Log.e("InventoryBatchQR", result + "::" + type)
        val content = result ?: return
        // Removes all whitespace, even inside the code, so "P01 | 3" becomes "P01|3"; null or
        // empty results are ignored.
        val filterResult = Regex("\\s+").replace(content, "")
        if (filterResult.isEmpty()) {
            return
        }

        decodeMyProduct(filterResult)
    }

    @SuppressLint("ToastUseError")
    private fun decodeMyProduct(scanResult: String) {
        // Exact Double comparison; once the total reaches the need, no further code is parsed.
        if (mNeedCount == mScannedCount) {
            ToastUtil.show(this, "扫描数量已达需求数")
            return
        }
        // Splits on a literal pipe and drops trailing empty fields, so "SN|1|P01|2|" gives four
        // parts and "P01|3" gives two, while one or three parts fall to the error branch.
        val componentList = scanResult.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray()
        val productId: String?
        val def: String?
        val serialNumber: String

        // Two-field format is code|quantity with no serial, so there is no repeat check and the
        // same code counts again until the need is met.
        if (componentList.size == 2) {
            productId = componentList[0]
            def = componentList[1]
            if (productId != mScanProduct.code) {
                ToastUtil.show(this, "所扫描的产品不匹配")
                return
            }

            val countDef: Double?
            try {
                countDef = def!!.toDouble()
            } catch (e: Exception) {
                Toast.makeText(this, "二维码格式错误，无法识别数量", Toast.LENGTH_LONG).show()
                return
            }

            // With a need of 10 and 7 scanned, a quantity of 4 is refused and a quantity of 3 is
            // accepted.
            if (def.toDouble() > (mNeedCount - mScannedCount)) {
                Toast.makeText(this, "扫码数大于待发货数", Toast.LENGTH_LONG).show()
                return
            }
            serialNumber = ""
        } else if (componentList.size >= 4) {
            // 0 序列号
            // 1 标记 1-含产品编码和数量
            // 2 产品编码
            // 3 数量
            serialNumber = componentList[0]
            // Any flag other than 1, including non-numeric text, sets productId to empty and the
            // quantity to "0" before the product match below.
            val hasProductInfo = componentList[1].toIntOrNull()
            if (hasProductInfo != 1) {
                productId = ""
                def = "0"
            } else {
                productId = componentList[2]
                def = componentList[3]
            }
            if (productId != mScanProduct.code) {
                ToastUtil.show(this, "所扫描的产品不匹配")
                return
            }

            val countDef: Double?
            try {
                countDef = def!!.toDouble()
            } catch (e: Exception) {
                Toast.makeText(this, "二维码格式错误，无法识别数量", Toast.LENGTH_LONG).show()
                return
            }

            if (countDef > (mNeedCount - mScannedCount)) {
                Toast.makeText(this, "扫码数大于待发货数", Toast.LENGTH_LONG).show()
                return
            }
            // The serial is recorded only after the product and quantity checks pass, so a scan
            // refused earlier can be tried again.
            if (mScannedCode.contains(serialNumber)) {
                ToastUtil.show(this, "当前产品已扫码")
                return
            } else {
                mScannedCode.add(serialNumber)
            }
        } else {
            // Anything other than two or at least four fields is refused.
            Toast.makeText(this, "二维码格式错误，无法识别", Toast.LENGTH_LONG).show()
            return
        }

        val maxCanCount = mNeedCount - mScannedCount
        // Both accepted formats have more than one field, so the count comes from def, and min
        // caps it at the remainder; a need of 5 with 3 scanned and quantity 2 adds 2.
        val currentScannedCount = if (componentList.size > 1) def!!.toDouble() else 1.0
        val finalScannedCount = min(currentScannedCount, maxCanCount)
        mScannedItems += ScannedItem(serialNumber, finalScannedCount)
        mAdapter.submitList(mScannedItems)
        mScannedCount += finalScannedCount
        mProductView.findViewById<TextView>(R.id.scannedTotalCount)
            .setNumberTextFollowConfig(mScannedCount)
    }

    /**
     * Property initializers run at construction, so this list exists before any scan even though
     * it is declared after decodeMyProduct.
     */
    private val mScannedItems = mutableListOf<ScannedItem>()

    @SuppressLint("ResourceType")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_sale_out_scan, menu)
        return true
    }

    @SuppressLint("RestrictedApi")
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the confirm item is acted on, but true is returned for every item.
        when (item?.itemId) {
            com.jaltero.procedure.R.id.confirm -> {
                // Partial totals lead to a dialog where confirming returns RESULT_CANCELED with no
                // data and the negative button only dismisses it, so scanning continues.
                if (mNeedCount == mScannedCount) {
                    // 扫描数量等于需求数
                    val intent = Intent()
                    // Only the two ids are returned; the scanned serials and counts stay in this
                    // screen.
                    intent.putExtra(DATA_PRODUCT_ID, mScanProduct.id)
                    intent.putExtra(DATA_WAREHOUSE_ID, mScanWarehouse.id)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // 扫描数量小于需求数
                    AlertDialog.Builder(this)
                        .setMessage("扫描数量少于需求数")
                        .setPositiveButton(R.string.ensure) { _, _ ->
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                        .setNegativeButton("继续扫描") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
        return true
    }

    /**
     * One list row, where serialNumber is empty for two-field scans and count is the capped
     * quantity that was added.
     */
    data class ScannedItem(
       val serialNumber: String,
       val count: Double
    )
}
