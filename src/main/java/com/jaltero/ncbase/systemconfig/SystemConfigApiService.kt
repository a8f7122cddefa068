/*
 * Declares a Retrofit endpoint that returns the system config, wrapped in ResultData, as an
 * Observable.
 */
package com.jaltero.ncbase.systemconfig

import com.jaltero.ncbase.network.ResultData

import io.reactivex.Observable

import retrofit2.http.GET

interface SystemConfigApiService {

    /**
     * The leading slash makes Retrofit drop any path on the base URL and keep only its host.
     */
    @GET("/api/user-center/system-config/fe")
    fun systemConfig(): Observable<ResultData<SystemConfigEntity>>
}
