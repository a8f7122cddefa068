package com.minovia.orderprocurement.base

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.comm.model.AddressModel
import com.minovia.orderprocurement.comm.model.ApprovalProcesses
import com.minovia.orderprocurement.comm.model.MultiCurrency
import com.minovia.orderprocurement.comm.model.PayConditionModel
import com.minovia.orderprocurement.helper.CurrencyChangeControlHelper
import com.minovia.orderprocurement.helper.CurrencyHelper
import com.minovia.orderprocurement.procurement.model.ExtendedFieldModel
import com.minovia.orderprocurement.procurement.model.ExtendedFieldParam
import com.minovia.orderprocurement.view.FreightPLayout
import com.minovia.orderprocurement.view.MaterialInfoLayout
import com.minovia.orderprocurement.view.ProcurementItemView
import com.jaltero.CLIENT_SUPPLIER
import com.jaltero.activity.customer.AddressManagerActivity
import com.jaltero.activity.order.CustomersActivity
import com.jaltero.bean.CartProduct
import com.jaltero.bean.ExtraPrice
import com.jaltero.modules.order.PayConditionActivity
import com.jaltero.modules.order.ReviewFlowListActivity
import com.jaltero.modules.order.entities.ReviewFlowBean
import com.jaltero.ncbase.service.model.IdNameModel

import java.math.BigDecimal
import java.util.Calendar

/**
 * The procurement order form: supplier, number, delivery date, receiving address, pay condition,
 * currency and rate, approval flow, materials, extra charges, special price, extended fields and
 * remark. The supplier, address, pay condition and approval flow are picked on their own screens;
 * the currency follows the supplier. 完成 hands over to menuComplete, where the subclass fills
 * makeParametermap from these and sends it.
 */
abstract class AbsProcurementActivity : AppCompatActivity() {

    protected val makeParametermap = HashMap<String, Any>()
    protected var mCustomer: IdNameModel? = null
    protected var mReviewFlow: ApprovalProcesses? = null
    protected var mAddressModel: AddressModel? = null
    protected var mPayCondition: PayConditionModel? = null
    /** Currency 1 is the base currency, at rate 1, until a supplier brings another. */
    protected var mCurrency = MultiCurrency(1, null, "", null, BigDecimal.ONE, null)
    /** JSON of the attached files; the form offers no attachments, so it stays null. */
    protected var attachFiles: String? = null

    private val mCurrencyControl = CurrencyChangeControlHelper()
    private val mExtraPrices = ArrayList<FreightPLayout>()
    private val mExtraFieldInputs = HashMap<Long, EditText>()
    private val mExtraFieldValueIds = HashMap<Long, Int>()

    /** The extra charges with a name, as the create call takes them. */
    protected val extraPriceJson: String
        get() = Gson().toJson(mExtraPrices.filter { it.leftValue.isNotBlank() }
                .map { ExtraPrice(it.leftValue, it.rightValue.toBigDecimalOrNull() ?: BigDecimal.ZERO) })

    /** The filled-in order fields: a choice field sends the chosen value's id, the others the text. */
    protected val extraFieldJson: String
        get() = Gson().toJson(getExtraFieldC().mapNotNull { field ->
            val value: Any? = mExtraFieldValueIds[field.id] ?: mExtraFieldInputs[field.id]?.text?.toString()?.takeIf { it.isNotBlank() }
            value?.let { ExtendedFieldParam(field.id, it, field.type) }
        })

    protected abstract fun initView()

    protected abstract fun getToolbarTitle(): CharSequence?

    /** The order's extended fields, once loaded. */
    protected abstract fun getExtraFieldC(): ArrayList<ExtendedFieldModel>

    /** The materials' extended fields, once loaded. */
    protected abstract fun getExtraFieldProduction(): ArrayList<ExtendedFieldModel>

    /**
     * Puts a field of the request. A null value leaves the field out, as a form field can't be
     * sent empty-handed.
     */
    protected operator fun HashMap<String, Any>.set(key: String, value: Any?) {
        if (value == null) remove(key) else put(key, value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opt_activity_make_procurement)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getToolbarTitle()
        toolbar.setNavigationOnClickListener { finish() }

        item(R.id.muSupplier).setOnClickListener {
            startActivityForResult(Intent(this, CustomersActivity::class.java)
                    .putExtra("clientType", CLIENT_SUPPLIER).putExtra("customerId", mCustomer?.id ?: 0L), REQUEST_SUPPLIER)
        }
        item(R.id.muDeliveryTime).setOnClickListener {
            val now = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, day ->
                item(R.id.muDeliveryTime).setRightTextStyle(String.format("%d.%02d.%02d", year, month + 1, day))
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
        }
        item(R.id.muReceivingInfo).setOnClickListener {
            startActivityForResult(AddressManagerActivity.newIntent(this, null, mAddressModel?.id), REQUEST_ADDRESS)
        }
        item(R.id.muPayCondition).setOnClickListener {
            startActivityForResult(PayConditionActivity.newIntent(this, mPayCondition?.id), REQUEST_PAY_CONDITION)
        }
        item(R.id.muAudit).setOnClickListener {
            startActivityForResult(ReviewFlowListActivity.newIntent(this, mReviewFlow?.id, 2), REQUEST_REVIEW_FLOW)
        }
        findViewById<TextView>(R.id.tvAddExtraPrice).setOnClickListener { addExtraPrice() }
        initView()
    }

    private fun item(id: Int): ProcurementItemView = findViewById(id)

    private fun addExtraPrice() {
        val container = findViewById<LinearLayout>(R.id.llExtraPrice)
        val row = FreightPLayout(this)
        row.mode = DISTYPE.INPUT
        row.notificationCurrency(mCurrency)
        row.onDelete = {
            container.removeView(it)
            mExtraPrices.remove(it)
            mCurrencyControl.unregisterObservers(it)
        }
        mCurrencyControl.registerObservers(row)
        mExtraPrices.add(row)
        container.addView(row)
    }

    /**
     * Shows the currency and its rate; the rate row only shows for a currency other than the base
     * one.
     */
    protected fun setCurrencyText(currency: MultiCurrency) {
        item(R.id.muCurrency).setRightTextStyle(currency.desc)
        item(R.id.muRate).setRightEditText(currency.rate?.stripTrailingZeros()?.toPlainString())
        item(R.id.muRate).visibility = if (currency.id == 1) View.GONE else View.VISIBLE
    }

    /**
     * One input per extended field of the order, in their sort order; a field with choices opens
     * them on a tap instead of taking text. Required fields are marked with *.
     */
    protected fun addExtraFieldView(fields: ArrayList<ExtendedFieldModel>) {
        val container = findViewById<LinearLayout>(R.id.llExtraField)
        container.removeAllViews()
        mExtraFieldInputs.clear()
        mExtraFieldValueIds.clear()
        fields.sortedBy { it.sort }.forEach { field ->
            val row = LayoutInflater.from(this).inflate(R.layout.opt_item_extra_field, container, false)
            row.findViewById<TextView>(R.id.tvFieldName).text = if (field.required == 1) "*" + field.name else field.name
            val input = row.findViewById<EditText>(R.id.etFieldValue)
            val choices = field.selectValue.orEmpty()
            if (choices.isNotEmpty()) {
                input.isFocusable = false
                input.setOnClickListener {
                    AlertDialog.Builder(this).setItems(choices.map { it.value }.toTypedArray()) { _, which ->
                        input.setText(choices[which].value)
                        mExtraFieldValueIds[field.id] = choices[which].id
                    }.show()
                }
            }
            mExtraFieldInputs[field.id] = input
            container.addView(row)
        }
    }

    /**
     * Starts the request afresh; the subclass puts the fields after this.
     */
    protected open fun menuComplete() {
        makeParametermap.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.opt_menu_complete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.complete) menuComplete()
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_SUPPLIER -> {
                val supplier = IdNameModel(data.getLongExtra("customerId", 0L), data.getStringExtra("customerName").orEmpty())
                mCustomer = supplier
                item(R.id.muSupplier).setRightTextStyle(supplier.name)
                findViewById<MaterialInfoLayout>(R.id.materialInfo).supplierId = supplier.id
                // The order is written in the supplier's currency.
                CurrencyHelper.getMultiCurrency(this, data.getIntExtra("currency", 1)) { currency ->
                    currency?.let {
                        mCurrency = it
                        setCurrencyText(it)
                        mCurrencyControl.notification(it)
                    }
                }
            }
            REQUEST_ADDRESS -> AddressManagerActivity.onResult(data) {
                mAddressModel = it
                item(R.id.muReceivingInfo).setRightTextStyle(data.getStringExtra("fullAddress"))
            }
            REQUEST_PAY_CONDITION -> PayConditionActivity.onResult(data) {
                mPayCondition = it
                item(R.id.muPayCondition).setRightTextStyle(it.name)
            }
            REQUEST_REVIEW_FLOW -> data.getParcelableExtra<ReviewFlowBean>("reviewFlowBean")?.let {
                mReviewFlow = it.sourceData
                item(R.id.muAudit).setRightTextStyle(it.sourceData.name)
            }
            MaterialInfoLayout.REQUEST_ADD_MATERIAL ->
                findViewById<MaterialInfoLayout>(R.id.materialInfo).addMaterials(data.getParcelableArrayListExtra<CartProduct>("products"))
        }
    }

    companion object {
        private const val REQUEST_SUPPLIER = 0x61
        private const val REQUEST_ADDRESS = 0x62
        private const val REQUEST_PAY_CONDITION = 0x63
        private const val REQUEST_REVIEW_FLOW = 0x64
    }
}
