/*
 * Immutable id-and-name pair whose equality compares both fields.
 */
package com.jaltero.inventory.manage.model

data class CategoryInfo(
    val id: Long,
    val name: String
)
