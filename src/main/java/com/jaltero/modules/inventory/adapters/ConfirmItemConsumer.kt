/*
 * Validates a purchase-return line before it is confirmed. Each child with a positive quantity has
 * its quantity and stock chosen by record type, converted through toMultiUnit using the item's
 * unit data, and checked against each other. Children that pass are gathered into a copy of the
 * line, and that copy goes to the adapter listener's onConfirmItem. A single shortage stops the
 * whole confirm unless negative inventory is allowed.
 */
package com.jaltero.modules.inventory.adapters

import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.modules.inventory.utils.isInventoryUnitEmpty
import com.jaltero.modules.inventory.utils.isUnitBeanEmpty
import com.jaltero.toMultiUnit
import com.jaltero.util.ToastUtil
import io.reactivex.functions.Consumer
import java.math.BigDecimal

class ConfirmItemConsumer(private val holder: PurchaseReturnOutAdapter.ItemViewHolder) : Consumer<Any> {
    override fun accept(p0: Any?) {
        // Only this copy receives the filtered child list; the adapter's own entry keeps its
        // children.
        val copy = holder.adapter.mDataList[holder.index].copy()
        val tempList = mutableListOf<TaskChildBean<Record>>()
        // Children whose qualified and unqualified quantities are both zero or null are left out
        // of the confirmed copy.
        holder.adapter.mDataList[holder.index].childsList.forEach { child ->
            if ((child.qualifiedQuantity ?.toDouble() ?: 0.0) > 0
                || (child.unQualifiedQuantity?.toDouble() ?: 0.0) > 0) {
                // 有任意一个出库
                var quantity = child.qualifiedQuantity
                val fromData: Record? = child.soreData
                // Record type 1 uses the unqualified quantity and stock, and type 0 uses the
                // qualified ones. Any other type, or a null record, keeps the qualified quantity
                // and leaves stock null, which becomes zero below.
                if(fromData?.type == 1){// 不合格
                    quantity = child.unQualifiedQuantity
                }
                var inventoryQuantity: BigDecimal? = null
                if(child.itemQualifiedInventory != null && fromData?.type == 0){
                    inventoryQuantity = child.itemQualifiedInventory!!.qualified_quantity
                }else if(child.itemUnqualifiedInventory != null && fromData?.type == 1){
                    inventoryQuantity = child.itemUnqualifiedInventory!!.unqualified_quantity
                }
                val unitBean = holder.adapter.mUnitMap?.get(child.soreData!!.item.id)
                // When mUnitMap has an inventory unit for the item, both stock and quantity are
                // converted with its ratios. The record's own unit ratios are multiplied onto
                // those ratios first.
                if (!isInventoryUnitEmpty(unitBean)) {
                    // 基于库存单位
                    val inventoryUnit = holder.adapter.mUnitMap!![child.soreData!!.item.id]!!.inventoryEquivalent!!
                    inventoryQuantity = toMultiUnit(inventoryQuantity, inventoryUnit.unitToBaseRatio, inventoryUnit.baseToUnitRatio)
                    if(!isUnitBeanEmpty(child.soreData!!.unit)){
                        val unitEquivalent = child.soreData?.unit?.baseToUnitRatio?.multiply(inventoryUnit.unitToBaseRatio)
                        val unitEquivalent2 = child.soreData?.unit?.unitToBaseRatio?.multiply(inventoryUnit.baseToUnitRatio)
                        quantity = toMultiUnit(quantity, unitEquivalent, unitEquivalent2)
                    }else{
                        quantity = toMultiUnit(quantity, inventoryUnit.unitToBaseRatio, inventoryUnit.baseToUnitRatio)
                    }
                }else{
                    if(!isUnitBeanEmpty(child.soreData!!.unit)){
                        val unitEquivalent = child.soreData?.unit?.baseToUnitRatio
                        val unitEquivalent2 = child.soreData?.unit?.unitToBaseRatio
                        quantity = toMultiUnit(
                            quantity,
                            unitEquivalent,
                            unitEquivalent2
                        )
                    }
                }
                // 可以出库，判断库存够不够
                inventoryQuantity = inventoryQuantity ?: BigDecimal.ZERO
                quantity = quantity ?: BigDecimal.ZERO
                // Example: a qualified quantity of 3, stock of 2 and no unit data give 3 > 2, so
                // the check fails. BigDecimal comparison ignores scale, so 2.0 and 2.00 count as
                // equal.
                if (quantity > inventoryQuantity) {
                    // 判断是否允许负库存
                    if (!SystemConfigHelper.negativeInventoryConfirm) {
                        ToastUtil.show(holder.adapter.context, "${child.qualifiedWarehouse!!.name} 库存数量不足")
                        // This return leaves accept itself, not just the forEach lambda, so
                        // onConfirmItem is never called.
                        return
                    }
                }
                tempList.add(child)
            }
        }
        copy.childsList = tempList
        holder.adapter.mOnClickListener?.onConfirmItem(holder.index, copy)
    }
}
