@file:JvmName("SystemConfigApiServiceKt")

package com.jaltero.ncbase.systemconfig

import android.content.Context

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

private var api: SystemConfigApiService? = null

fun configApiService(context: Context): SystemConfigApiService {
    // Debug builds create a fresh service on every call instead of using the cached one
    if (IS_DEBUG) return networkRetrofit().create(SystemConfigApiService::class.java)
    if (api == null) {
        api = networkRetrofit().create(SystemConfigApiService::class.java)
    }
    // Cannot be null here, because the check above always assigns api first.
    return api!!
}

const val new_system_config = "/api/user-center/system-config/fe"
