/*
 * Pairs a loading, success or error status with optional data; only error sets a message.
 */
package com.jaltero.inventory.manage.api

import com.jaltero.api.Status

data class Resource<T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        /**
         * The data argument lets an error still carry a payload alongside its message.
         */
        fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }
    }
}
