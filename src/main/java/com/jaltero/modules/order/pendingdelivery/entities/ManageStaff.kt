/*
 * Staff entry holding id, name and the Int defaultAssignee, compared by all three fields.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class ManageStaff(
    val id: Int,
    val name: String,
    val defaultAssignee: Int
)
