/*
 * Holds the endpoint paths and a factory for the service. Debug builds get a newly created proxy
 * on every call, while other builds cache one instance in a private field.
 */
@file:JvmName("CPMaterialApiServiceKt")

package com.minovia.nccomponents.materials.api

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

const val material_categories = "/api/item/category/list"
const val material_items = "/api/item/products/match"

private var api: CPMaterialApiService? = null
fun cpMaterialApiService(): CPMaterialApiService =
        if (IS_DEBUG) {
            networkRetrofit().create(CPMaterialApiService::class.java)
        } else {
            // The first non-debug call creates the proxy and stores it in api, and later calls
            // return that same stored instance.
            if (api == null) {
                networkRetrofit().create(CPMaterialApiService::class.java).run {
                    api = this
                    this
                }
            } else {
                api!!
            }
        }
