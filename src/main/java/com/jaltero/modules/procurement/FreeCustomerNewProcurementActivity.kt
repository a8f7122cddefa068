/*
 * Builds and submits a purchase order: the user picks products on another screen, sets a receiving
 * address, an order deadline, a remark, an invoice flag and optional extra charges, and the order
 * is sent through FreeCustomerAddOrderWorker. Picked rows collect in mProducts, where addProducts
 * merges repeats, initProductContainer redraws one ProductView per row and updateTotalPrice
 * recomputes the payable sum. ProductView edits write straight into the CartProduct objects held
 * in mProducts, so the totals and the posted JSON read the edited values. The commit menu checks
 * the address text, then commitOrder checks for duplicate rows, and postData serialises everything
 * and calls createOrder, whose callback closes the screen on success.
 */
package com.jaltero.modules.procurement

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.AppConstants
import com.jaltero.BaseActivity
import com.jaltero.CLIENT_CUSTOMER
import com.jaltero.simpleUUID
import com.jaltero.activity.customer.AddressManagerActivity
import com.jaltero.activity.customer.CustomerCommentActivity
import com.jaltero.activity.customer.OrderAddProductActivity
import com.jaltero.bean.CartProduct
import com.jaltero.bean.ExtraPrice
import com.jaltero.bean.OrderAddress
import com.jaltero.helper.AuthUserHelper
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procurement.entities.ProductItem
import com.jaltero.modules.procurement.workers.FreeCustomerAddOrderWorker
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil
import com.jaltero.util.EditUtil
import com.jaltero.util.ImageUtil
import com.jaltero.util.ToastUtil
import com.jaltero.procedure.module.widgets.LoadingDialog
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.free_customer_new_procument_activity.*
import kotlinx.android.synthetic.main.item_add_extra_price.view.*
import kotlinx.android.synthetic.main.new_procurement_product.view.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class FreeCustomerNewProcurementActivity : BaseActivity() {

    /**
     * Created on demand by showProgressDialog and set back to null by hideProgressDialog, so each
     * submit gets a new dialog.
     */
    private var mLoadingDlg: LoadingDialog? = null
    /**
     * Assigned in initView during onCreate; postData relies on it already being set.
     */
    private lateinit var mWorker: FreeCustomerAddOrderWorker

    /**
     * Order rows in display order; each ProductView holds a reference to one of these objects and
     * changes its number, comment and deadLine in place.
     */
    internal val mProducts : ArrayList<CartProduct> by lazy { ArrayList<CartProduct>() }
    /**
     * One entry per extra-charge row on screen, in the order added; addExtraPrice adds entries,
     * the close listener removes them, and updateTotalPrice and postData read them.
     */
    private val mExtraPriceViews by lazy { ArrayList<ExtraPriceView>() }
    /**
     * Maps item_id to remark text, kept in step by each ProductView's watcher; two rows with the
     * same item_id share one entry holding whichever remark was edited last.
     */
    internal val mCommentMap by lazy { HashMap<String, String>() }
    /**
     * Null until an address comes back from the address screen with a non-negative id.
     */
    private var mAddressId : Long? = null
    /**
     * Order-level deadline as yyyy-MM-dd, empty until a date is picked.
     */
    internal var mDeadLine = ""
    private var mComment = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.free_customer_new_procument_activity)
        initView()
        initEvent()
    }

    private fun initEvent() {
        // throttleFirst drops further taps within one second, so a quick double tap opens only one
        // screen or dialog; the picked products return through onActivityResult under
        // ADD_PRODUCT_REQUEST.
        RxView.clicks(add_product).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            val intent = Intent(this, OrderAddProductActivity::class.java)
            intent.putExtra("clientType", CLIENT_CUSTOMER)
            intent.putExtra("from", "order")
            startActivityForResult(intent, ADD_PRODUCT_REQUEST)
        }
        RxView.clicks(add_extra_price).throttleFirst(1, TimeUnit.SECONDS).subscribe { addExtraPrice() }
        RxView.clicks(item_dead_line).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            val calendar = Calendar.getInstance()
            DatePickerDialog(this,
                    DatePickerDialog.OnDateSetListener { _, year, month, day ->
                        val selectCal = Calendar.getInstance()
                        // The month from DatePickerDialog is zero-based like Calendar's, so it is
                        // passed through unchanged, and the formatter prints it one-based, so
                        // month index 0 shows as 01.
                        selectCal.set(year, month, day)
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        val dateStr = sdf.format(selectCal.time)
                        mDeadLine = dateStr
                        dead_line.text = mDeadLine
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        RxView.clicks(item_remark).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            val intent = Intent(this, CustomerCommentActivity::class.java)
            // Passes the current remark so the comment screen opens with the existing text.
            intent.putExtra("comment", mComment)
            startActivityForResult(intent, COMMENT_REQUEST)
        }
        RxView.clicks(item_receive).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            val intent = Intent(this, AddressManagerActivity::class.java)
            // Both ids are -1; onActivityResult turns any negative returned addressId into null.
            intent.putExtra("addressId", -1L)
            intent.putExtra("customerId", -1L)
            startActivityForResult(intent, ADDRESS_REQUEST)
        }
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        customer_name.text = AuthUserHelper.getAuthUser(this).supplier_company_name
        mWorker = FreeCustomerAddOrderWorker(this)
    }

    /**
     * Each branch acts only on RESULT_OK, so a cancelled screen leaves the current state
     * untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_PRODUCT_REQUEST && resultCode == Activity.RESULT_OK) {
            val products = data?.getParcelableArrayListExtra<CartProduct>("products")
            // A null list makes addProducts return at once, but the container is still redrawn
            // from mProducts.
            addProducts(products)
            initProductContainer()
        } else if (requestCode == COMMENT_REQUEST && resultCode == Activity.RESULT_OK) {
            val comment = data?.getStringExtra("comment")
            // mComment falls back to an empty string, while the label below is set to the raw
            // returned value.
            mComment = comment ?: ""
            remark.text = comment
        } else if (requestCode == ADDRESS_REQUEST && resultCode == Activity.RESULT_OK) {
            mAddressId = data?.getLongExtra("addressId", -1L)
            // getLongExtra defaults to -1 and a missing Intent gives null; both become null, while
            // a returned 0 or any positive id is kept.
            mAddressId = if ((mAddressId ?: -1L) < 0) null else mAddressId
            val fullAddress = data?.getStringExtra("fullAddress")
            receive.text = fullAddress
            val orderAddress = data?.getParcelableExtra<OrderAddress>("orderAddress")
            // This label and the receive label are the texts the commit menu checks before
            // submitting.
            receive_contact.text = orderAddress?.contacts + " " + orderAddress?.mobile
        }
    }

    /**
     * With an empty list, every pick gets a fresh copyId and is appended. Otherwise each pick is
     * compared with the existing rows; the first match absorbs its quantity, so an existing 2 plus
     * a picked 3 gives 5, and that pick is dropped. Unmatched picks get a copyId and are appended.
     * Picks are never compared with each other, so two identical picks in one batch become two
     * rows.
     */
    private fun addProducts(products: List<CartProduct>?) {
        if (products == null) return
        if (mProducts.isNotEmpty()) {
            val extraProducts = ArrayList<CartProduct>()
            for (p in products) {
                var isDuplicate = false
                for (origin in mProducts) {
                    if (compareSameProduct(p, origin)) {
                        isDuplicate = true
                        origin.number = origin.number.add(p.number)
                        break
                    }
                }
                if (!isDuplicate) {
                    p.copyId = simpleUUID()
                    extraProducts.add(p)
                }
            }
            // Appended only after the loop, so later picks in the same batch are compared against
            // the old rows only.
            mProducts.addAll(extraProducts)
        } else {
            for (p in products) {
                p.copyId = simpleUUID()
            }
            mProducts.addAll(products)
        }
    }

    /**
     * Rebuilds from scratch: every view is removed, then a ProductView and a one-pixel divider are
     * added per product, so the rows always follow mProducts order. It runs after an add and after
     * each delete, and with no products it shows the empty text and hides the list and the total.
     */
    internal fun initProductContainer() {
        if (mProducts.isEmpty()) {
            empty_text.visibility = View.VISIBLE
            products_container.visibility = View.GONE
            should_pay_view.visibility = View.GONE
        } else {
            empty_text.visibility = View.GONE
            products_container.visibility = View.VISIBLE
            should_pay_view.visibility = View.VISIBLE
            products_container.removeAllViews()
            for (product in mProducts) {
                val productView = ProductView(this)
                productView.setData(product)
                products_container.addView(productView)
                val line1 = View(this)
                line1.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                line1.setBackgroundResource(R.color.line)
                products_container.addView(line1)
            }
        }
        updateTotalPrice()
    }

    /**
     * Matches on eight fields but not on quantity, so the same product picked again with another
     * amount merges. price and tax_rate are BigDecimal, and != uses equals, which counts scale, so
     * 10.0 and 10.00 are treated as different.
     */
    private fun compareSameProduct(p1: CartProduct, p2: CartProduct): Boolean {
        if (p1.item_id != p2.item_id) return false
        if (p1.code != p2.code) return false
        if (p1.attributes != p2.attributes) return false
        if (p1.name != p2.name) return false
        if (p1.price != p2.price) return false
        if (p1.tax_rate != p2.tax_rate) return false
        if (p1.discount != p2.discount) return false
        if (!p1.comment.contentEquals(p2.comment)) return false
        return true
    }

    inner class ProductView(context: Context) : FrameLayout(context) {

        /**
         * Set by setData; the listeners use safe calls, so events that fire before setData change
         * nothing.
         */
        internal var itemProduct : CartProduct? = null

        init {
            layoutInflater.inflate(R.layout.new_procurement_product, this)
            RxView.clicks(delete_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // Removes this row's product, then redraws the whole container, which throws away
                // this view.
                mProducts.remove(itemProduct)
                initProductContainer()
            }
            // Per-row deadline picker; setData hides item_deadline, so this only fires if that
            // view is made visible again.
            RxView.clicks(item_deadline).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                val calendar = Calendar.getInstance()
                DatePickerDialog(this@FreeCustomerNewProcurementActivity,
                        DatePickerDialog.OnDateSetListener { _, year, month, day ->
                            val selectCal = Calendar.getInstance()
                            selectCal.set(year, month, day)
                            val sdf = SimpleDateFormat("yyyy-MM-dd")
                            val dateStr = sdf.format(selectCal.time)
                            deadline.text = dateStr
                            itemProduct?.deadLine = dateStr
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }
            // Limits quantity input to the decimal places set in the system configuration.
            number_layout.setDecimalLimit(SystemConfigHelper.lengthOfQuantity)
            // Updates the row subtotal in double arithmetic (price 12.5, value 3 shows 37.5),
            // stores the quantity on the product through BigDecimal.valueOf, then refreshes the
            // overall total.
            number_layout.setOnNumberChangedListener { value ->
                total_rate_price.text = DataFormatUtil.formatMoney((itemProduct?.price?.toDouble() ?: 0.0) * value)
                itemProduct?.number = BigDecimal.valueOf(value)
                updateTotalPrice()
            }
            // setData's setText also fires this watcher once itemProduct is set, so loading a row
            // rewrites its own comment, and a null comment becomes an empty string.
            remark_edit?.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    val comment = remark_edit.text.toString()
                    // Clearing the remark drops the map entry; postData sends null for an empty
                    // remark instead of an empty string.
                    if (comment.isEmpty()) {
                        itemProduct?.item_id?.let {
                            mCommentMap.remove(it)
                        }
                    } else {
                        itemProduct?.item_id?.let {
                            mCommentMap.put(it, comment)
                        }
                    }
                    // Stored even when empty; postData turns an empty comment into null.
                    itemProduct?.comment = comment
                }

                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }

        /**
         * Binds one product to this row; the listeners only act on the product after this has run.
         */
        fun setData(product: CartProduct) {
            this.itemProduct = product
            // Code and name are joined by two spaces.
            name_text.text = "${product.code}  ${product.name}"
            attributes_text.text = AppConstants.formatAttributes(product.attributes)
            // Images show only when the configuration flag is on, with the placeholder used when
            // the product has no image URL.
            if (SystemConfigHelper.showImageUrl) {
                image_view.visibility = View.VISIBLE
                if (!product.imageUrl.isNullOrEmpty()) {
                    val url = ImageUtil.getQiniuThumbnail(product.imageUrl)
                    Picasso.with(context)
                            .load(url)
                            .placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small)
                            .into(image_view)
                } else {
                    image_view.setImageResource(com.jaltero.ncui.R.drawable.ic_placeholder_small)
                }
            } else {
                image_view.visibility = View.GONE
            }

            number_layout?.setNumber(product.number.toDouble())
            if (!product.comment.isNullOrEmpty()) {
                remark_edit.setText(product.comment)
            } else {
                remark_edit.setText("")
            }
            // stripTrailingZeros with toPlainString prints 13.00 as "13%" and 6.50 as "6.5%", and
            // avoids exponent forms such as 1E+1.
            rate2.text = "${product.tax_rate.stripTrailingZeros().toPlainString()}%"
            // The first subtotal is exact BigDecimal; later quantity changes recompute it in
            // double arithmetic.
            val total = product.price.multiply(product.number)
            total_rate_price.text = DataFormatUtil.formatMoney(total)

            // Currency labels, the per-row deadline, edit and copy controls are hidden on this
            // screen.
            currency_type.visibility = View.INVISIBLE
            currency_type1.visibility = View.INVISIBLE
            currency1.text = DataFormatUtil.formatSpecialMoney(product.price)
            item_deadline.visibility = View.GONE
            edit_btn.visibility = View.GONE
            copy_btn.visibility = View.GONE
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_supplier_new_order, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.commit -> {
                // Checks only the displayed address and contact text; a toast is shown and true
                // returned so nothing is submitted.
                if (TextUtils.isEmpty(receive.text)) {
                    ToastUtil.show(this, "请输入收货地址")
                    return true
                } else if (TextUtils.isEmpty(receive_contact.text)) {
                    ToastUtil.show(this, "请输入收货联系方式")
                    return true
                } else {
                    commitOrder()
                }
            }
        }
        // After commitOrder starts, the call still falls through to the base handler for the
        // return value.
        return super.onOptionsItemSelected(item)
    }

    /**
     * For each row, gathers the other rows with the same item_id and files their names under
     * samePile when all compared fields match, or notSamePile otherwise. Two rows of one item both
     * priced 10 put its name in samePile and block submission; prices 10 and 12 put it in
     * notSamePile, and the user must confirm before postData runs. A name found in both lists is
     * reported only as identical, because samePile is checked first.
     */
    private fun commitOrder() {
        // 检测是否有重复产品
        val samePile = ArrayList<String>()
        val notSamePile = ArrayList<String>()
        for (p1 in mProducts) {
            val products = ArrayList<CartProduct>()
            for (p2 in mProducts) {
                if (p1 === p2) continue
                if (p2.item_id == p1.item_id) {
                    products.add(p2)
                }
            }
            for (p2 in products) {
                if (compareSameProduct(p2, p1)) {
                    if (!samePile.contains(p2.name)) {
                        samePile.add(p2.name)
                    }
                } else {
                    if (!notSamePile.contains(p2.name)) {
                        notSamePile.add(p2.name)
                    }
                }
            }
        }

        if (samePile.isNotEmpty()) {
            val builder = SpannableStringBuilder("您添加了")
            val start = builder.length

            for ((index, name) in samePile.withIndex()) {
                builder.append(name)
                if (index < samePile.size - 1) {
                    builder.append("、")
                }
            }
            val end = builder.length
            // The colour span covers only the joined product names, from the end of the opening
            // text to the last name.
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, com.jaltero.ncui.R.color.primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("信息相同的同一产品，请修改后提交")
            android.app.AlertDialog.Builder(this)
                    .setMessage(builder)
                    .setTitle("提示")
                    .setPositiveButton("确定", null)
                    .show()
        } else if (notSamePile.isNotEmpty()) {
            val builder = SpannableStringBuilder("您添加了")
            val start = builder.length

            for ((index, name) in notSamePile.withIndex()) {
                builder.append(name)
                if (index < notSamePile.size - 1) {
                    builder.append("、")
                }
            }
            val end = builder.length
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, com.jaltero.ncui.R.color.primary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("多个包含不同信息的同一产品，点击确定继续提交")
            android.app.AlertDialog.Builder(this)
                    .setMessage(builder)
                    .setTitle("提示")
                    .setPositiveButton("确定") { _, _ ->
                        postData()
                    }
                    .setNegativeButton("取消", null)
                    .show()
        } else {
            postData()
        }
    }

    /**
     * Checks the extra charges first: any row with an empty name or a price of exactly 0.0 shows a
     * toast and returns before the loading dialog appears. The charges become a JSON string, or
     * stay null when there are none, and reach createOrder as an empty string through orEmpty.
     * Each CartProduct is copied into a ProductItem with double values before serialising.
     */
    private fun postData() {
        var extraPrices : String? = null
        if (mExtraPriceViews.isNotEmpty()) {
            val prices = ArrayList<ExtraPrice>()
            for (view in mExtraPriceViews) {
                val name = view.getName()
                val price = view.getPrice()
                if (name.isEmpty() || price == 0.0) {
                    ToastUtil.show(this, "请输入完整额外收费项信息")
                    return
                }
                val extraPrice = ExtraPrice()
                extraPrice.name = name
                extraPrice.price = BigDecimal.valueOf(price)
                prices.add(extraPrice)
            }
            val type = object : TypeToken<List<ExtraPrice>>() {}.type
            extraPrices = Gson().toJson(prices, type)
        }

        // Shown only after validation, so the early return above never leaves a dialog open.
        showProgressDialog()
        val products = ArrayList<ProductItem>()
        for (product in mProducts) {
            val productItem = ProductItem()
            productItem.itemId = product.item_id
            productItem.price = product.price.toDouble()
            productItem.quantity = product.number.toDouble()
            productItem.discount = product.discount.toDouble()
            // The comment comes from each row's own product.comment, so rows sharing an item_id
            // keep their own remarks, and a row whose remark is empty or never set sends null.
            productItem.comment = product.comment?.takeIf { it.isNotEmpty() }
            productItem.taxRate = product.tax_rate.toDouble()
            productItem.deadLine = product.deadLine
            products.add(productItem)
        }
        // The TypeToken gives Gson the full generic list type for serialising.
        val type = object : TypeToken<List<ProductItem>>() {}.type
        val productsJson = Gson().toJson(products, type)
        mWorker.createOrder(null,
                mComment,
                mAddressId!!, mDeadLine, if (cbInvoiceType.isChecked) 1 else 0,
                productsJson, extraPrices.orEmpty(), callback)

    }

    /**
     * One editable extra-charge row with a name and a price; closing it is handled by the listener
     * that addExtraPrice installs.
     */
    inner class ExtraPriceView(context: Context) : FrameLayout(context) {
        var closeListener : View.OnClickListener? = null

        init {
            layoutInflater.inflate(R.layout.item_add_extra_price, this)
            RxView.clicks(close).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // Passes this row itself, so the listener can remove exactly this view from the
                // layout and from mExtraPriceViews.
                closeListener?.onClick(this)
            }
            EditUtil.decimalLimit(price_edit, 2131298226, 2)
            price_edit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Every edit to the price recomputes the payable total at once.
                    updateTotalPrice()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })

        }

        fun setOnCloseListener(listener: View.OnClickListener) {
            this.closeListener = listener
        }

        fun getName() : String {
            return name_edit.text.toString()
        }

        fun getPrice() : Double {
            return DataFormatUtil.formatByString(price_edit.text.toString())
        }

    }

    /**
     * Each row's price times quantity is rounded half-up to two decimals before being summed as a
     * double, so a row of 3.333 × 3 adds 10.00 instead of 9.999. Extra charges are then added as
     * typed, without rounding.
     */
    internal fun updateTotalPrice() {
        var totalPrice = 0.0
        for (product in mProducts) {
            val total = product.price.multiply(product.number).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            totalPrice += total
        }
        if (mExtraPriceViews.size > 0) {
            for (view in mExtraPriceViews) {
                totalPrice += view.getPrice()
            }
        }

        // The old-price label is always hidden here.
        old_should_pay.visibility = View.GONE
        should_pay.text = DataFormatUtil.formatMoney(totalPrice)
    }

    /**
     * Shows the container and adds an empty row, which leaves the total unchanged until a price is
     * typed. Closing a row removes it from both the layout and the list, hides the container once
     * the last row is gone, and refreshes the total.
     */
    private fun addExtraPrice() {
        extra_price_container.visibility = View.VISIBLE
        val view = ExtraPriceView(this)
        view.setOnCloseListener(View.OnClickListener {
            extra_price_container.removeView(it)
            mExtraPriceViews.remove(it)
            if (mExtraPriceViews.size == 0) {
                extra_price_container.visibility = View.GONE
            }
            updateTotalPrice()
        })
        extra_price_container.addView(view)
        mExtraPriceViews.add(view)
    }

    /**
     * Receives the createOrder result and hides the dialog in both cases. On success it shows a
     * toast, sets RESULT_OK and finishes; on failure it shows msg and keeps the screen open so the
     * user can retry, and a null msg prints as "null".
     */
    private val callback = { success: Boolean, msg: String?, data: Any? ->
        hideProgressDialog()
        if (success) {
            ToastUtil.show(this, "创建成功")
            setResult(Activity.RESULT_OK)
            finish()
        } else ToastUtil.show(this, "$msg")
    }

    private fun showProgressDialog() {
        if (mLoadingDlg == null) {
            mLoadingDlg = LoadingDialog(this)
        }

        mLoadingDlg?.show()
    }

    /**
     * Drops the reference after dismissing, so the next showProgressDialog builds a new dialog.
     */
    private fun hideProgressDialog() {
        mLoadingDlg?.dismiss()
        mLoadingDlg = null
    }

    /**
     * Request codes that tell onActivityResult which screen returned.
     */
    companion object {
        const val ADD_PRODUCT_REQUEST = 0
        const val COMMENT_REQUEST = 1
        const val ADDRESS_REQUEST = 2
    }


}
