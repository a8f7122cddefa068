/*
 * Creates the IndexApiService proxy from networkRetrofit and holds the relative paths its
 * annotations use. In debug builds each call gets a new proxy; otherwise the first one is kept in
 * a file-private field and reused.
 */
@file:JvmName("IndexApiServiceKt")

package com.jaltero.modules.index.api

import android.content.Context
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

fun apiService(context: Context): IndexApiService {
    if (IS_DEBUG) {
        return networkRetrofit().create(IndexApiService::class.java)
    }
    // The first non-debug call creates and stores the proxy, and later calls return that same
    // instance.
    if (api == null) {
        api = networkRetrofit().create(IndexApiService::class.java)
    }
    return api!!
}

/**
 * Both functions compile to a static apiService(Context) in IndexApiServiceKt, so this JVM name
 * keeps their signatures apart.
 */
@JvmName("contextApiService")
fun Context.apiService(): IndexApiService = apiService(this)

const val index_menu = "/api/mobile-center/menu"
const val index_task = "/api/mobile-center/task"
const val message_list = "/api/msg"
const val message_remind = "/api/msg/remind"
const val multi_read_message = "/api/msg/batchRead"
const val multi_delete_message = "/api/msg/batchDelete"
const val read_all_message = "/api/msg/readAll"
const val delete_all_message = "/api/msg/deleteAll"
const val chart_stats = "/api/stats"


const val PAGE_SIZE = 30

private var api: IndexApiService? = null
