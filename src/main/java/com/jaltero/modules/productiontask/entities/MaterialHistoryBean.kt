/*
 * History batch holding its Record list; staff name may be null.
 */
package com.jaltero.modules.productiontask.entities

data class MaterialHistoryBean(
    val batch_id: Long,
    val type: Int,
    val number: String,
    val create_time: String,
    val records: List<Record>,
    val staff_name: String?
)
