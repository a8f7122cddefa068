/*
 * Wraps a WorkshopWarehouseBean with a mutable selection flag, false by default, while the wrapped
 * data stays read-only.
 */
package com.jaltero.modules.productiontask.entities

data class CanSelectWorkshopWarehouseBean(
    var isSelected: Boolean = false,
    val data: WorkshopWarehouseBean
)
