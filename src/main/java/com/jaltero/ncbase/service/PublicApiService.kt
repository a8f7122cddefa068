/*
 * Declares Retrofit GET endpoints that return RxJava Observables wrapping ResultData: paged
 * supplier, customer and staff lists, plus one staff lookup by id. Retrofit generates the
 * implementation from these annotations.
 */
package com.jaltero.ncbase.service

import com.jaltero.ncbase.network.ResultData
import com.jaltero.ncbase.service.model.CustomerModel
import com.jaltero.ncbase.service.model.StaffModel
import com.jaltero.ncbase.service.model.StaffResponseModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PublicApiService {

    /**
     * Paging uses start as the row offset and length as the page size. Retrofit leaves a null
     * search out of the query, so a call with no arguments fetches the first 30 rows.
     */
    @GET("/api/enterprises/suppliers/data/data-auth")
    fun getSuppliers(@Query("search") search: String? = null,
                     @Query("start") start: Int = 0,
                     @Query("length") length: Int = 30
    ): Observable<ResultData<List<CustomerModel>>>


    /**
     * Same paging contract and CustomerModel shape as getSuppliers, but against the customer list.
     */
    @GET("/api/enterprises/customers/data/data-auth")
    fun getCustomer(@Query("search") search: String? = null,
                    @Query("start") start: Int = 0,
                    @Query("length") length: Int = 30
    ): Observable<ResultData<List<CustomerModel>>>


    /**
     * Takes no search term, and the page arrives wrapped in StaffResponseModel rather than a bare
     * list.
     */
    @GET("/api/user-center/staff/all")
    fun getAllStaffs(
            @Query("start") start: Int = 0,
            @Query("length") length: Int = 30
    ): Observable<ResultData<StaffResponseModel>>

    /**
     * id fills the {id} path segment.
     */
    @GET("/api/user-center/staff/{id}")
    fun getStaffInfo(@Path("id") id: Long): Observable<ResultData<StaffModel>>
}
