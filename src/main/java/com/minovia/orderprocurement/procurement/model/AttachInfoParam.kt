/*
 * Holds an attachment's name, URL and size, with an optional type.
 */
package com.minovia.orderprocurement.procurement.model

data class AttachInfoParam(
    val name: String,
    val url: String,
    val type: String?,
    val size: String
)
