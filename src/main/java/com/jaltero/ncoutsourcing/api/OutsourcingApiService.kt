/*
 * Retrofit interface for outsourcing orders, supplier enterprises and process job-booking records.
 * Each path comes from a constant in OutsourcingApiServiceKt, and each call returns an RxJava
 * Observable wrapping the reply in ResultData. apiService in that file builds the implementation.
 * List calls page with start and length.
 */
package com.jaltero.ncoutsourcing.api

import com.jaltero.ncbase.network.ResultData
import com.jaltero.bean.CustomerItem
import com.jaltero.ncoutsourcing.module.entities.OutSourceDetail
import com.jaltero.ncoutsourcing.module.entities.OutSourceTaskItem
import com.jaltero.ncoutsourcing.module.entities.OutsourcingHistorySet
import com.jaltero.ncoutsourcing.module.entities.ProcessUpdateParams

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface OutsourcingApiService {
    /**
     * Form-encoded POST. search, start and length go in the body; Retrofit leaves out any field
     * whose value is null.
     */
    @FormUrlEncoded
    @POST(outsource_list)
    fun outSourceTasks(
        @Field("search") search: String?,
        @Field("start") start: Int?,
        @Field("length") length: Int?
    ): Observable<ResultData<List<OutSourceTaskItem>>>

    /**
     * The id fills the {id} segment of outsource_detail.
     */
    @GET(outsource_detail)
    fun outSourceDetail(
        @Path("id") id: Long?
    ): Observable<ResultData<OutSourceDetail>>

    /**
     * Query-string listing of suppliers, paged by start and length, which are required here. A
     * null search or type is left out of the URL.
     */
    @GET(enterprises)
    fun getEnterprises(
        @Query("search") search: String?,
        @Query("type") type: Int?,
        @Query("start") start: Int,
        @Query("length") length: Int
    ): Observable<ResultData<List<CustomerItem>>>

    /**
     * Same parameters and result type as getEnterprises, sent to the free_enterprises path.
     */
    @GET(free_enterprises)
    fun getFreeEnterprises(
        @Query("search") search: String?,
        @Query("type") type: Int?,
        @Query("start") start: Int,
        @Query("length") length: Int
    ): Observable<ResultData<List<CustomerItem>>>

    /**
     * Sends an order to a supplier. records and materialRecords go as plain string fields, so the
     * caller must encode them before the call.
     */
    @FormUrlEncoded
    @POST(outsource)
    fun outsourceOut(
        @Field("id") id: Long?,
        @Field("supplier_id") supplierId: Long?,
        @Field("records") records: String?,
        @Field("materialRecords") materialRecords: String?
    ): Observable<ResultData<Any>>


    /**
     * type is sent under the query name transType.
     */
    @GET(outsource_history)
    fun outsourceHistory(
        @Query("id") id: Long?,
        @Query("transType") type: Int?,
        @Query("start") start: Int?,
        @Query("length") length: Int?
    ): Observable<ResultData<List<OutsourcingHistorySet>>>

    /**
     * Removes one send batch of an outsourcing order, with both ids passed as query parameters.
     */
    @DELETE(outsourceV3)
    fun deleteOutsource(
        @Query("outsourceOrderId") orderId: Long?,
        @Query("outsourceSendBatchId") batchId: Long?
    ): Observable<ResultData<Any>>

    // 工序
    @POST(process_task_update)
    fun processTaskUpdate(
        @Body params:ProcessUpdateParams?
    ): Observable<ResultData<Any>>

    /**
     * recordId fills {id} in the path. orderId defaults to null in Kotlin, and a null query value
     * is left out of the URL.
     */
    @DELETE(delete_process_task_history)
    fun deleteProcessTaskHistory(
        @Path("id") recordId: Long?,
        @Query("orderId") orderId: Long? = null,
        @Query("productsPSectionId") productPSectionId: Long?
    ): Observable<ResultData<Any>>
}
