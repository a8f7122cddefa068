/*
 * Describes one procedure by id and name, with progress, outsourcing and product list defaulting
 * to zero or null and left mutable.
 */
package com.jaltero.modules.productiontask.entities

data class BillProcessTask(
    val procedure_id: Long,
    val procedure_name: String,
    //已完成百分比
    var progress: Double = 0.0,
    var outsourcing: Int = 0,
    var production: List<BillProduct>? = null
)
