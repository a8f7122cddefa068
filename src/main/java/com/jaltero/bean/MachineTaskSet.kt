/*
 * Mutable holder pairing an optional decimal total with a list of MachineTaskInfo entries; as a
 * plain class it has no generated equals or copy.
 */
package com.jaltero.bean

import java.math.BigDecimal

class MachineTaskSet(
        var totalIdeallyProductNum: BigDecimal?,
        var machineWorPtInfo: List<MachineTaskInfo>
)
