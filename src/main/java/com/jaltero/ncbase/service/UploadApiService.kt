/*
 * Internal Retrofit endpoint that fetches upload credentials as an UploadKeyModel wrapped in
 * ResultData.
 */
package com.jaltero.ncbase.service

import com.jaltero.ncbase.network.ResultData
import com.jaltero.ncbase.service.model.UploadKeyModel
import io.reactivex.Observable
import retrofit2.http.GET

internal interface UploadApiService {
    @GET("/api/image")
    fun getUploadInfo(): Observable<ResultData<UploadKeyModel>>
}
