/*
 * RxJava observer for DataResp envelopes that splits every outcome into onSuccess or
 * onFailed(code, msg). onNext routes on the ret flag, and onError maps timeouts and refused
 * connections to fixed local codes, HTTP errors to their status with a message from the JSON error
 * body, and other errors to a generic local code. Subclasses still supply onSubscribe.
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
abstract class ResultObserver<T> : Observer<DataResp<T>> {


    protected abstract fun onSuccess(data: T?)
    protected abstract fun onFailed(code: Int, msg: String)

    override fun onComplete() {
    }

    override fun onNext(tDataResp: DataResp<T>) {
        // ret must be non-null, because !! throws otherwise; a false ret reports code 0 and an
        // empty message when the server omits them.
        if (tDataResp.ret!!) {
            onSuccess(tDataResp.data)
        } else {
            onFailed(tDataResp.errorCode ?: 0, tDataResp.errorMsg ?: "")
        }
    }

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
                val response = e.response()
                //获取错误码
                val errorCode = response.code()
                //获取错误信息格式
                var errorMsg = response.message()
                //断定为自定义返回格式的错误消息
                if (response.errorBody() != null) {
                    try {
                        // string() consumes the body, so it is read only once.
                        val error = response.errorBody()!!.string()
                        if (error != null && error.isNotEmpty()) {
                            try {
                                val jsonObject = JSONObject(error)
                                // Unlike CommonResultObserver, the code always stays the HTTP
                                // status and only the message comes from the body, taken from
                                // errorAuthMsg on 401. Example: 401 with
                                // {"errorAuthMsg":"expired"} reports (401, "expired").
                                errorMsg = if (errorCode == 401) jsonObject.getString("errorAuthMsg") else jsonObject.getString("errorMsg")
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
