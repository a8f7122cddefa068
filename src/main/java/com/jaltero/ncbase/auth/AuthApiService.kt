/*
 * Retrofit interface for the two form-encoded POST login calls, each returning an Observable of
 * ResultData wrapping a UserModel.
 */
package com.jaltero.ncbase.auth

import com.jaltero.ncbase.network.ResultData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApiService {

    /**
     * Paths come from the constants in AuthApiServiceKt; type carries a client type.
     */
    @FormUrlEncoded
    @POST(auth)
    fun auth(@Field("phone") phone: String, @Field("password") password: String,@Field("type") type: Int): Observable<ResultData<UserModel>>

    @FormUrlEncoded
    @POST(qrcode_auth)
    fun qrcodeAuth(@Field("code") code: String, @Field("type") type: Int): Observable<ResultData<UserModel>>
}
