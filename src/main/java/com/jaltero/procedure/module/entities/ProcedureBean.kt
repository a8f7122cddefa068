package com.jaltero.procedure.module.entities

/**
 * 工序列表 id 与 name 持有
 * @property id Long?
 * @property procedureName String?
 */
data class ProcedureBean(val id: Long?, val procedureName: String?)
