package com.jaltero.modules.productiontask.entities

/**
 * Most flags are Int rather than Boolean, so callers compare values; only hasJbk is Boolean.
 * The flags are nullable: the older list screen reads them boxed, and an absent flag is unset.
 */
data class OrderCompleteCheckBean(
        var hasUnfinishedProductionTask: Int?,
        var hasUnfinishedQcTask: Int?,
        var hasUnfinishedReturnTask: Int?,
        var shouldProduction: Int?,
        var hasWaitForQC: Int?,
        var hasUnfinishedUseTask: Int?,
        var hasRemainder: Int?,
        var needWorkProcedureNames: List<String>,
        val needQcProcedureNames: List<String>,
        var hasJbk: Boolean,
        // Read by the older production task list: 1 while outsourcing orders or tasks are open.
        var hasUnfinishedOutSourceOrder: Int? = null,
        var hasUnfinishedTask: Int? = null)
