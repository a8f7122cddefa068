/*
 * Uploads an image in two steps: it first asks the server for an upload token and file name, then
 * sends the file with both to the Qiniu service. Upload progress, success and failure all reach
 * one callback. Each call also passes the Disposable of the current step, so a caller can cancel
 * that single upload. Both steps are added to disposables, so unBind cancels every upload still
 * running.
 */
package com.jaltero.modules.comm.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.QiniuUploadProgressObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.api.UploadRequestBody
import com.jaltero.ncbase.service.model.UploadKeyModel
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.util.LogUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class UploadWorker(private val context: Context) {

    private val disposables = CompositeDisposable()

    fun unBind() {
        disposables.clear()
    }

    fun uploadImage(filePath: String, callback: (status: Int, msg: String?, progress: Int, name: String?, disposable: Disposable?) -> Unit) {
        // status: 0 上传中, 1 成功, -1 失败
        var d: Disposable? = null
        // Set only once the token arrives; the file upload starts after that, so progress and
        // success reports carry the name.
        var imageName: String? = null

        // The same observer is wrapped into the request body to get progress updates and also
        // subscribes to the upload result.
        val uploadFileProgressObserver = object : QiniuUploadProgressObserver<ResponseBody>() {
            override fun onSubscribe(d1: Disposable) {
                d = d1
                disposables.add(d1)
            }

            override fun onSuccess(responseBody: ResponseBody) {
                LogUtil.debug("UploadFile", "上传成功")
                callback.invoke(1, "上传成功", 100, imageName, d)
            }

            override fun onFailed(msg: String?) {
                // Failure reports progress 0 and no name.
                callback.invoke(-1, msg, 0, null, d)
                LogUtil.error("UploadFile", "上传失败$msg")
            }

            override fun onProgress(progress: Int) {
                callback.invoke(0, null, progress, imageName, d)
            }
        }

        ApiManager.getApiService(context).getUploadInfo()
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<UploadKeyModel?>() {
                private var d1: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    d1 = d
                    disposables.add(d)
                }

                override fun onSuccess(uploadInfo: UploadKeyModel?) {
                    // The server-chosen name is sent as a form part and returned to the caller on
                    // success.
                    imageName = uploadInfo!!.name
                    ApiManager.getQiniuService().uploadImage(
                        RequestBody.create(MediaType.parse("text/plain"), uploadInfo.token),
                        RequestBody.create(MediaType.parse("text/plain"), uploadInfo.name),
                        UploadRequestBody(File(filePath), uploadFileProgressObserver)
                    ).compose(RxSchedulers.io_main()).subscribe(uploadFileProgressObserver)
                }

                override fun onFailed(code: Int, msg: String) {
                    // A token failure passes the token request's Disposable, since the file upload
                    // never started.
                    callback.invoke(-1, msg, 0, null, d1)
                }
            })
    }
}
