/*
 * Groups per-machine task entries with a nullable BigDecimal total.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

class MachineTaskSet(
    var totalIdeallyProductNum: BigDecimal?,
    var machineWorPtInfo: List<MachineTaskInfo>
)
