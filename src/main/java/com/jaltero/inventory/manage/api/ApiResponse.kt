/*
 * Result wrapper holding a success flag, an error message and an optional payload.
 */
package com.jaltero.inventory.manage.api

data class ApiResponse<T>(
        val isSuccess: Boolean,
        val errMsg: String,
        val data: T?
)
