/*
 * Keeps a CompositeDisposable that cancel() clears, disposing any subscriptions held in it while
 * leaving the worker usable for later requests.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager

import io.reactivex.disposables.CompositeDisposable

class ProductOperatLogWorker(val context: Context) {
    private val mDisposables = CompositeDisposable()
    fun initParam() {

    }

    fun getProductLog(x: Any, callback: (Boolean, Any?, String?) -> Unit) {
        ApiManager.getApiService(context)
    }

    fun cancel() {
        mDisposables.clear()
    }
}
