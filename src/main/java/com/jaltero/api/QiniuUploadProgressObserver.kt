package com.jaltero.api

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Reports the upload progress of a request body; an observer that only follows the progress
 * leaves the result and subscription callbacks as they are.
 */
abstract class QiniuUploadProgressObserver<T> : Observer<T> {
    override fun onComplete() {

    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onFailed(e.message)
    }

    override fun onSubscribe(d: Disposable) {
    }

    open fun onSuccess(t: T) {
    }

    open fun onFailed(msg: String?) {
    }

    abstract fun onProgress(progress: Int)
    /**
     * contentLength must be non-zero, or the Long division throws. For example, 512 of 2048 bytes
     * gives 25.
     */
    fun onProgressChange(bytesWritten: Long, contentLength: Long) {
        val progress: Int = (bytesWritten * 100 / contentLength).toInt()
        onProgress(progress)
    }
}
