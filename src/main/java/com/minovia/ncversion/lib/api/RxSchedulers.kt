/*
 * Supplies transformers for compose() that choose a stream's threads. io_main subscribes on the IO
 * scheduler and delivers results on the Android main thread. io_work only moves the subscription
 * to IO, so results arrive on IO threads.
 */
package com.minovia.ncversion.lib.api

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    fun <T> io_main(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
             upstream.subscribeOn(
                    Schedulers.io()
            ).observeOn(
                    AndroidSchedulers.mainThread()
            )
        }
    }

    fun <T> io_work(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(
                    Schedulers.io()
            )
        }
    }
}
