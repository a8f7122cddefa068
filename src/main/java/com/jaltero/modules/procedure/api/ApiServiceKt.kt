/*
 * Defines the endpoint paths used in ApiService's annotations and a factory that builds the
 * Retrofit-backed service, reusing one instance outside debug builds.
 */
@file:JvmName("ApiServiceKt")

package com.jaltero.modules.procedure.api

import android.content.Context
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

/**
 * device list
 */
const val device_list = "/api/wip/machines"

/**
 * procedures which filter list
 */
const val device_procedures = "/api/wip/machines/procedures"

/**
 * machine details
 */
const val machine = "/api/machine/{id}"

/**
 * auditing access
 */
const val machine_audit = "/api/machines/auditing"

const val machines = "/api/machines"

/**
 * Filled on the first non-debug call and returned on every later one.
 */
private var api: ApiService? = null

/**
 * In debug builds each call creates a new proxy, and the context parameter is not read.
 */
fun apiService(context: Context): ApiService = if (IS_DEBUG) {
    networkRetrofit().create(ApiService::class.java)
} else {
    if (api == null)api = networkRetrofit().create(ApiService::class.java)
    api!!
}
