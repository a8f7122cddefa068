/*
 * One row of deviceList; every field is nullable, statuses are integer codes, and procedures nest
 * as DeviceProcedureEntity.
 */
package com.jaltero.modules.procedure.entities

data class DeviceEntity(
    val id: Long?,
    val name: String?,
    val moduleId: String?,
    val machineStatus: Int?,
    val auditStatus: Int?,
    val moduleConnectStatus: Int?,
    val procedures: List<DeviceProcedureEntity>?
)
