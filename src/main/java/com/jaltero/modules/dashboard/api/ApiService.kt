/*
 * Declares a Retrofit form-encoded POST that pages through a list of over-stock materials using
 * start and length, plus a factory that returns the service. In debug builds each call creates a
 * new service; otherwise one instance is built on first use and kept in the file-level api.
 */
package com.jaltero.modules.dashboard.api

import com.jaltero.modules.dashboard.entities.StockMaterialEntity
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.ResultData
import com.jaltero.ncbase.network.networkRetrofit

import android.content.Context

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    //获取超储物料列表信息
    @FormUrlEncoded
    @POST("/api/inventory/overStockMateriel")
    fun getStockMaterialList(
        @Field("itemName") itemName: String?,
        @Field("category") category: String?,
        @Field("inventoryType") inventoryType: Int = 0,
        @Field("sortOrder") sortOrder: String?,
        @Field("sortType") sortType: String?,
        @Field("start") start: Int,
        @Field("length") length: Int): Observable<ResultData<List<StockMaterialEntity>>>
}

const val stock_material_list = "/api/inventory/overStockMateriel"

fun apiService(context: Context): ApiService = if (IS_DEBUG) networkRetrofit().create(ApiService::class.java) else {
    if (api == null) api = networkRetrofit().create(ApiService::class.java)
    api!!
}

/**
 * Set on the first non-debug call to apiService and reused after that.
 */
private var api: ApiService? = null
