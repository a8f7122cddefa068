/*
 * Holds one staff member's profile: nullable identity fields, three integer flags, and optional
 * roles and permission ids.
 */
package com.jaltero.ncbase.service.model

/**
 * Omitted flags default to 0, and omitted roles and permissionIds default to null.
 */
data class StaffModel (
        val id: Long?,
        val account: String?,
        val headPortrait: String?,
        val name: String?,
        val gender: String?,
        val phone: String?,
        val isQcStaff: Int = 0,
        val isProductionStaff: Int = 0,
        val isProcurementInspectionStaff: Int = 0,
        val roles:List<StaffRole>? = null,
        val permissionIds:List<Int>? = null
)
