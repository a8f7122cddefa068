/*
 * Holds a nullable id, an integer status and an optional BigDecimal actual result, with data-class
 * equality and copy.
 */
package com.jaltero.modules.inspection.entities

import java.math.BigDecimal

data class QcExecutionParams(
    var id: Long?,
    var status: Int,
    var actualResult: BigDecimal?)
