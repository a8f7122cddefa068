/*
 * Wraps a QcStandardItem with a mutable selection flag that has no default, so every caller must
 * supply it.
 */
package com.jaltero.modules.productiontask.entities

data class CanSelectQcStandard(
    var isSelected: Boolean,
    val sourceData: QcStandardItem
)
