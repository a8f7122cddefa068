/*
 * Uploads a local file through NCUploader and forwards each status update to a callback as a code:
 * 0 while uploading, 1 on success, -1 on failure. The subscription is recorded so unBind can stop
 * uploads still running.
 */
package com.jaltero.procedure.module.worker

import android.content.Context
import android.net.Uri

import com.jaltero.ncbase.service.NCUploader
import com.jaltero.ncbase.service.model.NCUploaderStatus

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File

class UploadWorker(private val context: Context) {
    private val disposables = CompositeDisposable()

    fun unBind() {
        disposables.clear()
    }

    fun uploadImage(filePath: String, callback: (code: Int, message: String?, progress: Int, url: String?, disposable: Disposable?) -> Unit) {
        // Declared before subscribing so the lambda can hand the caller its own disposable;
        // updates emitted during subscribe itself would still see null.
        var d: Disposable? = null
        d = NCUploader(context).addTask(Uri.fromFile(File(filePath))).subscribe { task ->
            when (task.status) {
                // The task key is passed in the url slot.
                NCUploaderStatus.UPLOADING -> callback.invoke(0, null, task.progress, task.key, d)
                NCUploaderStatus.SUCCESS -> callback.invoke(1, "上传成功", 100, task.key, d)
                NCUploaderStatus.FAILED -> {
                    callback.invoke(-1, task.errMessage, 0, null, d)
                }
                else -> {
                }
            }
        }
        d?.let { disposables.add(it) }
    }
}
