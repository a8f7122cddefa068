/*
 * Path constants for OutsourcingApiService and a factory that builds it from networkRetrofit. In
 * debug builds each call makes a new proxy; otherwise the first proxy is cached and reused.
 */
@file:JvmName("OutsourcingApiServiceKt")

package com.jaltero.ncoutsourcing.api

import android.content.Context

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

const val outsource_list = "/api/outsource_orders"

const val outsource_detail = "/api/outsource_order/{id}"

const val enterprises = "/api/enterprises/suppliers/data/data-auth"

const val free_enterprises = "/api/enterprises/freeCustomer"

const val outsource = "/api/outsource"

const val outsource_history = "/api/v3/outsource/all_records"

const val outsourceV3 = "/api/v3/outsource"

const val process_task_update = "/api/jobBooking/productsPSection"

const val delete_process_task_history = "/api/jobBooking/rec/{id}"


/**
 * Holds the cached release-build service. It stays null until apiService first runs with IS_DEBUG
 * false.
 */
private var api:OutsourcingApiService?=null

fun apiService(context: Context): OutsourcingApiService {
    return if (IS_DEBUG) {
        networkRetrofit().create(OutsourcingApiService::class.java)
    } else {
        // Builds the service lazily on first use. Later calls return the same instance.
        if (api == null) {
            api = networkRetrofit().create(OutsourcingApiService::class.java)
        }
        api!!
    }
}
