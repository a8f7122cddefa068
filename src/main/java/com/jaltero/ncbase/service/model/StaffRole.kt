/*
 * Describes one entry of StaffModel.roles; every field is nullable.
 */
package com.jaltero.ncbase.service.model

data class StaffRole(
        val id: Long?,
        val name: String?,
        val roleType:String?
)
