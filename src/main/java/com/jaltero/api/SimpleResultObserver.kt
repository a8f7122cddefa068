/*
 * Folds ResultObserver outcomes into one onChanged(ApiResponse) call. Failures keep only the
 * message with null data, and successes report "ok" with the data.
 */
package com.jaltero.api

import io.reactivex.disposables.Disposable

abstract class SimpleResultObserver<T> : ResultObserver<T>() {

    abstract fun onChanged(apiResponse: ApiResponse<T>)

    override fun onFailed(code: Int, msg: String) {
        onChanged(ApiResponse(false, msg, null))
    }

    override fun onSuccess(data: T?) {
        onChanged(ApiResponse(true, "ok", data))
    }

    override fun onSubscribe(d: Disposable) {

    }

}
