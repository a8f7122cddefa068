/*
 * Mutable holder of four required integers: start, length, operateType and recordStatus.
 */
package com.jaltero.procedure.module.entities

data class MaterialHistoryParams(
        var start: Int,
        var length: Int,
        var operateType: Int,
        var recordStatus: Int
)
