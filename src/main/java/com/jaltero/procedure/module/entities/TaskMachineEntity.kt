/*
 * Mutable record of one staff member's machine-task work: total, qualified and unqualified
 * quantities, each with a matching serial-number list, plus images, a remark and optional machine
 * and module references.
 */
package com.jaltero.procedure.module.entities

import com.jaltero.procedure.module.view.ImageSelectorView
import java.math.BigDecimal

/**
 * Quantities default to BigDecimal.ZERO and the SN lists to empty, but images and updateImages
 * default to null.
 */
data class TaskMachineEntity(
    var staff: Staff,
    var quantity: BigDecimal = BigDecimal.ZERO,
    var qualifiedQuantity: BigDecimal = BigDecimal.ZERO,
    var unqualifiedQuantity: BigDecimal = BigDecimal.ZERO,
    var images: MutableList<ImageSelectorView.ImageInfoItem>? = null,
    var updateImages: MutableList<ImageParam>? = null,
    var remark: String = "",
    var snList: MutableList<SnItem> = mutableListOf(),
    var qualifiedSnList: MutableList<SnItem> = mutableListOf(),
    var unqualifiedSnList: MutableList<SnItem> = mutableListOf(),
    var isManual: Boolean = true,
    var machineItem: ProcedureMachineItem? = null,
    var moduleItem: ModuleData? = null
)
