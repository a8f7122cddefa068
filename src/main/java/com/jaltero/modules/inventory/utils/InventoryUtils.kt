package com.jaltero.modules.inventory.utils

import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.StockTaskBean
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.modules.inventory.entities.UnitBean
import com.jaltero.modules.inventory.entities.UnitMapBean

/**
 * The tasks of a task-list answer as rows to edit: one per task, a child per record, each child
 * starting with the record's whole quantity (qualified and unqualified alike) and the item's
 * default warehouse and bin.
 */
fun inventoryDataFormat(data: StockTaskBean?): List<CustomTaskBean<Record>> {
    val list = mutableListOf<CustomTaskBean<Record>>()
    data?.data?.tasks?.forEachIndexed { index, task ->
        val bean = CustomTaskBean<Record>(task = task, index = index)
        task.records.forEachIndexed { childIndex, record ->
            val child = TaskChildBean<Record>()
            child.soreData = record
            child.childIndex = childIndex
            child.qualifiedQuantity = record.quantity
            child.unQualifiedQuantity = record.quantity
            record.item.defaultWarehouse?.selectedWarehouseLocation = record.item.defaultWarehouseBin
            child.qualifiedWarehouse = record.item.defaultWarehouse
            child.unQualifiedWarehouse = record.item.defaultWarehouse
            bean.childsList.add(child)
        }
        list.add(bean)
    }
    return list
}

/**
 * A record's unit is empty when it names no unit to convert to, or lacks a ratio.
 */
fun isUnitBeanEmpty(unit: UnitBean?): Boolean =
        unit?.unitId == null || unit.unitToBaseRatio == null || unit.baseToUnitRatio == null

/**
 * An item has no inventory unit when its unit map gives none, or gives one with neither a name,
 * an id nor ratios.
 */
fun isInventoryUnitEmpty(unitMap: UnitMapBean?): Boolean {
    val unit = unitMap?.inventoryEquivalent ?: return true
    return unit.unitName == null && unit.unitId == null && unit.unitToBaseRatio == null && unit.baseToUnitRatio == null
}
