/*
 * Declares the Retrofit endpoints for material data, and each call returns an RxJava Observable.
 * Categories are fetched by POSTing a CPMaterialCategoryParam as the JSON body. Material items are
 * fetched by GET with optional filter query parameters, and Retrofit leaves out any parameter
 * passed as null. The paths come from the constants in CPMaterialApiServiceKt.
 */
package com.minovia.nccomponents.materials.api

import com.minovia.nccomponents.materials.model.CPMaterialCategoryModel
import com.minovia.nccomponents.materials.model.CPMaterialCategoryParam
import com.minovia.nccomponents.materials.model.MaterialModel
import com.jaltero.ncbase.network.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CPMaterialApiService {
    /**
     * The whole parameter object is serialized as the request body, including its paging fields
     * start and length.
     */
    @POST(material_categories)
    fun getMaterialCategories(@Body param: CPMaterialCategoryParam): Observable<ResultData<List<CPMaterialCategoryModel>>>

    //Materials
    @GET(material_items)
    fun getMaterialItems(
            @Query("customerId") customerId: Long? = null,
            @Query("supplierId") supplierId: Long? = null,
            @Query("currencyType") currencyType: Int? = null,
            @Query("orderType") orderType: Int? = null,
            @Query("itemType") itemType: Int? = null,
            @Query("attrs") attrs: String? = null,
            @Query("search") search: String? = null,
            @Query("category") category: Long? = null,
            @Query("start") start: Int = 0,
            @Query("length") length: Int = 30
    ): Observable<MaterialModel>


}
