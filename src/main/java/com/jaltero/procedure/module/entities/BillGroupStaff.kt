package com.jaltero.procedure.module.entities

/**
 * A staff group (-1 for staff in no group) with its members. The group lists read the id and name
 * as id and name.
 */
data class BillGroupStaff (
        var staffGroupId: Long,
        var staffGroupName: String?,
        var staffs: List<StaffInGroup>?) {
    val id: Long get() = staffGroupId
    val name: String? get() = staffGroupName
}
