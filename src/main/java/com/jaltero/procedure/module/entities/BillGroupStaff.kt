package com.jaltero.procedure.module.entities

/**
 * id is always set; name and staffs may be null.
 */
data class BillGroupStaff (
        var id: Long,
        var name: String?,
        var staffs: List<Staff>?)
