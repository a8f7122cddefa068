/*
 * Wraps an ItemBill with an isOpen flag, false by default; not a data class.
 */
package com.jaltero.modules.productiontask.entities

class CustomProductionOrderItemBean(
    val data:ItemBill,
    var isOpen:Boolean=false
) {
}
