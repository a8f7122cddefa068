/*
 * Turns a stream's events into two callbacks, onSuccess and onFailed. onNext accepts only BaseResp
 * values whose code is 0. onError maps timeouts, connection failures and HTTP errors to a code and
 * message. onComplete does nothing, so subclasses implement just the two abstract methods.
 */
package com.minovia.ncversion.lib.api

import com.minovia.ncversion.lib.api.model.BaseResp

import io.reactivex.Observer

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * 不需要登录相关异常
 */
abstract class ResultObserver<T> : Observer<T> {

    /**
     * These codes are passed to onFailed for failures detected on the client side rather than
     * taken from the server.
     */
    companion object {

        //自定义异常
        val LOCAL_INTERNAL_ERROR = 99999
        //超时
        val SOCKET_TIMEOUT_ERROR = 99998
        //网络错误
        val CONNECTION_ERROR = 99997

    }

    override fun onComplete() {}

    override fun onNext(tDataResp: T) {
        if(tDataResp is BaseResp){
            val code = tDataResp.code
            // A null code also counts as a failure and is reported as 0, and a null msg becomes an
            // empty string.
            if(code == null || code != 0){
                onFailed(code?:0, tDataResp.msg?:"")
            }else{
                onSuccess(tDataResp)
            }
        }else{
            // Any value that is not a BaseResp fails with LOCAL_INTERNAL_ERROR.
            onFailed(LOCAL_INTERNAL_ERROR, "数据结构不匹配")
        }
    }

    override fun onError(e: Throwable) {
        when (e) {
            is SocketTimeoutException -> onFailed(SOCKET_TIMEOUT_ERROR, "网络连接超时")
            is ConnectException -> onFailed(CONNECTION_ERROR, "网络连接错误，请检查网络")
            is HttpException -> {
                // Starts from the HTTP status and reason phrase. If the error body is JSON with
                // errorCode and errorMsg, both are replaced: a 500 whose body has errorCode 1001
                // and errorMsg "x" is reported as 1001 and "x".
                val response = e.response()
                var errorCode = response.code()
                var errorMsg = response.message()
                if (response.errorBody() != null) {
                    try {
                        val body = response.errorBody()!!.string()
                        if (body != null && body.isNotEmpty()) {
                            try {
                                val obj = JSONObject(body)
                                errorCode = obj.getInt("errorCode")
                                // If errorCode parses but errorMsg is missing, the JSONException
                                // leaves errorCode replaced while errorMsg keeps the HTTP message.
                                errorMsg = obj.getString("errorMsg")
                            } catch (e1: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    } catch (e1: IOException) {
                        e.printStackTrace()
                    }

                }
                onFailed(errorCode, errorMsg)
            }
            else -> onFailed(LOCAL_INTERNAL_ERROR, "访问服务器出错")
        }
    }

    protected abstract fun onSuccess(data: T)

    protected abstract fun onFailed(code: Int, msg: String)

}
