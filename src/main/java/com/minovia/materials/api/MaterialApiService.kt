/*
 * Declares the Retrofit endpoints for materials: a filtered, sorted and paged list query, a detail
 * fetch by id, and a PUT that uploads album and attachment data. Each call returns an RxJava
 * Observable of a ResultData wrapper, and the paths come from constants in the same package.
 */
package com.minovia.materials.api

import com.minovia.materials.model.MaterialDetailModel
import com.minovia.materials.model.MaterialListModel
import com.minovia.materials.parambean.AttachmentParam
import com.jaltero.ncbase.network.ResultData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MaterialApiService {
    /**
     * Retrofit leaves out query parameters whose value is null. Paging defaults to start 0 and
     * length 50.
     */
    @GET(material_list)
    fun getMaterialList(@Query("searchCodeOrName") searchCodeOrName: String? = null,
                        @Query("status") status: Int? = null,
                        @Query("types") types: String? = null,
                        @Query("filters") filters: String? = null,
                        @Query("categoryIds") categoryIds: String? = null,
                        @Query("sortType") sortType: String? = null,
                        @Query("sortOrder") sortOrder: String? = null,
                        @Query("start") start: Int = 0,
                        @Query("length") length: Int = 50
    ): Observable<ResultData<MaterialListModel>>

    /**
     * The id fills the {id} segment of the path. Retrofit throws if the path value is null.
     */
    @GET(material_detail)
    fun getMaterialDetail(@Path("id") id: String?): Observable<ResultData<MaterialDetailModel>>

    /**
     * The parameter is sent as the request body. The data in the reply is typed only as Any.
     */
    @PUT(upload_attachment)
    fun commitAttachment(@Body param: AttachmentParam): Observable<ResultData<Any>>
}
