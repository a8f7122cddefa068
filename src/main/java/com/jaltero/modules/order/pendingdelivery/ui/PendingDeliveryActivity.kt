/*
 * Lists products waiting to ship, whose groups arrive from PendingDeliveryWorker and are flattened
 * into one row list of group headers followed by their products. Ticks and quantities are kept on
 * the product objects themselves; every tick change recounts them and enables only products of the
 * ticked customer. The delivery dialog collects the rest of the delivery and hands everything to
 * DeliveryWorker, whose success result refreshes the list. Search text and customer choice are
 * pushed into the worker's condition streams, and refresh and load-more are driven by
 * pull-to-refresh and by scrolling to the end.
 */
package com.jaltero.modules.order.pendingdelivery.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.api.Status
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.order.pendingdelivery.entities.PendingDeliveryItem
import com.jaltero.modules.order.pendingdelivery.entities.TimePolymerizeItem
import com.jaltero.modules.order.pendingdelivery.entities.Warehouse
import com.jaltero.modules.order.pendingdelivery.worker.DeliveryWorker
import com.jaltero.modules.order.pendingdelivery.worker.PendingDeliveryWorker
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import com.jaltero.widgets.NumberLayout
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Products waiting for delivery across all orders, grouped by due date, searchable by product
 * code or name and filtered by customer. Products of one customer can be ticked together, each with
 * the quantity to ship (at first all that is left), and shipped as one delivery: out of one
 * warehouse, with the server's next delivery number, a carrier and tracking number.
 */
class PendingDeliveryActivity : BaseActivity() {
    /**
     * Loads, filters and pages the pending products.
     */
    private val mWorker by lazy { PendingDeliveryWorker(this) }
    /**
     * Supplies delivery numbers and warehouses and sends the delivery.
     */
    private val mDeliveryWorker by lazy { DeliveryWorker(this) }
    private val mDisposables = CompositeDisposable()
    /**
     * Headers (TimePolymerizeItem) and products (PendingDeliveryItem) in display order; the
     * adapter reads it directly.
     */
    private val mRows = ArrayList<Any>()
    private val mAdapter = RowAdapter()

    companion object {
        fun newIntent(context: Context) = Intent(context, PendingDeliveryActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_delivery)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // Asks for the next page whenever scrolling changes state while the last row is fully
        // visible.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                if (manager.findLastCompletelyVisibleItemPosition() == mRows.size - 1) mWorker.loadMore()
            }
        })
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener { mWorker.refresh() }
        // Searches only on the keyboard's search action, which is then consumed; other actions
        // pass through.
        findViewById<EditText>(R.id.search_edit).setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mWorker.productCodeOrNameCondition.onNext(v.text.toString())
                true
            } else false
        }
        findViewById<View>(R.id.customer_filter).setOnClickListener { chooseCustomer() }
        findViewById<View>(R.id.deliver_btn).setOnClickListener { deliver() }

        // Each new list rebuilds all rows.
        mDisposables.add(mWorker.pendingDeliveryListObservable.asObservable().subscribe { showGroups(it) })
        // The refresh spinner follows the worker's loading state.
        mDisposables.add(mWorker.networkResult.subscribe {
            refreshLayout.isRefreshing = it.status == Status.LOADING
            if (it.status == Status.ERROR) showToast(this, it.message)
        })
        // After a delivery succeeds the list is reloaded, so shipped quantities go away.
        mDisposables.add(mDeliveryWorker.deliveryResultObservable.subscribe {
            when (it.status) {
                Status.LOADING -> ProgressDialog.show(this)
                Status.SUCCESS -> {
                    ProgressDialog.dismiss()
                    showToast(this, getString(R.string.delivery_success))
                    mWorker.refresh()
                }
                Status.ERROR -> {
                    ProgressDialog.dismiss()
                    showToast(this, it.message)
                }
            }
        })
        // Customers for the filter and the first page are both loaded at start.
        mWorker.getCustomerList()
        mWorker.refresh()
    }

    override fun onDestroy() {
        mDisposables.clear()
        super.onDestroy()
    }

    /**
     * Read from the rows each time, so it always matches the ticks on screen.
     */
    private fun selected() = mRows.filterIsInstance<PendingDeliveryItem>().filter { it.selected }

    /**
     * A group header is followed by its products, so headers and products share one index range.
     */
    private fun showGroups(groups: List<TimePolymerizeItem>) {
        mRows.clear()
        groups.forEach {
            mRows.add(it)
            mRows.addAll(it.pendingDeliveryItems)
        }
        updateSelection()
    }

    /**
     * Once a product is ticked only products of the same customer can be added.
     */
    private fun updateSelection() {
        // Ticking a product of customer 7 disables the products of every other customer; once
        // nothing is ticked, customerId is null and all are enabled again.
        val customerId = selected().firstOrNull()?.customerId
        mRows.filterIsInstance<PendingDeliveryItem>().forEach { it.enable = customerId == null || it.customerId == customerId }
        findViewById<TextView>(R.id.selected_text).text = getString(R.string.delivery_selected_count, selected().size)
        mAdapter.notifyDataSetChanged()
    }

    private fun chooseCustomer() {
        // A copy, so the indexes stay the same while the dialog is open.
        val customers: List<CustomerItem> = ArrayList(mWorker.customerListObservable)
        // Entry 0 means all customers, so customer entries are shifted by one.
        val names = arrayOf(getString(R.string.all_customers)) + customers.map { it.name ?: "" }.toTypedArray()
        AlertDialog.Builder(this).setItems(names) { _, which ->
            findViewById<TextView>(R.id.customer_filter).text = names[which]
            // An empty list lifts the customer filter.
            mWorker.customerCondition.onNext(if (which == 0) listOf() else listOf(customers[which - 1]))
        }.show()
    }

    /**
     * The delivery dialog: warehouse (the default one first), delivery number, carrier, tracking
     * number and remark.
     */
    private fun deliver() {
        // Ticked products set to zero are left out: with two ticked and one at 0, only the other
        // ships; with none left the dialog does not open.
        val items = selected().filter { it.currentRequestQuantity.signum() > 0 }
        if (items.isEmpty()) {
            showToast(this, getString(R.string.delivery_product_empty))
            return
        }
        // No parent yet; the dialog takes the view.
        val view = LayoutInflater.from(this).inflate(R.layout.pending_delivery_dialog, null)
        val numberEdit = view.findViewById<EditText>(R.id.delivery_no_edit)
        val warehouseText = view.findViewById<TextView>(R.id.warehouse_text)
        val companyText = view.findViewById<TextView>(R.id.logistic_company_text)
        // Shared by the default-warehouse subscription and the picker, so whichever sets it first
        // wins.
        var warehouse: Warehouse? = null
        // Lives only as long as the dialog; cleared when it is dismissed.
        val disposables = CompositeDisposable()
        disposables.add(mDeliveryWorker.logisticsNumberObservable.subscribe {
            // Only an empty field is filled, so a number already typed is kept.
            if (it.status == Status.SUCCESS && numberEdit.text.isEmpty()) numberEdit.setText(it.data)
        })
        disposables.add(mDeliveryWorker.warehouseListObservable.asObservable().subscribe {
            // Only the first emission sets the default; a warehouse picked by hand is never
            // replaced.
            if (warehouse == null) {
                warehouse = mDeliveryWorker.defaultWarehouse
                warehouseText.text = warehouse?.name
            }
        })
        warehouseText.setOnClickListener {
            // A copy taken at click time, so the chosen index matches the listed names.
            val warehouses: List<Warehouse> = ArrayList(mDeliveryWorker.warehouseListObservable)
            AlertDialog.Builder(this).setItems(warehouses.map { it.name }.toTypedArray()) { _, which ->
                warehouse = warehouses[which]
                warehouseText.text = warehouse?.name
            }.show()
        }
        companyText.setOnClickListener {
            AlertDialog.Builder(this).setItems(DeliveryWorker.LOGISTICS_COMPANY.toTypedArray()) { _, which ->
                companyText.text = DeliveryWorker.LOGISTICS_COMPANY[which]
            }.show()
        }
        // The subscriptions above are in place before these loads start.
        mDeliveryWorker.loadLogisticsNumber()
        mDeliveryWorker.loadWarehouseList()
        AlertDialog.Builder(this)
                .setTitle(R.string.delivery)
                .setView(view)
                .setPositiveButton(R.string.ensure) { _, _ ->
                    val number = numberEdit.text.toString()
                    // An empty delivery number sends nothing.
                    if (number.isEmpty()) {
                        showToast(this, getString(R.string.logistic_number_empty))
                    } else {
                        // Blank carrier, tracking number and remark go as null, as does the
                        // warehouse id when none was chosen; the date is today as yyyy-MM-dd.
                        mDeliveryWorker.requestDelivery(items, number, warehouse?.id,
                                companyText.text.toString().takeIf { it.isNotEmpty() },
                                view.findViewById<EditText>(R.id.logistic_no_edit).text.toString().takeIf { it.isNotEmpty() },
                                view.findViewById<EditText>(R.id.logistic_remark_edit).text.toString().takeIf { it.isNotEmpty() },
                                SimpleDateFormat("yyyy-MM-dd").format(Date()))
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener { disposables.clear() }
                .show()
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 0 is a group header, 1 a product.
         */
        override fun getItemViewType(position: Int) = if (mRows[position] is TimePolymerizeItem) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 0) R.layout.item_pending_delivery_group else R.layout.item_pending_delivery
            // A plain holder, since binding looks its views up each time.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        override fun getItemCount() = mRows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = mRows[position]
            val view = holder.itemView
            if (row is TimePolymerizeItem) {
                view.findViewById<TextView>(R.id.group_title).text =
                        if (row.deadLine.isEmpty()) getString(R.string.delivery_no_deadline) else getString(R.string.delivery_deadline, row.deadLine)
                return
            }
            val item = row as PendingDeliveryItem
            val unit = item.product?.unit ?: ""
            view.findViewById<TextView>(R.id.name_text).text = "${item.product?.name ?: ""}【${item.product?.code ?: ""}】"
            view.findViewById<TextView>(R.id.order_text).text = "${item.customerName}  ${item.orderNumber}"
            view.findViewById<TextView>(R.id.count1).text = getString(R.string.delivery_ordered,
                    item.quantity.ncFormatDecimal() + unit, item.outQuantity.ncFormatDecimal() + unit)
            view.findViewById<TextView>(R.id.count2).text = getString(R.string.delivery_inventory, item.inventoryQty.ncFormatDecimal() + unit)
            val number = view.findViewById<NumberLayout>(R.id.num_layout)
            // The old listener is removed before setNumber, so showing a recycled row does not
            // write into the product it showed before.
            number.setOnNumberChangedListener(null)
            number.setNumber(item.currentRequestQuantity.toDouble())
            number.setOnNumberChangedListener(object : NumberLayout.OnNumberChangedListener {
                override fun onNumberChanged(value: Double) {
                    item.currentRequestQuantity = BigDecimal.valueOf(value)
                }
            })
            val check = view.findViewById<CheckBox>(R.id.check_box)
            // Same for the checkbox: setting isChecked must not fire the previous product's
            // listener.
            check.setOnCheckedChangeListener(null)
            check.isChecked = item.selected
            // Disabled while products of another customer are ticked.
            check.isEnabled = item.enable
            check.setOnCheckedChangeListener { _, checked ->
                item.selected = checked
                // Posted, so the whole list is rebound only after this checkbox callback has
                // returned.
                view.post { updateSelection() }
            }
        }
    }
}
