/*
 * Groups a page of quality-check tasks with their combined total quantity.
 */
package com.jaltero.bean

import java.math.BigDecimal

data class QcTaskSet(
    var dataList: List<QcTask>?,
    var qcTotalQuantity: BigDecimal?

)
