package com.jaltero.modules.productiontask.entities

/**
 * A workshop warehouse a procedure's output can be put into; listed by name for picking.
 */
data class WorkshopWarehouseBean(var name: String?)
