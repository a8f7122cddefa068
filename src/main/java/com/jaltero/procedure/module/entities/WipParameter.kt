/*
 * Data holder pairing an item and work-in-process id with qualified and unqualified quantities.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class WipParameter(
        val itemId: String,
        val workInProcessId: Long,
        val qualifiedQty: BigDecimal,
        val unqualifiedQty: BigDecimal)
