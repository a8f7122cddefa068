/*
 * Pairs a string id with a description.
 */
package com.minovia.materials.model

/**
 * Passing null keeps desc null.
 */
data class MaterialIdDesc(
    val id: String?,
    val desc: String? = "无"
)
