/*
 * Folds ResponseObserver callbacks into one onChanged(ApiResponse) call. Failures drop the code
 * and keep only the message, and successes carry "ok" with the data.
 */
package com.jaltero.api

import com.jaltero.ncbase.network.ResponseObserver
import io.reactivex.disposables.Disposable

abstract class SimpleResponseObserver<T:Any?> : ResponseObserver<T>() {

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
