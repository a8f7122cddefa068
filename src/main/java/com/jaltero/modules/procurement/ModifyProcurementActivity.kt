/*
 * Edits an existing procurement order: the detail from the intent goes into a
 * ModifyProcurementWorker, which holds the editable state (products, extra charges, supplier,
 * address, audit process, flags), and the screen is built from that state. Child screens for
 * supplier, address, product add or edit and review flow report back through onActivityResult,
 * which updates the worker's lists and the matching rows in products_container together. Every
 * change to products, extra charges or the special price runs updateTotalPrice again. Submitting
 * goes through commitOrder (duplicate-product checks), then postData (field checks), then
 * mWorker.modifyProcurement, whose callback closes the screen on success.
 */
package com.jaltero.modules.procurement

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import com.jaltero.BaseActivity
import com.jaltero.CLIENT_SUPPLIER
import com.jaltero.activity.customer.AddressManagerActivity
import com.jaltero.activity.customer.OrderAddProductActivity
import com.jaltero.activity.order.CustomersActivity
import com.jaltero.activity.order.EditProcurementProductActivity
import com.jaltero.activity.order.ScanAddProductActivity
import com.jaltero.bean.CartProduct
import com.jaltero.bean.ExtraPrice
import com.jaltero.bean.OrderAddress
import com.jaltero.helper.CurrencyHelper
import com.jaltero.modules.order.ReviewFlowListActivity
import com.jaltero.modules.order.entities.ReviewFlowBean
import com.jaltero.modules.procurement.entities.ProcurementDetailEntity
import com.jaltero.modules.procurement.entities.ProcurementDetailProductEntity
import com.jaltero.modules.procurement.views.EditProcurementExtraPriceView
import com.jaltero.modules.procurement.views.EditProcurementProductView
import com.jaltero.modules.procurement.workers.ModifyProcurementWorker
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.editTextDecimalLimit
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncbase.utils.ncFormatMoney
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_modify_procurement.*

import java.math.BigDecimal
import java.util.Calendar

/**
 * Relies on row i of products_container showing mWorker.productsList[i]; every insert and removal
 * below changes both at the same position.
 */
class ModifyProcurementActivity : BaseActivity() {

    companion object {

        /**
         * The detail travels as a Parcelable under "procurementDetail", the key onCreate reads
         * back, so the screen should be started through this factory.
         */
        fun newIntent(context: Context, detail: ProcurementDetailEntity) =
            Intent(context, ModifyProcurementActivity::class.java).apply {
                putExtra("procurementDetail", detail)
            }
    }

    /**
     * Assigned in onCreate before any UI setup; onDestroy calls cancel on it.
     */
    internal lateinit var mWorker: ModifyProcurementWorker

    /**
     * Request codes routed in onActivityResult; both product pickers share ADD_PRODUCT_REQUEST,
     * and COMMENT_REQUEST and EDIT_NUMBER_REQUEST have no branch there.
     */
    private val SELECT_CUSTOMER_REQUEST = 1
    private val EDIT_PRODUCT_REQUEST = 2
    private val COMMENT_REQUEST = 3
    private val ADDRESS_REQUEST = 4
    private val ADD_PRODUCT_REQUEST = 7
    private val EDIT_NUMBER_REQUEST = 9
    private val REVIEW_FLOW_REQUEST = 10

    /**
     * In the code shown, used only to post the delayed scroll reset in initUI.
     */
    private val mHandler = Handler()

    /**
     * Set from promentOrderType == 2; it hides the add-product and extra-charge controls and is
     * passed to the product editor as "fromSourcing".
     */
    private var mOutsourcing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_procurement)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        // getParcelableExtra gives a platform type, so a missing extra only fails at the next line
        // when promentOrderType is read.
        val detail = intent.getParcelableExtra<ProcurementDetailEntity>("procurementDetail")

        mOutsourcing = detail.promentOrderType == 2

        // The worker is built and initParam runs before initUI, because initUI reads
        // mWorker.extraPriceList, productsList and procurementDetail.
        mWorker = ModifyProcurementWorker(this)

        mWorker.initParam(detail)

        initUI(detail)

        // These switch listeners are attached after initUI has set isChecked, so the values set
        // there do not run them. The flag is stored as 1 or 0, and the total is recomputed because
        // the special price replaces the payable sum.
        special_price_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                special_edit_layout.visibility = View.VISIBLE
            } else {
                special_edit_layout.visibility = View.GONE
            }
            mWorker.procurementDetail.hasSpecialPrice = if (isChecked) 1 else 0

            updateTotalPrice()
        }

        // When on, the order-wide deadline row is hidden and every product row shows its own
        // deadline row; the cast assumes every child of products_container is an
        // EditProcurementProductView.
        multi_date_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                item_dead_line.visibility = View.GONE
            } else {
                item_dead_line.visibility = View.VISIBLE
            }
            mWorker.procurementDetail.hasMoreDeadLine = if (isChecked) 1 else 0

            for (index in 0 until products_container.childCount) {
                val productView = products_container.getChildAt(index) as EditProcurementProductView
                if (isChecked) {
                    productView.findViewById<RelativeLayout>(R.id.item_deadline).visibility = View.VISIBLE
                } else {
                    productView.findViewById<RelativeLayout>(R.id.item_deadline).visibility = View.GONE
                }
            }
        }
        // The picker opens on today's date; its month is zero-based, so the stored text adds 1 and
        // pads to two digits (month index 0 becomes "01").
        item_dead_line.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                val date = "%d-%02d-%02d".format(year, month + 1, dayOfMonth)
                dead_line.text = date
                // The chosen date is held in mWorker.deadLine, separate from procurementDetail.
                mWorker.deadLine = date
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        // The current addressId lets the address manager mark the current choice; the answer comes
        // back under ADDRESS_REQUEST.
        item_receive.setOnClickListener {
            val intent = Intent(this, AddressManagerActivity::class.java)
            intent.putExtra("addressId", mWorker.addressId)
            startActivityForResult(intent, ADDRESS_REQUEST)
        }

        // Both add routes pass the current supplierId and return under ADD_PRODUCT_REQUEST, so
        // their picks are merged by the same addProducts path.
        add_product.setOnClickListener {
            val intent = Intent(this, OrderAddProductActivity::class.java).apply {
                putExtra("customerId", mWorker.supplierId)
                putExtra("clientType", CLIENT_SUPPLIER)
                putExtra("from", "purchase")
            }
            startActivityForResult(intent, ADD_PRODUCT_REQUEST)
        }

        scan_add_product.setOnClickListener {
            val intent = Intent(this, ScanAddProductActivity::class.java).apply {
                putExtra("customerId", mWorker.supplierId)
            }
            startActivityForResult(intent, ADD_PRODUCT_REQUEST)
        }

        // Appends a blank charge, then rebuilds every charge row from the list so rows and list
        // entries stay matched.
        add_extra_price.setOnClickListener {
            mWorker.extraPriceList.add(ExtraPrice())
            initExtraPrices(mWorker.extraPriceList)
        }

        // The picked supplier comes back under SELECT_CUSTOMER_REQUEST, which also clears products
        // and charges.
        select_customer.setOnClickListener {
            val intent = Intent(this, CustomersActivity::class.java).apply {
                putExtra("customerId", mWorker.supplierId)
                putExtra("clientType", 2)
            }
            startActivityForResult(intent, SELECT_CUSTOMER_REQUEST)
        }

        // Opens the review flow list with the current auditProcessId; the choice returns under
        // REVIEW_FLOW_REQUEST.
        itemAudit.setOnClickListener {
            startActivityForResult(
                ReviewFlowListActivity.newIntent(
                    this,
                    mWorker.auditProcessId,
                    2
                ), REVIEW_FLOW_REQUEST
            )
        }
        // A null orderProcess leaves the audit label with no text.
        tvAuditInfo.text = mWorker.procurementDetail.orderProcess?.name
    }

    override fun onDestroy() {
        super.onDestroy()
        // super.onDestroy runs first, then the worker is cancelled; mWorker is always set here
        // because onCreate assigns it.
        mWorker.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled child screen leaves every field and list as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SELECT_CUSTOMER_REQUEST -> {

                    // A null Intent gives a null supplierId; a missing extra gives 0.
                    mWorker.supplierId = (data?.getLongExtra("customerId", 0L))
                    val customerName = data?.getStringExtra("customerName")

                    customer_name.text = customerName
                    // 客户改变后清空已选产品

                    products_container.removeAllViews()
                    // The list and the views are cleared together to keep them aligned; special
                    // price and extra charges are reset too. Turning the switch off runs its
                    // listener only when it was on.
                    mWorker.productsList.clear()
                    special_edit_layout.visibility = View.GONE
                    special_price_edit.setText("")
                    special_price_switch.isChecked = false

                    extra_price_container.removeAllViews()
                    mWorker.extraPriceList.clear()

                }

                ADD_PRODUCT_REQUEST -> {
                    // addProducts merges the picks into the list and rows, then totals are
                    // recomputed and the special price and payable sections are shown.
                    val addProducts = data?.getParcelableArrayListExtra<CartProduct>("products")

                    addProducts(mWorker.productsList, addProducts)
                    updateTotalPrice()
                    special_edit_layout.visibility = View.VISIBLE
                    should_pay_view.visibility = View.VISIBLE

                }

                EDIT_PRODUCT_REQUEST -> {

                    val product: CartProduct? = data?.getParcelableExtra("product")
                    val isDelete = data?.getBooleanExtra("isDelete", false) ?: false

                    // Iterates over a copy (toList) so removing from productsList during the loop
                    // leaves the iteration intact; rows are matched on productId plus copyId, so
                    // copies of one product stay distinct.
                    mWorker.productsList.toList().forEach { entity ->
                        if (entity.productId == product?.item_id && entity.copyId == product?.copyId) {

                            // The list index is used as the child index in products_container,
                            // which depends on the row/list alignment.
                            val index = mWorker.productsList.indexOf(entity)

                            if (isDelete) {
                                mWorker.productsList.remove(entity)

                                products_container.removeViewAt(index)
                            } else {
                                // Compares the returned price and tax with the original ones, not
                                // the earlier edits; the new values go into editPrice/editTaxRate
                                // and the original price is kept.
                                val priceChanged = entity.price != product!!.price ||
                                        entity.taxRate != product.tax_rate

                                entity.editPrice = product.price
                                entity.editTaxRate = product.tax_rate
                                entity.quantity = product.number
                                entity.comment = product.comment


                                val view = products_container.getChildAt(index) as EditProcurementProductView
                                // isEditPrice tells the row whether the price differs from the
                                // original, e.g. original 10 and returned 12 gives true.
                                view.isEditPrice = priceChanged
                                updateProductView(view, view.mProduct!!)
                            }
                        }
                    }
                    updateTotalPrice()
                }

                ADDRESS_REQUEST -> {

                    // The default is -1, so a result with no id ends as null; any negative id is
                    // treated the same way.
                    mWorker.addressId = data?.getLongExtra("addressId", -1L)
                    if ((mWorker.addressId ?: -1L) < 0L) {
                        mWorker.addressId = null
                    }
                    receive.text = data?.getStringExtra("fullAddress")
                    // The contact line is rebuilt only when an OrderAddress is returned; otherwise
                    // the old text stays.
                    data?.getParcelableExtra<OrderAddress>("orderAddress")?.let { address ->
                        receive_contact.text = "${address.contacts} ${address.mobile}"
                    }
                }

                REVIEW_FLOW_REQUEST -> {
                    // Both the label and auditProcessId take the returned flow, and both become
                    // null if the bean or its sourceData is missing.
                    val reviewFlowBean = data?.getParcelableExtra<ReviewFlowBean>("reviewFlowBean")
                    tvAuditInfo.text = reviewFlowBean?.sourceData?.name
                    mWorker.auditProcessId = reviewFlowBean?.sourceData?.id
                }

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu holds the commit item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_new_order, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.commit -> {
                // An empty product list stops the commit with a toast and returns false without
                // calling super.
                if (mWorker.productsList.isEmpty()) {
                    showToast("产品为空，请添加产品")
                    return false
                }
                // After commitOrder the call still falls through to super.
                commitOrder()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 数据初始化
     */
    private fun initUI(detail: ProcurementDetailEntity) {
        // Strike-through because this label shows the regular total beside a special price.
        old_should_pay.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)

        editTextDecimalLimit(special_price_edit, R.id.special_price_edit, 2)
        number_text.text = detail.orderNumber
        customer_name.text = detail.customerName
        multi_date_switch.isChecked = detail.hasMoreDeadLine == 1
        dead_line.text = detail.deadLine

        // With multi-currency on, the rate row is hidden for currency 1; the currency label and
        // the rate come back through callbacks from CurrencyHelper.
        if (SystemConfigHelper.multiCurrency) {

            multi_currency_layout.visibility = View.VISIBLE

            if (detail.currency == 1) {
                rate_layout.visibility = View.GONE
            } else {
                rate_layout.visibility = View.VISIBLE
            }

            CurrencyHelper.getCurrencyDescText(this, detail.currency) { desc ->
                currency_type.text = desc
                currency_type1.text = desc
            }

            CurrencyHelper.getMultiCurrency(this, detail.currency) { currency ->
                rate_edit.setText(currency?.rate.ncFormatDecimal())
            }

        } else {
            multi_currency_layout.visibility = View.GONE
            currency_type1.visibility = View.GONE
            currency_type.visibility = View.GONE
        }

        special_price_edit.setText(detail.specialPrice?.toString())
        special_price_switch.isChecked = detail.hasSpecialPrice == 1

        special_price_edit.setText(detail.specialPrice?.toString().orEmpty())
        // Each edit of the special price recomputes the payable total.
        special_price_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateTotalPrice()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Address and contact are filled only when the detail carries address info; otherwise the
        // labels keep their layout defaults.
        if (detail.customerAddressInfo != null) {
            receive.text = detail.customerAddressInfo?.address
            receive_contact.text = "${detail.customerAddressInfo?.receivePeople}  ${detail.customerAddressInfo?.contact}"
        }

        // Charges and totals are built first, then product rows are appended in list order, so
        // child i matches productsList[i].
        initExtraPrices(mWorker.extraPriceList)
        updateTotalPrice()

        mWorker.productsList.forEach { product ->
            addProductView(product)
        }
        // The scroll reset runs 500 ms later so it follows the layout of the rows added above and
        // the screen opens at the top.
        mHandler.postDelayed({
            scrollContent.scrollTo(0, 0)
        }, 500L)

        // Any orderStatus above 0 locks supplier and audit selection and hides their arrows.
        if (detail.orderStatus > 0) {
            select_customer.isEnabled = false
            ivSelectSupplier.visibility = View.GONE
            itemAudit.isEnabled = false
            audit_arrow.visibility = View.GONE
        }

        // Outsourcing orders cannot gain products or extra charges here.
        if (mOutsourcing) {
            addProductLayout.visibility = View.GONE
            add_extra_price.visibility = View.GONE
        }
    }

    /**
     * Refreshes an existing row with the current status, currency, deadline mode and supplier;
     * unlike addProductView it passes no initial flag.
     */
    private fun updateProductView(productView: EditProcurementProductView, product: ProcurementDetailProductEntity) {
        productView.setData(
            mWorker.procurementDetail.orderStatus,
            mWorker.procurementDetail.currency,
            mWorker.procurementDetail.hasMoreDeadLine == 1,
            mWorker.supplierId,
            product
        )
    }

    /**
     * index -1 appends the row; another index inserts there. initial is true for rows from the
     * loaded order and false for picked products.
     */
    private fun addProductView(product: ProcurementDetailProductEntity, index: Int = -1, initial: Boolean = true) {

        val view = EditProcurementProductView(this, fragmentManager)
        view.onEditListener = (object : EditProcurementProductView.OnEditProductListener {
            // The row reports quantity changes so totals follow each edit.
            override fun onProductNumberChanged(number: Double) {
                updateTotalPrice()
            }

            override fun onDelete() {
                // The list index of this product is also its row index; the payable section is
                // hidden when the last product goes.
                val index = mWorker.productsList.indexOf(product)

                mWorker.productsList.remove(product)
                products_container.removeViewAt(index)
                updateTotalPrice()

                if (mWorker.productsList.isEmpty()) {
                    should_pay_view.visibility = View.GONE
                }
            }

            // The row's data is packed into a CartProduct for the editor; copyId and item_id are
            // what EDIT_PRODUCT_REQUEST uses to find the row again.
            override fun onEdit() {
                val intent = Intent(this@ModifyProcurementActivity.baseContext, EditProcurementProductActivity::class.java)

                intent.putExtra("product", CartProduct().apply {
                    this.copyId = product.copyId
                    this.name = product.productName
                    this.code = product.code
                    // The purchase unit name is used only when a purchase unit with an id is set;
                    // otherwise the base unit is used.
                    this.unit = if (product.purchaseUnit != null && product.purchaseUnit?.purchase_unit_id != null) {
                        product.purchaseUnit?.purchase_unit_name
                    } else product.unit

                    // Edited price and tax take priority over the originals, so the editor opens
                    // on the latest values.
                    this.price = product.editPrice ?: product.price
                    this.tax_rate = product.editTaxRate ?: product.taxRate
                    this.number = product.quantity
                    this.item_id = product.productId

                })
                intent.putExtra("fromSourcing", mOutsourcing)
                startActivityForResult(intent, EDIT_PRODUCT_REQUEST)
            }

            // The copy goes right after the original in both list and container, e.g. an original
            // at 2 puts the copy at 3.
            override fun onCopy(copy: ProcurementDetailProductEntity) {
                val index = mWorker.productsList.indexOf(product)
                mWorker.productsList.add(index + 1, copy)
                addProductView(copy, index + 1)
            }

        })

        view.setData(
            mWorker.procurementDetail.orderStatus,
            mWorker.procurementDetail.currency,
            mWorker.procurementDetail.hasMoreDeadLine == 1,
            mWorker.supplierId,
            product,
            initial
        )

        if (index != -1) {
            products_container.addView(view, index)
        } else {
            products_container.addView(view)
        }
    }

    /**
     * Rebuilds every charge row; closing a row removes its entry from the list and its view, and
     * any change recomputes totals.
     */
    private fun initExtraPrices(extraPriceList: MutableList<ExtraPrice>) {
        extra_price_container.removeAllViews()
        // An empty list leaves the container empty.
        if (extraPriceList.isEmpty()) return

        extraPriceList.forEach { price ->
            val view = EditProcurementExtraPriceView(this)
            view.setData(price)
            view.setOnCloseListener {
                extraPriceList.remove(price)
                extra_price_container.removeView(view)
                updateTotalPrice()
            }
            view.setOnPriceChangedListener {
                updateTotalPrice()
            }
            extra_price_container.addView(view)
        }
    }

    /**
     * Decides whether a picked product matches an existing row closely enough to add to its
     * quantity: id, code, attributes, name, comment, price and tax must match, and the deadline
     * too in multi-deadline mode.
     */
    private fun compareSameProduct(p1: CartProduct, p2: ProcurementDetailProductEntity): Boolean {

        if (p1.item_id != p2.productId)
            return false

        if (p1.code != p2.code)
            return false

        if (p1.attributes != p2.attributes)
            return false

        if (p1.name != p2.productName)
            return false

        // The row's edited price counts over the original one; both sides are compared as doubles,
        // and a row with no price never matches.
        val price = if (p2.editPrice != null) p2.editPrice else p2.price
        val price1 = p1.price.toDouble()

        if (price == null || price1 != price.toDouble())
            return false

        val taxRate = if (p2.editTaxRate != null) p2.editTaxRate else p2.taxRate
        val taxRate1 = p1.tax_rate.toDouble()
        if (taxRate == null || taxRate1 != taxRate.toDouble())
            return false

        if (p1.comment != p2.comment)
            return false

        // Deadlines count only when each product has its own deadline.
        if (multi_date_switch.isChecked) {
            if (p1.deadLine != p2.deadLine)
                return false
        }

        return true
    }

    /**
     * The row-to-row match used by commitOrder, with edited price and tax preferred on both sides.
     */
    private fun compareSameProduct(p1: ProcurementDetailProductEntity, p2: ProcurementDetailProductEntity): Boolean {

        if (p1.productId != p2.productId)
            return false

        if (p1.code != p2.code)
            return false

        if (p1.attributes != p2.attributes)
            return false

        if (p1.productName != p2.productName)
            return false

        val price = if (p2.editPrice != null) p2.editPrice else p2.price
        val price1 = if (p1.editPrice != null) p1.editPrice else p1.price
        val taxRate = if (p2.editTaxRate != null) p2.editTaxRate else p2.taxRate
        val taxRate1 = if (p1.editTaxRate != null) p1.editTaxRate else p1.taxRate

        if (price1 != price)
            return false

        if (taxRate1 != taxRate)
            return false

        if (p1.comment != p2.comment)
            return false

        if (multi_date_switch.isChecked) {
            if (p1.deadLine != p2.deadLine)
                return false
        }

        return true
    }

    /**
     * Builds a new row entity from a picked product; totalTaxPrice is price times quantity, so a
     * null price throws here.
     */
    private fun convertProduct(p: CartProduct) =
        ProcurementDetailProductEntity().apply {
            productId = p.item_id
            rootItemId = p.rootItemId
            attributes = p.attributes
            code = p.code
            unit = p.unit
            comment = p.comment
            quantity = p.number
            productName = p.name
            price = p.price
            taxRate = p.tax_rate
            totalTaxPrice = p.price!!.multiply(p.number)
            inventoryQuantity = p.quantity
            // The purchase unit is taken from productUnit.purchase_equivalent only when a product
            // unit is present.
            if (p.productUnit != null) {
                purchaseUnit = p.productUnit!!.purchase_equivalent
            }
        }

    private fun addProducts(productsList: MutableList<ProcurementDetailProductEntity>, addList: MutableList<CartProduct>?) {
        // A null or empty pick list changes nothing.
        if (addList.isNullOrEmpty()) {
            return
        }

        if (productsList.isNotEmpty()) {
            val unHandledProducts = mutableListOf<ProcurementDetailProductEntity>()
            // For each pick, the first matching row gets the quantity added and its view
            // refreshed; return@addList moves to the next pick. E.g. a row with 2 plus an
            // identical pick of 3 gives one row with 5.
            addList.forEach addList@{ product ->
                productsList.forEach { entity ->
                    val isSame = compareSameProduct(product, entity)
                    if (isSame) {
                        entity.quantity = entity.quantity?.add(product.number)

                        for (index in 0 until products_container.childCount) {
                            val childView = products_container.getChildAt(index) as EditProcurementProductView
                            // The view is found by comparing mProduct with the entity, then
                            // refreshed with the new quantity.
                            if (childView.mProduct == entity) {
                                updateProductView(childView, entity)
                                break
                            }
                        }
                        return@addList
                    }
                }
                // Unmatched picks get a new row at once, but join productsList only after the
                // loop, so picks in one batch are not merged with each other.
                val cloneProduct = convertProduct(product)
                unHandledProducts.add(cloneProduct)
                addProductView(cloneProduct, initial = false)
            }
            productsList.addAll(unHandledProducts)

        } else {
            // With no existing rows, every pick becomes a new row, added to list and container in
            // the same order.
            addList.forEach { apiProduct ->
                val cloneProduct = convertProduct(apiProduct)
                addProductView(cloneProduct, initial = false)
                productsList.add(cloneProduct)
            }
        }
    }

    /**
     * 计算总价
     */
    fun updateTotalPrice() {
        var totalPrice: BigDecimal = BigDecimal.ZERO
        var shouldPay: BigDecimal = BigDecimal.ZERO
        mWorker.productsList.forEach { product ->
            var price = product.price
            if (product.editPrice != null) price = product.editPrice
            totalPrice = totalPrice.add(price?.multiply(product.quantity)).setScale(2, BigDecimal.ROUND_HALF_UP)
            shouldPay = shouldPay.add(price?.multiply(product.quantity)).setScale(2, BigDecimal.ROUND_HALF_UP)
        }

        mWorker.extraPriceList.forEach { extra ->
            totalPrice = totalPrice.add(extra.price)
            shouldPay = shouldPay.add(extra.price)
        }

        // With the special price on, the typed value (0 if empty or not numeric) replaces the
        // payable total, and the regular total is shown struck through. E.g. rows 15.01 and
        // special "12" show 12 payable beside 15.01.
        if (special_price_switch.isChecked) {
            old_should_pay.visibility = View.VISIBLE
            shouldPay = if (special_price_edit.text.isEmpty()) BigDecimal.ZERO else BigDecimal.valueOf(special_price_edit.text.toString().toDoubleOrNull() ?: 0.0)

            if (SystemConfigHelper.multiCurrency) {
                CurrencyHelper.getCurrencyMoneyText(this, mWorker.procurementDetail.currency, totalPrice) { text->
                    old_should_pay.text = text
                }
            } else {
                // Without multi-currency the amounts are shown with a fixed ￥ prefix.
                old_should_pay.text = "￥" + totalPrice.ncFormatMoney()
            }

        } else {
            old_should_pay.visibility = View.GONE
        }

        if (SystemConfigHelper.multiCurrency) {
            CurrencyHelper.getCurrencyMoneyText(this, mWorker.procurementDetail.currency, shouldPay) { text ->
                should_pay.text = text
            }
        } else {
            should_pay.text = "￥" + shouldPay.ncFormatMoney()
        }
    }

    /**
     * 提交订单
     */
    private fun commitOrder() {

        // Checks every pair of distinct rows (compared by reference) that share a productId: a
        // full match goes into multiHasMoreProducts, any difference into singleHasMoreProducts;
        // names are recorded once each.
        val multiHasMoreProducts = mutableListOf<String>()
        val singleHasMoreProducts = mutableListOf<String>()

        mWorker.productsList.forEach { apiProduct ->
            mWorker.productsList.forEach continuing@{ product ->

                if (product === apiProduct) return@continuing

                val isSame = product.productId == apiProduct.productId
                if (isSame) {
                    val isMatchAll = compareSameProduct(product, apiProduct)
                    if (isMatchAll) {

                        if (!multiHasMoreProducts.contains(product.productName)) {
                            multiHasMoreProducts.add(product.productName!!)
                        }

                    } else {
                        if (!singleHasMoreProducts.contains(product.productName)) {

                            singleHasMoreProducts.add(product.productName!!)
                        }
                    }
                }
            }
        }

        // Identical duplicates block the submit: the dialog's only button just closes it. The
        // names are joined with 、 and shown in the primary color.
        if (multiHasMoreProducts.size > 0) {
            val message = SpannableStringBuilder("您添加了")
            val start = message.length
            for (i in multiHasMoreProducts.indices) {
                message.append(multiHasMoreProducts[i])
                if (i < multiHasMoreProducts.size - 1) {
                    message.append("、")
                }
            }
            val end = message.length
            message.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, com.jaltero.ncui.R.color.primary)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            message.append("信息相同的同一产品，请修改后提交")

            AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle("提示")
                .setPositiveButton("确定", null)
                .show()

        } else if (singleHasMoreProducts.size > 0) {

            val message = SpannableStringBuilder("您添加了")
            val start = message.length
            for (i in singleHasMoreProducts.indices) {
                message.append(singleHasMoreProducts[i])
                if (i < singleHasMoreProducts.size - 1) {
                    message.append("、")
                }
            }
            val end = message.length
            message.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, com.jaltero.ncui.R.color.primary)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            message.append("多个包含不同信息的同一产品，点击确定继续提交")
            AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle("提示")
                .setPositiveButton("确定") { dialog, _ ->

                    postData()
                }
                .setNegativeButton("取消", null)
                .show()

        } else {
            // With no shared productIds, the order is submitted directly.
            postData()
        }
    }

    private fun postData() {
        
        // Sums the extra charges; a charge with an empty name or zero price shows a toast, and the
        // return leaves postData at once, since forEach is inline.
        var totalExtraPrice = BigDecimal.ZERO
        mWorker.extraPriceList.forEach { extra ->
            totalExtraPrice = totalExtraPrice!!.add(extra.price)
            if (extra.name.isEmpty() || extra.price?.toDouble() == 0.0) {
                showToast("请输入完整额外收费项信息")
                return
            }
        }
        var specialPrice: BigDecimal? = null
        // The special price is sent whenever the field has text, even with the switch off; the
        // switch state goes separately as procurementDetail.hasSpecialPrice.
        if (special_price_edit.text.isNotEmpty()) {
            specialPrice = BigDecimal.valueOf(special_price_edit.text.toString().toDoubleOrNull() ?: 0.0)
        }

        // With the special price on, it must be at least the total of the extra charges; an empty
        // field counts as 0.
        if (special_price_switch.isChecked && totalExtraPrice.compareTo(specialPrice ?: BigDecimal.ZERO) > 0) {
            showToast("特价价格不能低于额外费用")
            return
        }

        // The exchange rate is taken from rate_edit only when the field has text; otherwise null
        // is passed.
        var rate: BigDecimal? = null
        if (rate_edit.text.isNotEmpty()) {
            rate = BigDecimal.valueOf(rate_edit.text.toString().toDouble())
        }
        
        // The progress dialog stays up until the worker callback; on success RESULT_OK is set for
        // the caller and the screen closes, otherwise the worker's message is shown.
        ProgressDialog.show(this)
        mWorker.modifyProcurement(specialPrice, rate){ success, message->
            ProgressDialog.dismiss()
            if (success) {
                showToast("修改成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showToast(message)
            }
        }
        
    }
}
