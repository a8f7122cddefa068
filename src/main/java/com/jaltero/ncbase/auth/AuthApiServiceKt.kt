/*
 * Supplies the Retrofit implementation of AuthApiService and the endpoint paths its annotations
 * use.
 */
@file:JvmName("AuthApiServiceKt")

package com.jaltero.ncbase.auth

import android.content.Context
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

private var api: AuthApiService? = null

const val auth = "/api/user-center/auth?from=android"

const val qrcode_auth = "/api/user-center/auth/qrcode?from=android"


/**
 * 获取接口对象的单例方法
 *
 */
fun apiService(context: Context): AuthApiService {
    // Debug builds create a new proxy on every call; otherwise the first one is cached in api and
    // reused.
    return if (IS_DEBUG) {
        networkRetrofit().create(AuthApiService::class.java)
    } else {
        if (api == null) {
            api = networkRetrofit().create(AuthApiService::class.java)
        }
        api!!
    }
}
