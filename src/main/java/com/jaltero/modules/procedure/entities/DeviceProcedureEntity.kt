/*
 * An id and name pair, returned by deviceProcedures and nested inside DeviceEntity.
 */
package com.jaltero.modules.procedure.entities

data class DeviceProcedureEntity(
    val id: Long,
    val name: String
)
