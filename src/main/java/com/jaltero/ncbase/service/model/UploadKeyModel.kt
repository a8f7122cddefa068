/*
 * Pairs a nullable name with a nullable token; neither has a default.
 */
package com.jaltero.ncbase.service.model

@Suppress("unused")
// Upload Token
data class UploadKeyModel(
    val name: String?,
    val token: String?
)
