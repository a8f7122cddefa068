package com.jaltero.bean

/**
 * One procedure of a bill in the order chart. process is the percentage done (may pass 100);
 * processing lists the products worked in it.
 */
data class ChartProcessingTask(
        var procedure_name: String?,
        var process: Double?,
        var processing: List<ChartProcessing>?
)
