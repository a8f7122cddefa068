/*
 * Retrofit interface for a multipart upload posted to the root of the base URL that qiniuService
 * chooses; the raw response body comes back as an Observable.
 */
package com.jaltero.ncbase.network

import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface QiniuService {
    /**
     * 上传文件
     * @param token : 七牛云授权码
     * @param key : 命名空间-唯一文件名
     * @param file: 资源文件(Resource)
     */
    @Multipart
    @POST("/")
    fun qiniuUpload(@Part("token") token: RequestBody,
                    @Part("key") key: RequestBody,
                    @Part("file") file: RequestBody): Observable<ResponseBody>
}
