/*
 * Creates ApiService from the shared Retrofit instance and caches it in a file-level variable.
 */
@file:JvmName("ApiServiceKt")

package com.jaltero.modules.comm.api

import android.content.Context
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

const val machine_procedures = "/api/procedures/data/data-auth"

private var api: ApiService? = null

fun apiService(context: Context): ApiService {
    // Debug builds skip the cache, so every call creates a new instance.
    if (IS_DEBUG) {
        return networkRetrofit().create<ApiService>(ApiService::class.java)
    }
    if (api == null) {
        api = networkRetrofit().create<ApiService>(ApiService::class.java)
    }
    return api!!
}

/**
 * Extension form for calling the builder from a Context.
 */
@JvmName("contextApiService")
fun Context.apiService(): ApiService = apiService(this)
