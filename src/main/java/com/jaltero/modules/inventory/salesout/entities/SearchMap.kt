/*
 * Holds a set of search criteria in a mutable data class whose properties can all be reassigned
 * after construction.
 */
package com.jaltero.modules.inventory.salesout.entities

/**
 * Only inventoryType is non-null; the id lists, batch numbers and date bounds may be null, and
 * dates are plain Strings.
 */
data class SearchMap(var inventoryType: Int,
                     var itemIds: List<String>?,
                     var orderIds: List<String>?,
                     var customerIds: List<String>?,
                     var batchNumbers: List<String>?,
                     var startCreateDate: String?,
                     var endCreateDate: String?,
                     var startDeliveryDate: String?,
                     var endDeliveryDate: String?)
