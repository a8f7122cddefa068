/*
 * A machine record with non-null fields, where machineId is a String, not a Long.
 */
package com.jaltero.modules.procedure.entities

data class MachineBean(
    val id: Int,
    val number: Int,
    val groupId: Int,
    val machineName: String,
    val machineId: String
)
