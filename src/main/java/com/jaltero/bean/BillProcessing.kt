package com.jaltero.bean

/**
 * One bill of an order chart with its procedure tasks in running order.
 */
data class BillProcessing(
        var bill: IndexBill?,
        var processing_tasks: List<ChartProcessingTask>?
)
