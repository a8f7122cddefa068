/*
 * Describes one batch work entry: an amount plus optional section, machine, counts and order
 * details.
 */
package com.jaltero.procedure.module.entities

/**
 * Only qcMethodId has a default, -1, so callers may omit it.
 */
data class BatchWorkParam(val amount: Double,
                          val productsPSectionId: Long?,
                          val qcMethodId: Int = -1,
                          val machineId: Long?,
                          val qualifyNum: Double?,
                          val unQualifyNum: Double?,
                          val workOrderNumber: String?,
                          val productName: String?,
                          val productCode: String?
)
