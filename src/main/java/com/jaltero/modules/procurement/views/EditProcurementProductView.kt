/*
 * Renders one procurement product line as an editable row showing its name, attributes, optional
 * thumbnail, a quantity stepper, remark, deadline, tax rate, unit price and total, and writes the
 * user's edits back into the bound ProcurementDetailProductEntity. setData binds the product and
 * must run before the copy or deadline controls are used, because those handlers dereference
 * mProduct with !!. Quantity changes flow either straight to OnEditProductListener or, when
 * isEditPrice is false, through updatePrice. updatePrice asks the API for a fresh price for the
 * current supplier and currency, stores it on the product and redraws through updateProductPrice.
 * mSupplierId, mCurrency and mProduct are shared state filled by setData and read later by the
 * asynchronous price request.
 */
package com.jaltero.modules.procurement.views

import android.app.Activity
import android.app.DatePickerDialog
import android.app.FragmentManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.FrameLayout
import android.arch.lifecycle.LifecycleOwner
import com.jaltero.modules.procurement.api.apiService
import com.jaltero.helper.CurrencyHelper
import com.jaltero.modules.procurement.entities.ProcurementDetailProductEntity
import com.jaltero.modules.procurement.entities.ProcurementPriceModel
import com.jaltero.modules.procurement.entities.ProcurementPriceParam
import com.jaltero.modules.procurement.entities.QuantityItem
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.util.ImageUtil
import com.jaltero.ncbase.utils.ncFormatAttributes
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncbase.utils.ncFormatMoney
import com.jaltero.ncbase.utils.ncFormatSpecialMoney
import com.jaltero.newcore.R
import com.squareup.picasso.Picasso
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.edit_procurement_product_view.view.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

class EditProcurementProductView : FrameLayout {

    /**
     * The bound product; the stepper, remark watcher and date picker all mutate this same instance
     * rather than a copy.
     */
    var mProduct:ProcurementDetailProductEntity? = null

    /**
     * Receives delete, copy, edit and quantity-change events; every call site uses ?. so a null
     * listener just drops them.
     */
    var onEditListener: OnEditProductListener? = null
    private var mCurrency: Int? = null

    /**
     * When true, a quantity change only notifies the listener; when false it triggers a server
     * price lookup first.
     */
    var isEditPrice = false

    private var mFragmentManager: FragmentManager? = null

    private lateinit var mActivity : Activity

    /**
     * Supplier sent with price lookups; it may be null and is passed through as is.
     */
    private var mSupplierId: Long? = null

    /**
     * This is the only constructor that sets mActivity and mFragmentManager. updatePrice uses
     * mActivity when it is set, and otherwise the view's context.
     */
    constructor(context: Activity, fragmentManager: FragmentManager) : super(context) {
        // Inflation must come first because every synthetic view reference below resolves against
        // the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.edit_procurement_product_view, this)
        // The number of decimal places the stepper accepts comes from system configuration.
        numberView.decimalLimit = SystemConfigHelper.lengthOfQuantity
        // Provisional listener that totals with price only and ignores editPrice; setData replaces
        // it.
        numberView.onChangeListener = { number ->
            total_rate_price.text = mProduct?.price?.multiply(number.toBigDecimal()).ncFormatMoney()
            mProduct?.quantity = number.toBigDecimal()
            onEditListener?.onProductNumberChanged(number)
        }
        remark_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Copies the full text into comment. Because setData assigns mProduct before calling
            // setText, a null or blank comment is rewritten here as an empty string.
            override fun afterTextChanged(s: Editable?) {
                if (mProduct != null) {
                    mProduct?.comment = remark_edit.text.toString()
                }
            }
        })
        delete_btn.setOnClickListener { onEditListener?.onDelete() }
        // Hands the listener a separate object from mProduct.copy(), leaving the bound product
        // unchanged; throws if setData has not run.
        copy_btn.setOnClickListener { onEditListener?.onCopy(mProduct!!.copy()) }
        // The picker always opens on today's date, not on the product's existing deadline.
        item_deadline.setOnClickListener {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val dayOfMonth = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    val cal = Calendar.getInstance()
                    // Calendar months are zero-based, like the picker's month, so the value passes
                    // through unchanged. The time-of-day fields keep the current time but are
                    // dropped by the format.
                    cal.set(year, month, dayOfMonth)
                    // The chosen day is stored on the product and shown as year-month-day text; no
                    // other format is produced.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val time = sdf.format(cal.time)
                    mProduct!!.deadLine = time
                    deadline.text = time
                }
            }, year, month, dayOfMonth)
            datePickerDialog.show()
        }
        edit_btn.setOnClickListener {
            onEditListener?.onEdit()
        }

        mFragmentManager = fragmentManager
        mActivity = context
    }

    /**
     * XML inflation path. It wires the same handlers but leaves mActivity and mFragmentManager
     * unset.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.edit_procurement_product_view, this)
        numberView.decimalLimit = SystemConfigHelper.lengthOfQuantity
        numberView.onChangeListener = { number ->
            total_rate_price.text = mProduct?.price?.multiply(number.toBigDecimal()).ncFormatMoney()
            mProduct?.quantity = number.toBigDecimal()
            onEditListener?.onProductNumberChanged(number)
        }
        remark_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (mProduct != null) {
                    mProduct?.comment = remark_edit.text.toString()
                }
            }
        })
        delete_btn.setOnClickListener { onEditListener?.onDelete() }
        copy_btn.setOnClickListener { onEditListener?.onCopy(mProduct!!.copy()) }
        item_deadline.setOnClickListener {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val dayOfMonth = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    val cal = Calendar.getInstance()
                    cal.set(year, month, dayOfMonth)
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val time = sdf.format(cal.time)
                    mProduct!!.deadLine = time
                    deadline.text = time
                }
            }, year, month, dayOfMonth)
            datePickerDialog.show()
        }
        edit_btn.setOnClickListener {
            onEditListener?.onEdit()
        }
    }

    /**
     * Same wiring as the two-argument XML constructor, with a default style attribute.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.edit_procurement_product_view, this)
        numberView.decimalLimit = SystemConfigHelper.lengthOfQuantity
        numberView.onChangeListener = { number ->
            total_rate_price.text = mProduct?.price?.multiply(number.toBigDecimal()).ncFormatMoney()
            mProduct?.quantity = number.toBigDecimal()
            onEditListener?.onProductNumberChanged(number)
        }
        remark_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (mProduct != null) {
                    mProduct?.comment = remark_edit.text.toString()
                }
            }
        })
        delete_btn.setOnClickListener { onEditListener?.onDelete() }
        copy_btn.setOnClickListener { onEditListener?.onCopy(mProduct!!.copy()) }
        item_deadline.setOnClickListener {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val dayOfMonth = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    val cal = Calendar.getInstance()
                    cal.set(year, month, dayOfMonth)
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val time = sdf.format(cal.time)
                    mProduct!!.deadLine = time
                    deadline.text = time
                }
            }, year, month, dayOfMonth)
            datePickerDialog.show()
        }
        edit_btn.setOnClickListener {
            onEditListener?.onEdit()
        }
    }

    /**
     * Same wiring again, with both a default style attribute and a default style resource.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.edit_procurement_product_view, this)
        numberView.decimalLimit = SystemConfigHelper.lengthOfQuantity
        numberView.onChangeListener = { number ->
            total_rate_price.text = mProduct?.price?.multiply(number.toBigDecimal()).ncFormatMoney()
            mProduct?.quantity = number.toBigDecimal()
            onEditListener?.onProductNumberChanged(number)
        }
        remark_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (mProduct != null) {
                    mProduct?.comment = remark_edit.text.toString()
                }
            }
        })
        delete_btn.setOnClickListener { onEditListener?.onDelete() }
        copy_btn.setOnClickListener { onEditListener?.onCopy(mProduct!!.copy()) }
        item_deadline.setOnClickListener {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val dayOfMonth = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    val cal = Calendar.getInstance()
                    cal.set(year, month, dayOfMonth)
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val time = sdf.format(cal.time)
                    mProduct!!.deadLine = time
                    deadline.text = time
                }
            }, year, month, dayOfMonth)
            datePickerDialog.show()
        }
        edit_btn.setOnClickListener {
            onEditListener?.onEdit()
        }
    }

    /**
     *
     *@Description: 设置数据
     */
    fun setData(orderStatus:Int, currency:Int,hasMoreDeadLine:Boolean,supplierId:Long?,product: ProcurementDetailProductEntity,initial:Boolean = true,outsourcing:Boolean = false) {
        // Assigned first so that the setText and listener calls further down act on this product
        // and not on a previously bound one.
        mProduct = product
        mSupplierId = supplierId
        mCurrency = currency
        name_text.text = "${product.code} ${product.productName}"
        attributes_text.text = product.attributes.ncFormatAttributes()

        if (SystemConfigHelper.showImageUrl) {
            image_view.visibility = View.VISIBLE
            if (product.imageUrl.isNullOrBlank().not()) {
                // Thumbnail URL derived from the full image URL; the placeholder shows while
                // loading and when the URL is null or blank.
                val thumbUrl = ImageUtil.getQiniuThumbnail(product.imageUrl!!)
                Picasso.with(context).load(thumbUrl).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(image_view)
            } else {
                image_view.setImageResource(com.jaltero.ncui.R.drawable.ic_placeholder_small)
            }
        } else {
            image_view.visibility = View.GONE
        }

        // Only a positive quantity is pushed into the stepper; a null or zero quantity leaves the
        // stepper at whatever value it already held. Any change callback fired by setNumber here
        // would reach the earlier listener, since the replacement is installed below.
        if ((product.quantity?.toDouble() ?: 0.0) > 0.0) {
            numberView.setNumber(product.quantity!!.toDouble())
        }

        // This replaces the constructor listener. The total now prefers editPrice over price; for
        // example, price 12.5 with quantity 4 gives 50.00 shown in the order's currency.
        numberView.onChangeListener = { number ->
            mProduct?.quantity = number.toBigDecimal()
            updateProductPrice(currency)

            ////只编辑数量 不编辑价格即刷新
            if( isEditPrice) {
                // Price is being edited by hand, so no lookup is made; the listener gets the new
                // quantity right away.
                onEditListener?.onProductNumberChanged(number)
            }
            else {
                // The listener is notified only after the price request finishes, from
                // updatePrice's success or failure callback.
                updatePrice(number.toBigDecimal())
            }
        }

        // Setting the text also runs the remark watcher, which writes the value back into
        // product.comment.
        if (product.comment.isNullOrBlank()) {
            remark_edit.setText("")
        } else {
            remark_edit.setText(product.comment)
        }
        // The deadline row appears only when the order allows per-line deadlines; otherwise it is
        // hidden and the text is left untouched.
        if (hasMoreDeadLine) {
            item_deadline.visibility = View.VISIBLE
            deadline.text = product.deadLine
        } else {
            item_deadline.visibility = View.GONE
        }

        // The purchase unit name replaces the base unit only when a purchase unit with a non-null
        // id exists. The unit is appended to the formatted quantity with no separator.
        var unit = product.unit
        if( product.purchaseUnit != null) {
            val purchaseUnit = product.purchaseUnit
            if( purchaseUnit?.purchase_unit_id != null) {
                unit = purchaseUnit.purchase_unit_name
            }
        }



        // Status 0 is the only editable state, showing copy, delete, edit and the stepper. Any
        // other status shows a read-only quantity label.
        if (orderStatus == 0) {
            copy_btn.visibility = View.VISIBLE
            delete_btn.visibility = View.VISIBLE
            numberView.visibility = View.VISIBLE
            number_text.visibility = View.GONE
            edit_btn.visibility = View.VISIBLE
        } else {
            copy_btn.visibility = View.GONE
            delete_btn.visibility = View.GONE
            edit_btn.visibility = View.GONE
            numberView.visibility = View.GONE
            number_text.visibility = View.VISIBLE
            number_text.text = "${product.quantity.ncFormatDecimal()}" + unit
        }

        //只编辑数量 不编辑价格即刷新
        if (isEditPrice || initial) {
            updateProductPrice(currency)
        } else {
            updatePrice(mProduct!!.quantity!!)
        }


        // Outsourced lines become read-only after the status branch. edit_btn keeps the visibility
        // that branch chose.
        if( outsourcing)
        {
            copy_btn.visibility = View.GONE
            delete_btn.visibility = View.GONE
            numberView.visibility = View.GONE
            number_text.visibility = View.VISIBLE
            number_text.text = "${product.quantity.ncFormatDecimal()}" + unit
        }
    }

    /**
     * Edited values win over the originals. For example, taxRate 13 with editTaxRate 6 shows "6%".
     * Likewise, editPrice 8 overrides price 10, so quantity 3 totals 24.
     */
    private fun updateProductPrice(currency:Int) {
        var rateInPercent = mProduct?.taxRate
        if (mProduct?.editTaxRate != null) {
            rateInPercent = mProduct?.editTaxRate
        }
        rate2.text = "${rateInPercent.ncFormatDecimal()}%"

        var price = mProduct?.price
        if (mProduct?.editPrice != null) {
            price = mProduct?.editPrice
        }

        // A null quantity counts as zero, so the total becomes 0; a null price leaves the total
        // null.
        val totalPrice = price?.multiply(mProduct?.quantity ?: BigDecimal.ZERO)

        val context = context
        // With multiple currencies, the texts are filled in by the CurrencyHelper callbacks for
        // the given currency code and both currency labels are shown. Otherwise the total is
        // prefixed with "￥" and the labels are hidden.
        if (SystemConfigHelper.multiCurrency) {

            CurrencyHelper.getCurrencyMoneyText(context, currency, totalPrice) {
                total_rate_price.text = it
            }

            CurrencyHelper.getCurrencyDescText(context, currency) {
                currency_type.text = it
                currency_type1.text = it
            }

            CurrencyHelper.getCurrencySpecialMoneyText(context, currency, price) {
                currency1.text = it
            }

            currency_type.visibility = View.VISIBLE
            currency_type1.visibility = View.VISIBLE
        } else {
            total_rate_price.text = "￥${totalPrice.ncFormatMoney()}"
            currency_type.visibility = View.GONE
            currency_type1.visibility = View.GONE
            currency1.text = price.ncFormatSpecialMoney()
        }
    }

    /**
     * 更新产品价格
     */
    private fun updatePrice(quantity: BigDecimal) {
        // Fails fast if no product is bound or it has no rootItemId; the request prices just this
        // one item at the given quantity.
        val rootItemId = mProduct!!.rootItemId!!
        // Supplier and currency come from the last setData call, so mCurrency is set once setData
        // has run.
        val priceParam = ProcurementPriceParam(mSupplierId, mCurrency, listOf(QuantityItem(rootItemId, quantity)))
        apiService()
                .getProcurementPrice(priceParam)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcurementPriceModel>>() {
                    override fun onSubscribe(disposable: Disposable) {
                        // The request's lifetime is tied to mActivity, or to the view's context when mActivity is unset.
                        val owner: Any = if (::mActivity.isInitialized) mActivity else context
                        (owner as? LifecycleOwner)?.let { disposable.autoDisposable(it) }
                    }

                    // A null or empty list does nothing, not even a listener call. Only the first
                    // entry is used.
                    override fun onSuccess(data: List<ProcurementPriceModel>?) {
                        if (data.isNullOrEmpty().not()) {
                            val priceModel = data!![0]
                            // Only price is overwritten. If editPrice is set, updateProductPrice
                            // keeps showing editPrice, so the visible unit price does not change.
                            mProduct!!.price = priceModel.price

                            updateProductPrice(mCurrency!!)
                            // Reports the product's current quantity, which may differ from the
                            // requested one if the stepper changed while the request was in
                            // flight.
                            onEditListener?.onProductNumberChanged(mProduct!!.quantity!!.toDouble())
                        }
                    }

                    // On failure the old price remains and the listener is notified of the quantity.
                    override fun onFailed(code: Int, msg: String) {
                        onEditListener?.onProductNumberChanged(quantity.toDouble())
                    }
                })
    }

    /**
     * Callbacks the hosting screen implements to react to row actions. Every quantity report
     * passes a Double converted from the BigDecimal quantity.
     */
    interface OnEditProductListener {
        /**
         * 删除
         */
        fun onDelete()

        /**
         * 复制
         */
        fun onCopy(copy: ProcurementDetailProductEntity)

        /**
         * 数量改变
         */
        fun onProductNumberChanged(number: Double)

        /**
         * 编辑产品
         */
        fun onEdit()
    }
}
