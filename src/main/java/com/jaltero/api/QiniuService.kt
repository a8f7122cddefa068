/*
 * Retrofit interface for a multipart POST to the base URL root that sends token, key and file
 * parts and returns the raw response body.
 */
package com.jaltero.api

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface QiniuService {
    @Multipart
    @POST("/")
    fun uploadImage(@Part("token") token: RequestBody,
                    @Part("key") key: RequestBody,
                    @Part("file") file: RequestBody): Observable<ResponseBody>
}
