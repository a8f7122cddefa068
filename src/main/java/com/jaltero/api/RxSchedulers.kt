/*
 * Transformers for compose(). io_main subscribes on the IO pool and delivers results on the
 * Android main thread, while io_work only moves the subscription to IO, so its callbacks stay on
 * IO threads.
 */
package com.jaltero.api

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    fun <T> io_main(): ObservableTransformer<T, T>{
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> io_work(): ObservableTransformer<T, T>{
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
        }
    }
}
