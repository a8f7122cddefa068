/*
 * Adapts ResponseObserver callbacks into a single onChanged call that carries an ApiResponse.
 */
package com.jaltero.inventory.manage.api

import com.jaltero.ncbase.network.ResponseObserver

import io.reactivex.disposables.Disposable

abstract class SimpleResponseObserver<T> : ResponseObserver<T>() {
    override fun onSuccess(data: T?) {
        onChanged(ApiResponse(true, "ok", data))
    }

    /**
     * The failure code is dropped; only msg reaches onChanged, together with null data.
     */
    override fun onFailed(code: Int, msg: String) {
        onChanged(ApiResponse(false, msg, null))
    }

    abstract fun onChanged(apiResponse: ApiResponse<T>)
    override fun onSubscribe(d: Disposable) {
    }


}
