/*
 * Nullable id and name of the staff member on an inspection record.
 */
package com.jaltero.modules.inventory.entities

data class InspectStaff(
        var id: Long?,
        var name: String?
)
