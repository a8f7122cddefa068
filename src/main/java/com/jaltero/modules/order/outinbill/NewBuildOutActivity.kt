/*
 * Builds a stock bill on one screen whose fields mirror streams held by NewBuildOutWorker: picks
 * are pushed into those streams, and subscriptions made in onCreate write them back into the
 * views. Products come back from the add-product screen and are appended to the worker's list,
 * which redraws the rows. Each row's number editor writes straight into its product. Commit checks
 * type, warehouse and quantities in that order, then lets the worker book the bill; a success
 * result closes the screen with RESULT_OK.
 */
package com.jaltero.modules.order.outinbill

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.activity.customer.OrderAddProductActivity
import com.jaltero.api.Status
import com.jaltero.bean.CartProduct
import com.jaltero.modules.inventory.workers.InventoryTaskWorker
import com.jaltero.modules.order.outinbill.worker.NewBuildOutWorker
import com.jaltero.ncui.input.NCNumberView
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal

/**
 * A new stock-in or stock-out bill (新建入库 / 新建出库): its kind, the warehouse, the products
 * with their qualified quantities and a remark. The bill is booked in one call and the screen
 * closes when it is.
 */
class NewBuildOutActivity : BaseActivity() {

    /**
     * Passed in through the "type" extra and again to confirmBuildStockBill.
     */
    companion object {
        const val TYPE_OUT = 1
        const val TYPE_IN = 2
        /**
         * Request code matched in onActivityResult.
         */
        private const val ADD_PRODUCT_REQUEST = 1

        fun newIntent(context: Context, type: Int): Intent =
                Intent(context, NewBuildOutActivity::class.java).putExtra("type", type)
    }

    /**
     * Both workers are created on first use, after the activity exists.
     */
    private val mWorker by lazy { NewBuildOutWorker(this) }
    private val mTaskWorker by lazy { InventoryTaskWorker(this) }
    /**
     * Holds every subscription made in onCreate; cleared in onDestroy.
     */
    private val mDisposables = CompositeDisposable()
    /**
     * Stays TYPE_OUT if the intent carries no "type" extra.
     */
    private var mType = TYPE_OUT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_build_out)
        mType = intent.getIntExtra("type", TYPE_OUT)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setTitle(if (mType == TYPE_IN) R.string.new_stock_in else R.string.new_stock_out)

        // The bill types offered depend on whether this is a stock-in or stock-out screen.
        val types = if (mType == TYPE_IN) NewBuildOutWorker.TYPE_STOCK_IN_LIST else NewBuildOutWorker.TYPE_STOCK_OUT_LIST
        findViewById<TextView>(R.id.billType).setOnClickListener {
            // The pick goes into the worker; the subscription below puts it on screen.
            AlertDialog.Builder(this).setItems(types.toTypedArray()) { _, which -> mWorker.stockTypeObservable.onNext(types[which]) }.show()
        }
        findViewById<TextView>(R.id.warehouse).setOnClickListener { chooseWarehouse() }
        findViewById<TextView>(R.id.addProduct).setOnClickListener {
            startActivityForResult(Intent(this, OrderAddProductActivity::class.java), ADD_PRODUCT_REQUEST)
        }

        // These subscriptions are the only place the type, warehouse and product views are filled.
        mDisposables.add(mWorker.stockTypeObservable.subscribe { findViewById<TextView>(R.id.billType).text = it })
        mDisposables.add(mWorker.stockWarehouseObservable.subscribe { findViewById<TextView>(R.id.warehouse).text = it.name })
        mDisposables.add(mWorker.stockProductsObservable.asObservable().subscribe { showProducts(it) })
        // Only SUCCESS closes the screen; ERROR shows the server message and LOADING changes
        // nothing.
        mDisposables.add(mWorker.confirmBuildStockBillObservable.subscribe {
            when (it.status) {
                Status.SUCCESS -> {
                    showToast(this, getString(R.string.commit_success))
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                Status.ERROR -> showToast(this, it.message)
                Status.LOADING -> {
                }
            }
        })
    }

    /**
     * Subscriptions are dropped and the task worker unbound before the activity is gone.
     */
    override fun onDestroy() {
        mDisposables.clear()
        mTaskWorker.unBind()
        super.onDestroy()
    }

    private fun chooseWarehouse() {
        // On failure, or when no list comes back, only the message is shown; otherwise the
        // warehouse names are listed, a null name as a blank entry.
        mTaskWorker.loadWareHouse(1) { success, msg, list ->
            if (!success || list == null) {
                showToast(this, msg)
                return@loadWareHouse
            }
            AlertDialog.Builder(this).setItems(list.map { it.name ?: "" }.toTypedArray()) { _, which ->
                mWorker.stockWarehouseObservable.onNext(list[which])
            }.show()
        }
    }

    /**
     * Rebuilds every row on each emission of the product list.
     */
    private fun showProducts(products: List<CartProduct>) {
        val container = findViewById<LinearLayout>(R.id.productContainer)
        container.removeAllViews()
        products.forEach { product ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_new_build_out_product, container, false)
            row.findViewById<TextView>(R.id.productName).text = getString(R.string.product_code_and_name, product.code, product.name)
            row.findViewById<TextView>(R.id.productUnit).text = product.unit
            val number = row.findViewById<NCNumberView>(R.id.productNumber)
            // A product with no quantity yet starts at 0.
            number.setNumber(product.selectedQualifiedQuantity?.toDouble() ?: 0.0)
            // Edits change the product object itself and do not emit again, so the rows are not
            // rebuilt while typing.
            number.onChangeListener = { product.selectedQualifiedQuantity = BigDecimal.valueOf(it) }
            container.addView(row)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_PRODUCT_REQUEST && resultCode == Activity.RESULT_OK) {
            // A cancelled pick or a result without "products" changes nothing.
            val products = data?.getParcelableArrayListExtra<CartProduct>("products") ?: return
            // Appends; products picked earlier stay on the list.
            mWorker.stockProductsObservable.addAll(products)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_commit, menu)
        return true
    }

    /**
     * Any item other than commit is still reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.commit) return true
        when {
            mWorker.stockTypeObservable.value == null -> showToast(this, getString(R.string.new_stock_choose_type))
            mWorker.stockWarehouseObservable.value == null -> showToast(this, getString(R.string.new_stock_choose_warehouse))
            // Blocks the bill when no product has a quantity above zero; with quantities null and
            // 0 it stops here, with one product at 2 it goes on.
            mWorker.stockProductsObservable.none { (it.selectedQualifiedQuantity ?: BigDecimal.ZERO).signum() > 0 } ->
                showToast(this, getString(R.string.new_stock_input_quantity))
            else -> mWorker.confirmBuildStockBill(mType, findViewById<EditText>(R.id.comments).text.toString())
        }
        // Consumed in every case.
        return true
    }
}
