/*
 * Lazily creates one shared ApiService. apiService() builds it from getRxRetrofit() on the first
 * call and caches it in apiInstance.
 */
package com.minovia.ncversion.lib.api

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * endPoint is read only when the Retrofit instance is built, so changing it after the first
 * apiService() call has no effect while apiInstance stays non-null.
 */
var endPoint = "http://update.server.example"

var apiInstance: ApiService? = null

fun apiService(): ApiService {
    if (apiInstance == null) {
        apiInstance = getRxRetrofit().create(ApiService::class.java)
    }
    return apiInstance!!
}

fun getRxRetrofit(): Retrofit {
    val builder = OkHttpClient.Builder()
    // Only the connect timeout is set here.
    builder.connectTimeout(3, TimeUnit.MINUTES) //设置连接超时时间

    //引入retrofit 的gson
    return Retrofit.Builder()
            .baseUrl(endPoint)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
}
