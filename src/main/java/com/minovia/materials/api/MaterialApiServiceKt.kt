/*
 * Holds the endpoint paths used by MaterialApiService's annotations and hands out a Retrofit-built
 * instance of that service.
 */
package com.minovia.materials.api

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

const val material_detail = "/api/item/products/{id}"
const val material_list = "/api/item/productList"
const val upload_attachment = "/api/item/operate/updateAlbumAndAttachment"

fun materialApiService(): MaterialApiService {
    // When IS_DEBUG is true, every call builds a new instance. Otherwise the first instance is
    // kept in api and reused.
    if (IS_DEBUG)
        return networkRetrofit().create(MaterialApiService::class.java)
    if (api == null) {
        api = networkRetrofit().create(MaterialApiService::class.java)
    }
    return api!!
}

private var api: MaterialApiService? = null
