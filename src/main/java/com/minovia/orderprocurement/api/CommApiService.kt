/*
 * Declares the shared Retrofit endpoints for areas, customer addresses, operation logs, approval
 * processes, payment conditions and records, business tags, currency settings and share keys. Each
 * method returns an RxJava Observable of ResultData, and the request runs only when that
 * Observable is subscribed. Paths come from the constants in CommApi.kt, and instances come from
 * commApiService().
 */
package com.minovia.orderprocurement.api

import com.minovia.orderprocurement.comm.model.AddressModel
import com.minovia.orderprocurement.comm.model.ApprovalProcesses
import com.minovia.orderprocurement.comm.model.AreaModel
import com.minovia.orderprocurement.comm.model.LogModel
import com.minovia.orderprocurement.comm.model.MultiCurrency
import com.minovia.orderprocurement.comm.model.PayConditionModel
import com.minovia.orderprocurement.comm.model.PaymentRecordModel
import com.jaltero.ncbase.network.ResultData
import com.jaltero.ncbase.service.model.IdNameModel
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface CommApiService {

    @GET(area)
    fun getArea(@Query("id") id: Long?): Observable<ResultData<AreaModel>>

    @GET(address)
    fun getAddressList(): Observable<ResultData<List<AddressModel>>>

    /**
     * Creates an address for customerId. It shares its path with updateCustomerAddress and
     * deleteAddress, which differ only by HTTP verb and by keying on address_id. Retrofit leaves
     * null Long fields out of the form body, while the String fields must be non-null.
     */
    @FormUrlEncoded
    @POST(address)
    fun addCustomerAddress(
            @Field("customer_id") customerId: Long?,
            @Field("label") label: String,
            @Field("address") address: String,
            @Field("contacts") contacts: String,
            @Field("mobile") mobile: String,
            @Field("country_id") countryId: Long?,
            @Field("province_id") provinceId: Long?,
            @Field("city_id") cityId: Long?,
            @Field("district_id") districtId: Long?,
            @Field("calling_code") callingCode: String
    ): Observable<ResultData<Any>>

    @FormUrlEncoded
    @PUT(address)
    fun updateCustomerAddress(
            @Field("address_id") addressId: Long?,
            @Field("label") label: String,
            @Field("address") address: String,
            @Field("contacts") contacts: String,
            @Field("mobile") mobile: String,
            @Field("country_id") countryId: Long?,
            @Field("province_id") provinceId: Long?,
            @Field("city_id") cityId: Long?,
            @Field("district_id") districtId: Long?,
            @Field("calling_code") callingCode: String
    ): Observable<ResultData<Any>>

    @DELETE(address)
    fun deleteAddress(
            @Query("address_id") id: Long
    ): Observable<ResultData<Any>>

    /**
     * start and length default to 0 and 30, so getLogs(7, null) sends orderId=7&start=0&length=30.
     * The null type is dropped from the query.
     */
    @GET(order_log)
    fun getLogs(
            @Query("orderId") orderId: Long?,
            @Query("type") type: Int?,
            @Query("start") start: Int = 0,
            @Query("length") length: Int = 30): Observable<ResultData<List<LogModel>>> //日志

    @GET(approval_rocesses)
    fun getApprovalRocesses(@Query("type") type: Int = 1): Observable<ResultData<List<ApprovalProcesses>>>

    @GET(pay_condition)
    fun getPayCondition(): Observable<ResultData<List<PayConditionModel>>> //付款条件

    @GET(payment_records)
    fun getPaymentRecords(@Query("order_id") orderId: Long?, @Query("order_type") orderType: Int?): Observable<ResultData<PaymentRecordModel>>//付款记录

    @GET(get_tags)
    fun getTags(@Query("businessId") businessId: Long?, @Query("type") type: Int?): Observable<ResultData<List<IdNameModel>>>

    @FormUrlEncoded
    @POST(create_tags)
    fun createTags(@Field("businessId") businessId: Long?, @Field("type") type: Int?, @Field("tags") tags: String?): Observable<ResultData<Any>>

    /**
     * Tag ids go out under the same form key "tags" that createTags uses, so only the path tells
     * the two requests apart.
     */
    @FormUrlEncoded
    @POST(delete_tags)
    fun deleteTags(@Field("businessId") businessId: Long?, @Field("type") type: Int?, @Field("tags") tagIds: String?): Observable<ResultData<Any>>

    @GET(multi_currency)
    fun multiCurrency(): Observable<ResultData<List<MultiCurrency>>>

    /**
     * The default shareTime is evaluated on each call, so getShareKey(5) sends id=5 together with
     * the current epoch milliseconds.
     */
    @GET(share_key)
    fun getShareKey(@Query("id") id: Long, @Query("shareTime") shareTime: Long = System.currentTimeMillis()): Observable<ResultData<String>>
}
