/*
 * Keeps a procurement form's material lines as models paired one to one with inflated rows. Each
 * row writes its typed quantity and price straight back into its model, and deleting a row removes
 * the row and its model together. The host must pass picks coming back under REQUEST_ADD_MATERIAL
 * to addMaterials, and parameterJson later turns the models into the create call's JSON.
 */
package com.minovia.orderprocurement.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.procurement.model.ExtendedFieldParam
import com.minovia.orderprocurement.procurement.model.MaterialParams
import com.minovia.orderprocurement.procurement.model.ProcurementMaterialModel
import com.minovia.orderprocurement.procurement.viewmodel.BaseProcurementViewModel
import com.jaltero.ncui.adapters.TextWatcherAdapter
import com.jaltero.activity.customer.OrderAddProductActivity
import com.jaltero.bean.CartProduct
import com.jaltero.ncbase.utils.ncFormatAttributes

import java.math.BigDecimal

/**
 * The materials of a procurement form, one row each with its quantity and unit price. 添加物料 opens
 * the app's product picker as the purchase screens open it; the host hands the picked products to
 * addMaterials.
 */
class MaterialInfoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    /**
     * Holds the models in the order their rows were added.
     */
    val materials = ArrayList<ProcurementMaterialModel>()
    /**
     * Set by the host once a supplier is picked, and sent to the picker as customerId; it is null
     * until then.
     */
    var supplierId: Long? = null
    private val llMaterials: LinearLayout

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.opt_layout_material_info, this)
        llMaterials = findViewById(R.id.llMaterials)
        // The cast needs the view's context to be an Activity, since the pick comes back to that
        // Activity's onActivityResult.
        findViewById<TextView>(R.id.tvAddMaterial).setOnClickListener {
            (context as Activity).startActivityForResult(Intent(context, OrderAddProductActivity::class.java)
                    .putExtra("customerId", supplierId).putExtra("clientType", 0).putExtra("from", "purchase"), REQUEST_ADD_MATERIAL)
        }
    }

    /**
     * The picker's number is the quantity to buy and its quantity the stock on hand.
     */
    fun addMaterials(items: List<CartProduct>?) {
        // A null list adds nothing. Each item gets a model with an empty extended field list, and
        // a missing tax rate is stored as zero.
        items?.forEach { item ->
            val model = ProcurementMaterialModel(item.number, item.deadLine, ArrayList(), null, null, item.quantity, null, false,
                    item.item_id, item.rootItemId, item.name, item.unit, null, item.category, item.code,
                    item.imageUrl, item.comment, item.attributes, item.price, item.tax_rate ?: BigDecimal.ZERO,
                    null, null, null)
            materials.add(model)
            addRow(model)
        }
    }

    private fun addRow(model: ProcurementMaterialModel) {
        val row = LayoutInflater.from(context).inflate(R.layout.opt_item_procurement_material, llMaterials, false)
        row.findViewById<TextView>(R.id.tvMaterialName).text = model.name
        // Empty parts are dropped before joining, so a material with a code but no formatted
        // attributes shows only its code, with no trailing separator.
        row.findViewById<TextView>(R.id.tvMaterialInfo).text = listOf(model.code.orEmpty(), model.attributes.ncFormatAttributes())
                .filter { it.isNotEmpty() }.joinToString(" | ")
        val etQuantity = row.findViewById<EditText>(R.id.etQuantity)
        val etPrice = row.findViewById<EditText>(R.id.etPrice)
        // stripTrailingZeros followed by toPlainString shows 2.500 as "2.5" and 100 as "100", not
        // "1E+2".
        etQuantity.setText(model.quantity?.stripTrailingZeros()?.toPlainString())
        etPrice.setText(model.price?.stripTrailingZeros()?.toPlainString())
        etQuantity.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // Text that is not a number, such as an empty field or a lone "-", sets the
                // quantity to null rather than keeping the old value.
                model.quantity = s.toString().toBigDecimalOrNull()
            }
        })
        etPrice.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                model.price = s.toString().toBigDecimalOrNull()
            }
        })
        row.findViewById<View>(R.id.tvDeleteMaterial).setOnClickListener {
            materials.remove(model)
            llMaterials.removeView(row)
        }
        llMaterials.addView(row)
    }

    /**
     * The materials as the create call takes them. A material with a purchase unit is bought in
     * it: the quantity typed is in purchase units and the base quantity follows from the unit's
     * ratio. Extended field values go with the field type the view model loaded for them.
     */
    fun parameterJson(viewModel: BaseProcurementViewModel): String {
        val params = materials.map { m ->
            val purchase = m.product_unit?.purchase_equivalent
            // A value id takes the place of the typed value. The type comes from the loaded
            // material field with the same id, then from the field's own fieldType, and otherwise
            // is 0.
            val fields = m.extendedFieldList.map { f ->
                ExtendedFieldParam(f.fieldId ?: 0L, f.valueId ?: f.value,
                        viewModel.mExtraFieldProcurementProduction.firstOrNull { it.id == f.fieldId }?.type ?: f.fieldType ?: 0)
            }
            // The flag is 1 only when the material has a purchase unit, and the block below fills
            // in that unit's fields only in the same case.
            MaterialParams(m.itemId, m.price, m.quantity, m.taxRate ?: BigDecimal.ZERO, m.deadLine,
                    if (purchase?.purchase_unit_id != null) 1 else 0, extendedFieldList = fields, comment = m.comments, id = null).apply {
                if (purchase?.purchase_unit_id != null) {
                    purchaseUnitId = purchase.purchase_unit_id
                    purchaseUnitName = purchase.purchase_unit_name
                    purchaseUnitQuantity = m.quantity
                    // For example, 3 purchase units at a ratio of 12 give a base quantity of 36.
                    // If either the quantity or the ratio is missing, it stays null.
                    baseUnitQuantity = purchase.purchase_to_base_quantity?.let { m.quantity?.multiply(it) }
                }
            }
        }
        return Gson().toJson(params)
    }

    companion object {
        /**
         * The host's onActivityResult matches this code to hand the picked products to
         * addMaterials.
         */
        const val REQUEST_ADD_MATERIAL = 0x71
    }
}
