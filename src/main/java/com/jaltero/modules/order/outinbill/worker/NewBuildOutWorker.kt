/*
 * Holds the user's stock bill choices in reactive subjects, turns them into JSON for submission,
 * and uploads attachments. The screen fills the type, warehouse and product subjects.
 * confirmBuildStockBill then reads their current values, builds product and image-attachment
 * arrays, and reports loading, success or error through confirmBuildStockBillObservable. An image
 * must finish uploadAttachment before submission, because only the storage key that upload writes
 * into the AttachmentInfo is sent. Upload progress is written onto the shared AttachmentInfo and
 * re-emitted on the main thread.
 */
package com.jaltero.modules.order.outinbill.worker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.jaltero.api.ApiManager
import com.jaltero.api.ApiResponse
import com.jaltero.api.QiniuUploadProgressObserver
import com.jaltero.api.Resource
import com.jaltero.api.RxSchedulers
import com.jaltero.api.SimpleResponseObserver
import com.jaltero.api.UploadRequestBody
import com.jaltero.bean.CartProduct
import com.jaltero.ncbase.service.model.UploadKeyModel
import com.jaltero.bean.Warehouse
import com.jaltero.modules.order.outinbill.NewBuildOutActivity
import com.jaltero.modules.order.outinbill.entities.AttachmentInfo
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.SubjectList

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

class NewBuildOutWorker(val context: Context) {


    companion object {
        /**
         * A label's position in this list is the type index sent with the bill, so entries must
         * keep their places; the out and in lists pick their subsets by those positions.
         */
        public val TYPE_STOCK_ALL_LIST = listOf( "", "", "销售出库", "采购入库","", "生产入库", "备料出库", "还料入库", "其他出库", "其他入库")
        public val TYPE_STOCK_OUT_LIST = listOf(TYPE_STOCK_ALL_LIST[6],TYPE_STOCK_ALL_LIST[2], TYPE_STOCK_ALL_LIST[8])
        public val TYPE_STOCK_IN_LIST = listOf(TYPE_STOCK_ALL_LIST[5],TYPE_STOCK_ALL_LIST[3], TYPE_STOCK_ALL_LIST[7], TYPE_STOCK_ALL_LIST[9])

    }




    val stockTypeObservable = BehaviorSubject.create<String>()

    val stockWarehouseObservable = BehaviorSubject.create<Warehouse>()

    val stockProductsObservable = SubjectList.create<CartProduct>()

    /**
     * type decides whether batch fields are added, and defaultBatchNumber fills in for products
     * with no selected batch.
     */
    fun confirmBuildStockBill(type:Int, comments:String?=null, defaultBatchNumber:String?=null){

        // Loading is emitted before the request is built, so observers can show progress at once.
        this.confirmBuildStockBillObservable.onNext(Resource.loading("loading"))

        // index of the selected type in TYPE_STOCK_ALL_LIST, -1 when none is selected
        val stockTypeVal = stockTypeObservable.value
        val stockTypeIndex:Int = if (stockTypeVal == null) -1 else{
            TYPE_STOCK_ALL_LIST.indexOf(stockTypeVal)
        }
        val curStockProductJsonArray = JSONArray()

        stockProductsObservable.forEach {
            val curStockProductJson = JSONObject()
            curStockProductJson.put("item_id", it.item_id)
            curStockProductJson.put("qualified_number", it.selectedQualifiedQuantity)
            curStockProductJson.put("unqualified_number", it.selectedUnqualifiedQuantity)
            // A warehouse with an id must be selected before calling, or the !! throws; every
            // product goes to that same warehouse and selected location.
            curStockProductJson.put("warehouse_id", stockWarehouseObservable.value!!.id!!)
            curStockProductJson.put("warehouseBinId", stockWarehouseObservable.value?.selectedWarehouseLocation?.id)
            // Batch fields are added only for inbound bills with batch control on. A product with
            // no chosen batch gets defaultBatchNumber, and org.json drops the key when that is
            // null.
            if (type == NewBuildOutActivity.TYPE_IN && SystemConfigHelper.useInventoryBatch){
                // 启用了批次管控
                if (it.selectedBatchNumber.isNullOrEmpty()){
                    curStockProductJson.put("batchNumber", defaultBatchNumber)
                }
                else{
                    curStockProductJson.put("stockBatchId",it.selectedBatchId)
                    curStockProductJson.put("batchNumber", it.selectedBatchNumber)
                }
            }
            curStockProductJsonArray.put(curStockProductJson)
        }
        var curStockAttachmentInfoJsonArray = JSONArray()
        // Only image attachments are sent, and each key must already have been set by
        // uploadAttachment; it is nested under "response".
        this.imageAttachmentObservable.forEach {
            val curStockProductJson = JSONObject()
            curStockProductJson.put("size", it.size)
            curStockProductJson.put("name",it.name)
            curStockProductJson.put("type",it.type)
            val curResponseJson = JSONObject()
            curResponseJson.put("key", it.key)
            curStockProductJson.put("response", curResponseJson)
            curStockAttachmentInfoJsonArray.put(curStockProductJson)
        }

        Repository.confirmBuildStockOutBill(context, stockTypeIndex,curStockProductJsonArray.toString(), curStockAttachmentInfoJsonArray.toString(), comments)
            .subscribe(Consumer {
                // Success needs both a successful response and data equal to "success"; any other
                // result emits an error carrying the server message.
                if (it.isSuccess && it.data=="success"){
                    this.confirmBuildStockBillObservable.onNext(Resource.success("success"))
                }
                else{
                    confirmBuildStockBillObservable.onNext(Resource.error(it.errMsg, "fail"))
                }
            })
    }

    /**
     * A BehaviorSubject, so an observer that subscribes late still gets the latest state.
     */
    val confirmBuildStockBillObservable = BehaviorSubject.create<Resource<String>>()


    val imageAttachmentObservable = SubjectList.create<AttachmentInfo>()


    val fileAttachmentObservable = SubjectList.create<AttachmentInfo>()


    /**
     * Returns a subject that replays the latest state; the first emission is loading with progress
     * 1.
     */
    fun uploadAttachment(attachmentInfo:AttachmentInfo): Observable<Resource<AttachmentInfo>> {
        val ret = BehaviorSubject.create<Resource<AttachmentInfo>>()
        var disposable: Disposable? = null
        attachmentInfo.progress = 1
        // Taken once as the message id, because the data class hashCode changes later as key and
        // progress are mutated.
        val msgWaht = attachmentInfo.hashCode()
        // Runs on the main thread; each message re-emits loading with the attachment's progress at
        // delivery time.
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (msg != null) {
                    if(msg.what == msgWaht){
                        ret.onNext(Resource.loading(attachmentInfo))
                    }
                }
            }

        }
        ret.onNext(Resource.loading(attachmentInfo))
        val callback = object : QiniuUploadProgressObserver<ResponseBody>() {
            override fun onProgress(progress: Int) {
                attachmentInfo.progress = progress

                // Removing the pending message keeps at most one queued update per attachment,
                // merging fast progress callbacks.
                if(handler.hasMessages(msgWaht)){
                    handler.removeMessages(msgWaht)
                }
                handler.sendEmptyMessage(msgWaht)
            }

            // Pending messages are cleared so that no stale loading state follows the success.
            override fun onSuccess(t: ResponseBody) {
                attachmentInfo.progress = 100
                ret.onNext(Resource.success(attachmentInfo))
                disposable?.dispose()
                handler.removeMessages(msgWaht)
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onFailed(msg: String?) {
                attachmentInfo.progress = -1
                handler.removeMessages(msgWaht)
                ret.onNext(Resource.error(msg ?: "上传失败", attachmentInfo))
                disposable?.dispose()
            }
        }

        // Uploading takes two steps: fetch a token and name, keep the name as key, then send the
        // file with the callback, which UploadRequestBody also uses for progress.
        ApiManager.getApiService(context).getUploadInfo().compose(RxSchedulers.io_main()).subscribe(object : SimpleResponseObserver<UploadKeyModel>() {
            override fun onChanged(response: ApiResponse<UploadKeyModel>) {
                if (response.isSuccess && response.data != null) {
                    attachmentInfo.key = response.data!!.name
                    ApiManager.getQiniuService().uploadImage(
                        RequestBody.create(MediaType.parse("text/plain"), response.data!!.token),
                        RequestBody.create(MediaType.parse("text/plain"), response.data!!.name),
                        UploadRequestBody(File(attachmentInfo.path), callback))
                        .compose(RxSchedulers.io_main()).subscribe(callback)
                }
                else {
                    // If the token step fails, no file is sent; progress is reset to -1 and an
                    // error is emitted.
                    attachmentInfo.progress = -1
                    ret.onNext(Resource.error(response.errMsg ?: "上传失败",attachmentInfo))
                }
            }
        })

        return ret
    }
}
