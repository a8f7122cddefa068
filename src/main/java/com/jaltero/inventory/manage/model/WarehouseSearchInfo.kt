/*
 * Holds a warehouse id and an optional list of its bin ids, which defaults to null.
 */
package com.jaltero.inventory.manage.model

data class WarehouseSearchInfo (
    val id: Long,
    var warehouseBinIds:List<Long>?=null
)
