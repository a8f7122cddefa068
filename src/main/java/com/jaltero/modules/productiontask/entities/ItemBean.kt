/*
 * Pairs an item id and name with a mutable selection flag, false by default, which also takes part
 * in equality and hashing.
 */
package com.jaltero.modules.productiontask.entities

data class ItemBean(
        val id: Long,
        val name: String,
        var isSelected: Boolean = false)
