/*
 * RxJava Observer base that reduces each outcome to onResponseSuccess or onFailed(code, msg). A
 * ResultData value is split on ret, and any other value counts as success. onError maps timeout,
 * connect and unknown-host exceptions to local codes with fixed messages. For a Retrofit
 * HttpException it uses the HTTP status, with a message read from the JSON error body when that
 * parses. onComplete does nothing.
 */
package com.jaltero.ncbase.network

import com.jaltero.ncbase.utils.logError

import io.reactivex.Observer

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

abstract class ResponseObserver2<T> : Observer<T> {
    override fun onNext(tResultData: T) {
        if (tResultData is ResultData<*>) {
            if (tResultData.ret) {
                onResponseSuccess(tResultData)
            } else {
                // A failed ResultData without an errorCode throws NullPointerException here.
                val errorCode = tResultData.errorCode!!
                val errorMsg = tResultData.errorMsg ?: ""
                onFailed(errorCode, errorMsg)
            }
        } else {
            onResponseSuccess(tResultData)
        }
    }

    override fun onError(e: Throwable) {
        if (e is SocketTimeoutException) {
            onFailed(SOCKET_TIMEOUT_ERROR, "网络连接超时")
        } else if (e is ConnectException) {
            onFailed(CONNECTION_ERROR, "网络连接错误，请检查网络")
        } else if (e is UnknownHostException) {
            onFailed(CONNECTION_ERROR, "网络异常，请检查网络连接")
        } else if (e is HttpException) {
            logError("HttpResultException", "$e")
            val response = e.response()
            val code = response.code()
            var msg: String = response.message()
            // 解析失败时保留原始 message
            run parse@{
                val errorBody = response.errorBody() ?: return@parse
                val string: String = try {
                    // string() consumes the error body, so it can be read only once.
                    errorBody.string()
                } catch (e1: IOException) {
                    e.printStackTrace()
                    return@parse
                }
                if (string.isNullOrEmpty()) {
                    return@parse
                }
                val resp: JSONObject = try {
                    JSONObject(string)
                } catch (e1: JSONException) {
                    e.printStackTrace()
                    return@parse
                }
                try {
                    // Example: 401 with {"errorAuthMsg":"x"} gives "x"; 500 with {"errorMsg":""}
                    // falls back to errorAuthMsg. A missing key throws, which the catch absorbs,
                    // and msg keeps its last value.
                    msg = if (code == 401) {
                        resp.getString("errorAuthMsg")
                    } else {
                        resp.getString("errorMsg")
                    }
                    if (msg == null || msg.isBlank()) { // errorMsg 为空，使用errorAuthMsg
                        msg = resp.getString("errorAuthMsg")
                    }
                } catch (e1: JSONException) {
                    e.printStackTrace()
                }
            }
            onFailed(code, msg)
        } else {
            logError("HttpResultException", "$e")
            // Any other throwable becomes LOCAL_INTERNAL_ERROR with a fixed message.
            onFailed(LOCAL_INTERNAL_ERROR, "数据请求异常")
        }
    }

    override fun onComplete() {
    }

    protected abstract fun onFailed(code: Int, msg: String)

    protected abstract fun onResponseSuccess(data: T?)
}
