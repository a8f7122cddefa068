/*
 * Gets an upload token and object name from the backend, then sends a file or a stream with them
 * through `qiniuService().qiniuUpload`, reporting progress on a BehaviorSubject that is returned
 * before any network work starts. Both entry points take the same path: `getUploadInfo` on the
 * `io_work` schedulers, a check that token and name are non-blank, a multipart upload whose body
 * reports progress, and a mapping of the upload observer's callbacks to `UploadingInfo` items.
 * Upload and info-request failures arrive as ordinary FAILED items, while a blank token or name
 * ends the subject with `onError`. Outside debug builds, the API service is created once and kept
 * in `api`.
 */
package com.jaltero.ncbase.service

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.api.QiniuUploadProgressObserver
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.network.UploadRequestFile
import com.jaltero.ncbase.network.UploadRequestStream
import com.jaltero.ncbase.network.networkRetrofit
import com.jaltero.ncbase.network.qiniuService
import com.jaltero.ncbase.service.model.NCUploaderStatus
import com.jaltero.ncbase.service.model.UploadKeyModel
import com.jaltero.ncbase.service.model.UploadingInfo
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

object NCUploadService {

    /**
     * Debug builds create a new service on every call; otherwise the first call creates it and
     * stores it in `api`, and later calls reuse it.
     */
    private fun apiService(): UploadApiService {
        return if (IS_DEBUG) {
            networkRetrofit().create(UploadApiService::class.java)
        } else {
            api ?: networkRetrofit().create(UploadApiService::class.java).also { api = it }
        }
    }

    /**
     * Stays null until the first non-debug call to `apiService`.
     */
    private var api: UploadApiService? = null

    /**
     * Emits UPLOADING with the body's progress on each progress callback, SUCCESS with 100 for the
     * upload response, and FAILED with 0 on errors. FAILED is sent with `onNext`, so the subject
     * is not terminated by it.
     */
    fun uploadFile(file: File): Observable<UploadingInfo> {
        // A BehaviorSubject replays the latest item, so a caller that subscribes after the first
        // progress event still sees the current state.
        val subject = BehaviorSubject.create<UploadingInfo>()
        apiService().getUploadInfo()
            .compose(RxSchedulers.io_work())
            .subscribe(object : ResponseObserver<UploadKeyModel>() {
                override fun onSuccess(data: UploadKeyModel?) {
                    // Both token and name must be non-blank; otherwise the upload is never
                    // attempted and the subject fails with an exception.
                    if (!data?.token.isNullOrBlank() && !data?.name.isNullOrBlank()) {
                        // Token and name go as `text/plain` parts. The `?: ""` fallbacks only
                        // satisfy the nullable types, because both values were checked above.
                        qiniuService().qiniuUpload(
                            RequestBody.create(MediaType.parse("text/plain"), data?.token ?: ""),
                            RequestBody.create(MediaType.parse("text/plain"), data?.name ?: ""),
                            UploadRequestFile(file, object : QiniuUploadProgressObserver<ResponseBody>() {
                                override fun onProgress(progress: Int) {
                                    // `key` carries the object name on every item, so the consumer
                                    // can record it before the upload finishes.
                                    subject.onNext(UploadingInfo(NCUploaderStatus.UPLOADING, progress, key = data?.name))
                                }
                            })
                        )
                            .compose(RxSchedulers.io_work())
                            .subscribe(object : Observer<ResponseBody> {
                                override fun onComplete() {
                                    // Completion is forwarded only from the upload request. The
                                    // info-request path below never completes the subject.
                                    subject.onComplete()
                                }

                                override fun onSubscribe(d: Disposable) {
                                    subject.onSubscribe(d)
                                }

                                override fun onNext(responseBody: ResponseBody) {
                                    subject.onNext(UploadingInfo(NCUploaderStatus.SUCCESS, 100, key = data?.name))
                                }

                                // The throwable's `toString()` becomes `errMessage`, and the key
                                // is kept so the failed object can still be identified.
                                override fun onError(e: Throwable) {
                                    subject.onNext(
                                        UploadingInfo(
                                            NCUploaderStatus.FAILED,
                                            0,
                                            errMessage = e.toString(),
                                            key = data?.name
                                        )
                                    )
                                }
                            })
                    } else subject.onError(Exception("token or key is invalid"))
                }

                override fun onFailed(code: Int, msg: String) {
                    // A failed info request yields FAILED with no key; the numeric `code` is not
                    // passed on.
                    subject.onNext(UploadingInfo(NCUploaderStatus.FAILED, 0, errMessage = msg))
                }

                override fun onSubscribe(d: Disposable) {
                    subject.onSubscribe(d)
                }
            })

        return subject
    }

    /**
     * Follows the same path as `uploadFile`, but wraps the stream with the caller's `length`
     * (default 0) so the request body can report progress against it.
     */
    fun uploadStream(istream: InputStream, length: Long = 0): Observable<UploadingInfo> {
        val subject = BehaviorSubject.create<UploadingInfo>()
        apiService().getUploadInfo()
            .compose(RxSchedulers.io_work())
            .subscribe(object : ResponseObserver<UploadKeyModel>() {
                override fun onSuccess(data: UploadKeyModel?) {
                    if (!data?.token.isNullOrBlank() && !data?.name.isNullOrBlank()) {
                        qiniuService().qiniuUpload(
                            RequestBody.create(MediaType.parse("text/plain"), data?.token ?: ""),
                            RequestBody.create(MediaType.parse("text/plain"), data?.name ?: ""),
                            UploadRequestStream(istream, length, object : QiniuUploadProgressObserver<ResponseBody>() {
                                override fun onProgress(progress: Int) {
                                    subject.onNext(UploadingInfo(NCUploaderStatus.UPLOADING, progress, key = data?.name))
                                }
                            })
                        )
                            .compose(RxSchedulers.io_work())
                            .subscribe(object : Observer<ResponseBody> {
                                override fun onComplete() {
                                    subject.onComplete()
                                }

                                override fun onSubscribe(d: Disposable) {
                                    subject.onSubscribe(d)
                                }

                                override fun onNext(responseBody: ResponseBody) {
                                    subject.onNext(UploadingInfo(NCUploaderStatus.SUCCESS, 100, key = data?.name))
                                }

                                override fun onError(e: Throwable) {
                                    subject.onNext(
                                        UploadingInfo(
                                            NCUploaderStatus.FAILED,
                                            0,
                                            errMessage = e.toString(),
                                            key = data?.name
                                        )
                                    )
                                }
                            })
                    } else subject.onError(Exception("token or key is invalid"))
                }

                override fun onFailed(code: Int, msg: String) {
                    subject.onNext(UploadingInfo(NCUploaderStatus.FAILED, 0, errMessage = msg))
                }

                override fun onSubscribe(d: Disposable) {
                    subject.onSubscribe(d)
                }
            })

        return subject
    }
}
