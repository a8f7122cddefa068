/*
 * Folds ResponseObserver2 callbacks into one onChanged(ApiResponse) call. Failures drop the code
 * and keep only the message, and onResponseSuccess carries "ok" with the data.
 */
package com.jaltero.api

import com.jaltero.ncbase.network.ResponseObserver2
import io.reactivex.disposables.Disposable

abstract class SimpleResponseObserver2<T> : ResponseObserver2<T>() {

    abstract fun onChanged(apiResponse: ApiResponse<T>)

    override fun onFailed(code: Int, msg: String) {
        onChanged(ApiResponse(false, msg, null))
    }

    override fun onResponseSuccess(data: T?) {
        onChanged(ApiResponse(true, "ok", data))
    }

    override fun onSubscribe(d: Disposable) {

    }
}
