/*
 * One booked entry; quantity is a nullable BigDecimal, so it holds exact decimals or may be
 * absent.
 */
package com.jaltero.modules.inventory.entities

import java.math.BigDecimal

data class JobBookingRecord(val executionType:Int,
                            val quantity:BigDecimal?,
                            val qcStandardName: String)
