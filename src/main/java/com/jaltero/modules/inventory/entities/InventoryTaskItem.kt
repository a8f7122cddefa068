/*
 * Pairs an untyped payload with an integer tag, one of the TYPE_ constants, saying how to read it.
 */
package com.jaltero.modules.inventory.entities

data class InventoryTaskItem(
        var type: Int,
        var data: Any
) {
    companion object {
        val TYPE_BILL = 0
        val TYPE_PROCEDURE = 1
        val TYPE_PRODUCT = 2
        val TYPE_ACTION = 3
    }
}
