/*
 * Holds a production record's id, number and creation time, with the time kept as a string.
 */
package com.jaltero.modules.productiontask.entities

data class ProductionBean(val id: Long, val number: String, val createTime: String)
