/*
 * Wraps a MachineItem with a mutable selection flag, unselected by default, which also takes part
 * in equals and hashCode.
 */
package com.jaltero.modules.productiontask.entities

import com.jaltero.bean.MachineItem

data class CanSelectMachineItem(
    var isSelected: Boolean = false,
    val sourceData: MachineItem
)
