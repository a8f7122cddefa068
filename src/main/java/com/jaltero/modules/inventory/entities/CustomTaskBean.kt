/*
 * Wraps an optional Task with its generic TaskChildBean children and open, checked and checkable
 * flags.
 */
package com.jaltero.modules.inventory.entities

data class CustomTaskBean<T>(
        var task: Task? = null,
        var childsList: MutableList<TaskChildBean<T>> = mutableListOf(),
        var index: Int = 0,
        var isOpen: Boolean = false,
        var isChecked: Boolean = false,
        var isCanCheck: Boolean = true
)
