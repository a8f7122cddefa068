/*
 * Pairs a nullable id with a nullable name for one procedure.
 */
package com.jaltero.modules.statistic.entities

data class ProcedureBean(val id: Long?, val procedureName: String?)
