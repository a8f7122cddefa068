/*
 * Wraps a list of BatchWorkParam entries into one object.
 */
package com.jaltero.procedure.module.entities

data class BatchWorkParamBean(val params: List<BatchWorkParam>)
