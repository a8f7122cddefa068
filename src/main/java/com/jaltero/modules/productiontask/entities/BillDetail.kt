/*
 * Groups a bill with its processing tasks, optional statistics, procedures and item progress.
 */
package com.jaltero.modules.productiontask.entities

import com.jaltero.bean.Bill
import com.jaltero.bean.Procedure
import com.jaltero.bean.ProcessTask

/**
 * The LinkedHashMap keeps procedures in insertion order, keyed by Long id.
 */
data class BillDetail(
        val processing_task: List<ProcessTask>,
        val bill: Bill,
        val statistics: com.jaltero.bean.BillStatistic?,//统计数据
        val newProcedures: LinkedHashMap<Long, Procedure>?,
        val itemProgress: List<ItemProgressBean>?
)
