package com.minovia.ncversion.lib.api

import com.minovia.ncversion.lib.api.model.VersionInfo

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
接口
 */
interface ApiService {

    //获取最新应用版本
    @GET("/api/version/latest")
    fun getLatestVersion(@Query("channelId") channelId: String): Observable<VersionInfo>
}
