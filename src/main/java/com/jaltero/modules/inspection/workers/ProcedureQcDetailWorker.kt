/*
 * Loads the QC detail of one process and submits a QC execution for it. bind stores processId and
 * qcMethod for loadData, while updateQcTask reuses only processId and takes qcMethod per call.
 * Both requests register their Disposable in one composite, so unBind cancels either of them.
 * updateQcTask reports through its own callback, which unBind does not clear.
 */
package com.jaltero.modules.inspection.workers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ProcedureQcDetail
import com.jaltero.modules.comm.entities.ImageParam
import com.jaltero.modules.inspection.entities.QcExecutionParams
import com.jaltero.modules.inspection.entities.QcSnCodeParam
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

class ProcedureQcDetailWorker(private val context: Context) {
    private var callback: ((success: Boolean, errMsg: String?, result: ProcedureQcDetail?) -> Unit)? = null
    private val disposables = CompositeDisposable()
    /**
     * Read when each request is built, so a request made before bind sends null.
     */
    private var processId: Long? = null
    private var qcMethod: String? = null

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun bind(processId: Long?, qcMethod: String?, callback: ((success: Boolean, errMsg: String?, result: ProcedureQcDetail?) -> Unit)
    ) {
        this.processId = processId
        this.qcMethod = qcMethod
        this.callback = callback
    }

    fun loadData() {
        ApiManager.getApiService(context).procedureQcDetail(processId, qcMethod)
            .compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<ProcedureQcDetail>() {
                override fun onSuccess(data: ProcedureQcDetail?) {
                    // data may be null even on success and is forwarded unchanged.
                    callback?.invoke(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

    fun updateQcTask(
        staffId: Long?,
        quantity: BigDecimal?,
        type: Int?,
        comments: String?,
        imagesParam: List<ImageParam>?,
        qcMethod: String?,
        qcItems: List<QcExecutionParams>?,
        snCodes: List<QcSnCodeParam>?,
        callback: ((success: Boolean, errMsg: String?, code: Int?) -> Unit)
    ) {
        val gson = Gson()
        // Null and empty image lists both send null instead of a JSON array.
        val imagesParamString: String? = if (imagesParam != null && imagesParam.isNotEmpty())
            gson.toJson(imagesParam, object : TypeToken<List<ImageParam>>() {}.type)
        else null
        // Unlike the images, qcItems and snCodes are always serialized, so an empty list goes out
        // as []. The TypeToken keeps the element type for Gson.
        val qcItemsParamString = gson.toJson(qcItems, object : TypeToken<List<QcExecutionParams>>() {}.type)
        val snCodeParam = gson.toJson(snCodes, object : TypeToken<List<QcSnCodeParam>>() {}.type)
        ApiManager.getApiService(context).qcExecution(staffId, processId, quantity, type, comments,
                    imagesParamString, 1, qcMethod, qcItemsParamString, snCodeParam
                )
                    .compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // Success reports code 0, while failure forwards the code given to onFailed
                    // together with its message.
                    callback.invoke(true, null, 0)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg, code)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }
}
