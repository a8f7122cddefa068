/*
 * Binds ProductInventoryInfo rows into a checkable list: each row shows the product's image, code
 * and name, category, attributes, total stock with its unit, status labels and a warning strip.
 * The checkbox writes straight back into the CheckableData item's selected flag, so selection
 * state lives in the data rather than in the recycled views.
 */
package com.jaltero.inventory.manage.adapter

import android.view.View
import android.view.ViewGroup
import com.minovia.nccomponents.image.setImage
import com.jaltero.inventory.R
import com.jaltero.inventory.manage.model.ProductInventoryInfo
import com.jaltero.inventory.manage.ui.SelectProductFragment
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.adapters.CheckableData
import com.jaltero.ncui.adapters.CheckableSingleTypeAdapter
import com.jaltero.ncui.extensions.expandTouchArea
import com.jaltero.ncui.extensions.setAttrsText
import kotlinx.android.synthetic.main.item_product_inventory_edit.view.*
import java.math.BigDecimal

class SelectProductAdapter(private val callback: SelectProductFragment.Callback, private val operationType: Int = 0) : CheckableSingleTypeAdapter<ProductInventoryInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleTypeViewHolder<CheckableData<ProductInventoryInfo>> {
        return SelectProductViewHolder(R.layout.item_product_inventory_edit, parent)
    }

    inner class SelectProductViewHolder(layoutId: Int, parent: ViewGroup) : SingleTypeViewHolder<CheckableData<ProductInventoryInfo>>(layoutId, parent) {

        override fun update(item: CheckableData<ProductInventoryInfo>) {
            val resources = itemView.resources
            val product = item.backend.product
            val inventoryInfo = item.backend
            itemView.apply {
                image.setImage(product.imageUrl)
                productCodeAndName.text = resources.getString(R.string.product_code_name, product.code, product.name)
                // The bad label appears only for a positive unqualified quantity. A null quantity
                // is treated as zero, so the label stays hidden.
                badLabel.visibility = if (inventoryInfo.unQualifiedQuantity ?: BigDecimal.ZERO > BigDecimal.ZERO) View.VISIBLE else View.GONE
                dullLabel.visibility = if (inventoryInfo.isOverStock) View.VISIBLE else View.GONE
                productCategory.text = product.category
                productSpec.setAttrsText(product.attributes)
                // Without an inventoryUnit, the total comes from the record's own qualified plus
                // unqualified quantities, with a null unqualified counting as zero (10 and null
                // give 10). With one, the unit's quantities are summed instead, and the unit name
                // below follows the same choice.
                val quantityNew = if (inventoryInfo.inventoryUnit == null)
                    inventoryInfo.run { qualifiedQuantity?.add(unQualifiedQuantity ?: BigDecimal.ZERO) }.ncFormatDecimal() else
                    inventoryInfo.inventoryUnit.run { qualifiedQuantity?.add(unQualifiedQuantity) }.ncFormatDecimal()
                inventoryQuantity.text = quantityNew
                val unitName = if (inventoryInfo.inventoryUnit == null) {
                    inventoryInfo.product.unit
                } else {
                    inventoryInfo.inventoryUnit.unitName
                }
                inventoryUnitName.text = unitName
                // Reset first because holders are reused; otherwise a strip shown for an earlier
                // row would stay on a row with neither flag set.
                tips.visibility = View.GONE
                tipsText.visibility = View.GONE
                if (inventoryInfo.lowerSafetyQuantity) {
                    tips.visibility = View.VISIBLE
                    tips.setBackgroundColor(resources.getColor(R.color.tips_lower_safety_quantity))
                    tipsText.visibility = View.VISIBLE
                    tipsText.text = resources.getString(R.string.lower_safety_quantity)
                    tipsText.setTextColor(resources.getColor(R.color.lower_safety_quantity))
                }
                // Checked after the safety flag, so when both flags are set, this block's text and
                // colours are the ones left showing.
                if (inventoryInfo.higherLargestQuantity) {
                    tips.visibility = View.VISIBLE
                    tipsText.visibility = View.VISIBLE
                    tipsText.text = resources.getString(R.string.higher_largest_quantity)
                    tips.setBackgroundColor(resources.getColor(R.color.tips_higher_largest_quantity))
                    tipsText.setTextColor(resources.getColor(R.color.higher_largest_quantity))
                }
                checkBox.expandTouchArea(50, 50, 50, 50)
                // Detach the old listener before setting isChecked, or the reused view would fire
                // it and write this row's state into the previously bound item.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = item.selected
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    item.selected = isChecked
                }
            }
        }
    }
}
