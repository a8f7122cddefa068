/*
 * Immutable id and name pair, with value-based equals, hashCode and copy from the data class.
 */
package com.jaltero.modules.inventory.entities

data class TagBean(val id: Long, val name: String)
