/*
 * Generic result that pairs a success flag and message with optional data.
 */
package com.jaltero.api

data class ApiResponse<T>(
    val isSuccess: Boolean,
    val errMsg: String,
    val data: T?
)
