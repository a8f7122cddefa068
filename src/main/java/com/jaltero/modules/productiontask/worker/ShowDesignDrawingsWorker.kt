/*
 * Uploads an image in two chained requests and deletes design drawings for a bill by sending a
 * JSON list of drawing parameters. For an upload, the API service is first asked for an upload
 * token and name. Only on success is the file posted to the Qiniu service, with progress, failure
 * and success reported through one callback. Every subscription is added to a shared
 * CompositeDisposable, so calling unbind clears all pending requests of this worker.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context
import com.google.gson.Gson
import com.jaltero.api.ApiManager
import com.jaltero.api.QiniuUploadProgressObserver
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.api.UploadRequestBody
import com.jaltero.ncbase.service.model.UploadKeyModel
import com.jaltero.modules.productiontask.entities.CustomAttachInfo
import com.jaltero.modules.productiontask.entities.CustomProcedureTask
import com.jaltero.modules.productiontask.entities.DesignDrawingParam
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.util.LogUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File

class ShowDesignDrawingsWorker(val context: Context) {
    /**
     * Holds the subscriptions of uploads and deletions alike; clear() disposes them but leaves the
     * container usable for later requests.
     */
    private val disposables = CompositeDisposable()

    fun bind() {

    }

    fun unbind() {
        disposables.clear()
    }

    /**
     * 上传图片
     * @param callback invoke(-1,msg,0,null,d) 失败
     * invoke(0,null,progress,key,d) 进度
     * invoke(1,msg,100,key,d) 成功
     */
    fun uploadImage(filePath: String, callback: (Int?, String?, Int?, String?, Disposable?) -> Unit) {
        // Captured by both observers and filled in later: parentDisposable when the file upload
        // subscribes, key when the token request succeeds, so progress and success callbacks carry
        // the server-given name.
        var parentDisposable: Disposable? = null
        var key: String? = null
        // The same observer is handed to UploadRequestBody and used as the subscriber, so it
        // receives byte progress from the request body as well as the final result.
        val observer = object : QiniuUploadProgressObserver<ResponseBody>() {
            override fun onFailed(msg: String?) {
                callback(-1, msg, 0, null, parentDisposable)
                LogUtil.error("UploadFile", "上传失败" + msg)
            }

            override fun onProgress(progress: Int) {
                callback(0, null, progress, key, parentDisposable)
            }

            override fun onSuccess(t: ResponseBody) {
                LogUtil.debug("UploadFile", "上传成功")
                callback(1, "上传成功", 100, key, parentDisposable)
            }

            override fun onSubscribe(d: Disposable) {
                parentDisposable = d
                disposables.add(d)
            }
        }
        val getUploadInfoObserver = object : ResponseObserver<UploadKeyModel>() {
            private var subscribeDisposable: Disposable? = null
            // A failed token request reports -1 with this request's disposable and no key, and the
            // file upload is never started.
            override fun onFailed(code: Int, msg: String) {
                callback(-1, msg, 0, null, subscribeDisposable)
            }

            override fun onSubscribe(d: Disposable) {
                subscribeDisposable = d
                disposables.add(d)
            }


            // The token and name are sent as text/plain parts, and the name becomes the key passed
            // to all later callbacks.
            override fun onSuccess(data: UploadKeyModel?) {
                key = data!!.name
                ApiManager.getQiniuService()
                    .uploadImage(RequestBody.create(MediaType.parse("text/plain"), data.token),
                        RequestBody.create(MediaType.parse("text/plain"), data.name),
                        UploadRequestBody(File(filePath), observer))
                    .compose(RxSchedulers.io_main())
                    .subscribe(observer)
            }
        }

        // First step of the chain; the file upload is subscribed only inside the success handler
        // above.
        ApiManager.getApiService(context)
            .getUploadInfo()
            .compose(RxSchedulers.io_main())
            .subscribe(getUploadInfoObserver)
    }

    /**
     * 删除设计图纸
     */
    fun deleteDesignDraw(billId: Long, selectedImages: List<CustomAttachInfo>,
                         isSelectedProcedure: List<CustomProcedureTask>? = null,
                         uploadList: List<DesignDrawingParam>? = null,
                         callback: (Boolean, String, Any?) -> Unit) {
        // One entry is built per attachment, carrying the procedure ids tied to that drawing.
        val newParamList: MutableList<DesignDrawingParam> = ArrayList()
        if (selectedImages.isNotEmpty()) {
            for (item in selectedImages) {
                val itemTaskList: MutableList<Long> = ArrayList()
                //下面for循环是在item的附件选中状态的处理
                if (item.isSelected) {
                    //没有选中的待领工序为null，选中的待领工序有值
                    if (isSelectedProcedure == null) {
                        for (task in item.soreData.procedures.orEmpty()) {
                            itemTaskList.add(task.id)
                        }
                    } else {
                        for (task in isSelectedProcedure) {
                            itemTaskList.add(task.soreData.procedure.id)
                        }
                    }
                } else {
                    for (task in item.soreData.procedures.orEmpty()) {
                        itemTaskList.add(task.id)
                    }
                }
                // The key is the text after the last underscore, e.g. "x_y_abc.png" gives
                // "abc.png"; a url without underscores is used whole, and a null url gives "".
                val strList = item.soreData.url.orEmpty().split("_")
                val key = if (strList.isNotEmpty()) strList[strList.size - 1] else ""
                newParamList.add(DesignDrawingParam(item.soreData.type.orEmpty(), item.soreData.name.orEmpty(), key, item.soreData.size?: "", itemTaskList))
            }
        } else if (uploadList != null && uploadList.isNotEmpty()) {
            newParamList.addAll(uploadList)
        }

        val param = Gson().toJson(newParamList)
        ApiManager.getApiService(context)
            .deleteDesignDrawings(billId, param)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                // Success passes an empty message together with whatever data the server returned.
                override fun onSuccess(data: Any?) {
                    callback(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    data class ImageInfoItem(
        var smallFile: String?,
        var bigFile: String?,
        var progress: Int?,
        var key: String?,
        var state: Int?,
        var type: String?,
        var size: String?,
        var name: String?
    )

}
