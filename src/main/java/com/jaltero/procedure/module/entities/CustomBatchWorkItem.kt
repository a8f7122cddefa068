/*
 * Mutable state for one batch work row: quantities, selection, position, machine, product data and
 * a filter flag.
 */
package com.jaltero.procedure.module.entities

class CustomBatchWorkItem {
    var qualifiedNumber: Double? = null
    var unQualifiedNumber: Double = 0.0
    var isSelected = false
    var index: Int = 0
    var machine: MachineItem? = null
    var data: ProductPSecDto? = null
    var filter: Boolean? = null
}
