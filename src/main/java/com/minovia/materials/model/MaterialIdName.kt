/*
 * Pairs a Long id with a name.
 */
package com.minovia.materials.model

/**
 * Passing null keeps name null.
 */
data class MaterialIdName(
    val id: Long?,
    val name: String? = "无"
)
