/*
 * Sends two outsourcing actions to the server and reports each outcome to a callback as a success
 * flag plus a message. Each call builds its request, applies RxSchedulers.io_main(), and
 * subscribes with a ResponseObserver. That observer's onSubscribe adds the request to the shared
 * disposables set. release() clears that set, disposing any requests still in flight so their
 * callbacks do not run. On success the message is null and the response body is ignored; on
 * failure the server's message is passed and the code is dropped.
 */
package com.jaltero.ncoutsourcing.module.worker

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncoutsourcing.api.apiService
import com.jaltero.ncoutsourcing.module.entities.OutsourceOutParam
import com.jaltero.ncoutsourcing.module.entities.ProcessUpdateParams
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

class OutsourcingActionWorker(private val context: Context) {

    /**
     * clear() disposes the current requests but leaves the composite usable, so the worker can
     * send new requests after release().
     */
    val disposables = CompositeDisposable()
    fun release() {
        disposables.clear()
    }

    fun outsourceOut(outsourceId: Long?,
                     supplierId: Long?,
                     procedureRecords: List<OutsourceOutParam>?,
                     materialRecords: List<OutsourceOutParam>?,
                     callback: (Boolean, String?) -> Unit) {
        // Each list is serialised to a JSON array string using an explicit list type. A null list
        // stays null, while an empty list becomes "[]".
        val procedureStr = procedureRecords?.let {
            Gson().toJson(it, object : TypeToken<List<OutsourceOutParam>>() {}.type)
        }
        val materialStr = materialRecords?.let {
            Gson().toJson(it, object : TypeToken<List<OutsourceOutParam>>() {}.type)
        }
        // Both ids and both strings are passed as they are, nulls included, with no check here.
        apiService(context).outsourceOut(outsourceId, supplierId, procedureStr, materialStr)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        callback.invoke(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }

    /**
     * Reports a processed quantity for a section through processTaskUpdate and shares the same
     * callback and disposal handling as outsourceOut.
     */
    fun outsourceIn(productsPSectionId: Long?,
                    qualified: BigDecimal?,
                    unqualified: BigDecimal?,
                    staffId: Long?,
                    callback: (Boolean, String?) -> Unit) {
        // Total quantity is qualified plus unqualified with null counted as 0, e.g. 3.5 and null
        // give 3.5. The sum stays in BigDecimal throughout.
        var q = BigDecimal.ZERO
        qualified?.let { q = q.add(it) }
        unqualified?.let { q = q.add(it) }
        // Only the ids, quantities and staff vary; comments are empty and no images, materials
        // or SN codes go with this action.
        val params = ProcessUpdateParams(
                productsPSectionId = productsPSectionId,
                amount = q,
                qualifyNum = qualified,
                unQualifyNum = unqualified,
                staffId = staffId,
                machineId = null,
                comments = "",
                images = ArrayList(),
                materialParamList = ArrayList(),
                snQRCodeParams = null)
        // Only success or failure is reported, so the caller must reload if it needs the updated
        // state.
        apiService(context).processTaskUpdate(params)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        callback.invoke(true, null)
                    }

                    // The numeric code is dropped, so callers can only tell failures apart by
                    // their message.
                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }
}
