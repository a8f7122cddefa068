/*
 * Holds a success flag with InventoryInfo lists grouped under string keys.
 */
package com.jaltero.modules.inventory.salesout.entities

/**
 * LinkedHashMap iterates its keys in insertion order.
 */
data class InventoryInfoResponse(val ret: Boolean, val data: LinkedHashMap<String, List<InventoryInfo>>)
