/*
 * Base RxJava observer that reduces any stream error to one onFailed(code, msg) call, leaving
 * onNext and onSubscribe to subclasses. Timeouts and refused connections get fixed local codes,
 * HTTP errors take their status and reason unless a JSON error body overrides them, and anything
 * else gets a generic local code.
 */
package com.jaltero.api

import com.jaltero.util.LogUtil
import io.reactivex.Observer
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * 处理Http返回的三种结果
 */
abstract class CommonResultObserver<T> : Observer<T> {

    protected abstract fun onSuccess(data: T?)
    protected abstract fun onFailed(code: Int, msg: String)

    override fun onComplete() {}

    override fun onError(e: Throwable) {
        when(e) {
            is SocketTimeoutException -> {
                onFailed(SOCKET_TIMEOUT_ERROR, "网络连接超时")
            }
            is ConnectException -> {
                onFailed(CONNECTION_ERROR, "网络连接错误，请检查网络")
            }
            is HttpException -> {
                LogUtil.error("HttpResultException", e.toString())
                // The status code and reason phrase are the fallback when the body is absent,
                // empty or not the expected JSON.
                val response = e.response()
                //获取错误码
                var errorCode = response.code()
                //获取错误信息格式
                var errorMsg = response.message()
                //断定为自定义返回格式的错误消息
                if (response.errorBody() != null) {
                    try {
                        // string() consumes the error body, so it can be read only once here.
                        val error = response.errorBody()!!.string()
                        if (error != null && error.isNotEmpty()) {
                            val jsonObject: JSONObject
                            try {
                                jsonObject = JSONObject(error)
                                // Example: status 500 with body
                                // {"errorCode":1001,"errorMsg":"busy"} reports (1001, "busy"); if
                                // errorMsg is missing, the code is already replaced while the
                                // message stays the reason phrase.
                                errorCode = jsonObject.getInt("errorCode")
                                errorMsg = jsonObject.getString("errorMsg")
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
            else -> {
                LogUtil.error("HttpResultException", e.toString())
                onFailed(LOCAL_INTERNAL_ERROR, "访问服务器出错")
            }
        }
    }

    /**
     * The local codes can be read anywhere but not changed, because their setters are private.
     */
    companion object {
        /**
         * 云服务请求超时
         */
        var SOCKET_TIMEOUT_ERROR = 99998
            private set
        var CONNECTION_ERROR = 99997
            private set
        var LOCAL_INTERNAL_ERROR = 99999
            private set
    }
}
