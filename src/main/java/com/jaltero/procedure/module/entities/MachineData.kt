/*
 * Mutable record of an optional quantity and staff id, with machineState defaulting to zero.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class MachineData (
        var quantity: BigDecimal?,
        var machineState:Int = 0,
        var staffId:Long?
)
