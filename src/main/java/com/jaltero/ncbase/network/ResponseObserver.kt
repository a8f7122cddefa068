/*
 * Unwraps ResultData for subscribers: onNext passes data to onSuccess when ret is true, and
 * otherwise calls onFailed with errorMsg, or errorAuthMsg if that is blank.
 */
package com.jaltero.ncbase.network

abstract class ResponseObserver<T> : ResponseObserver2<ResultData<T>>() {

    /**
     * Left empty because this class's onNext never calls it.
     */
    override fun onResponseSuccess(data: ResultData<T>?) {

    }

    override fun onNext(tResultData: ResultData<T>) {
        if (tResultData.ret) {
            onSuccess(tResultData.data)
        } else {
            var msg: String? = tResultData.errorMsg
            if (msg == null || msg.isBlank()) { // errorMsg 为空，使用errorAuthMsg
                msg = tResultData.errorAuthMsg
            }
            onFailed(tResultData.errorCode!!, msg ?: "")
        }
    }

    protected abstract fun onSuccess(data: T?)
}
