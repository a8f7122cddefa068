package com.jaltero.bean

/**
 * A staff member who may be picked for a task, e.g. as the inspector of a procurement QC.
 */
data class ProductionStaff(
        var id: Long? = null,
        var name: String? = null
)
