/*
 * Describes a single search entry by its type, id, name and code.
 */
package com.jaltero.modules.inventory.salesout.entities

/**
 * Type is a var, so changing it after construction also changes this data class's equals and
 * hashCode.
 */
data class SearchItem(var type: Int, val id: String, val name: String, val code: String)
