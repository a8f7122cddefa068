/*
 * Sends two outsourcing actions to the server through ApiManager and reports each outcome to a
 * caller-supplied callback that takes a success flag and an error message. outsourceOut serializes
 * the procedure and material lists to JSON strings and sends them with the outsource and supplier
 * ids. outsourceIn builds a ProcessUpdateParams and submits it as a process task update. Every
 * subscription is added to the shared disposables container, so release cancels any request still
 * running.
 */
package com.jaltero.modules.outsourcing.workers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.outsourcing.entities.OutsourceOutParam
import com.jaltero.modules.procedure.entities.ProcessUpdateParams
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

class OutsourcingActionWorker(private val context: Context) {
    /**
     * Public, so callers can reach it directly. Calling clear rather than dispose keeps the
     * container usable, so the worker can issue new requests after release.
     */
    val disposables = CompositeDisposable()

    fun release() {
        disposables.clear()
    }

    fun outsourceOut(
        outsourceId: Long?,
        supplierId: Long?,
        procedureRecords: List<OutsourceOutParam>?,
        materialRecords: List<OutsourceOutParam>?,
        callback: (success: Boolean, msg: String?) -> Unit
    ) {
        // A null list stays null instead of becoming an empty JSON array. The TypeToken keeps the
        // generic element type for Gson.
        val proceduresJson = procedureRecords?.let {
            Gson().toJson(it, object : TypeToken<List<OutsourceOutParam>>() {}.type)
        }
        val materialsJson = materialRecords?.let {
            Gson().toJson(it, object : TypeToken<List<OutsourceOutParam>>() {}.type)
        }

        ApiManager.getApiService(context)
            .outsourceOut(
                outsourceId,
                supplierId,
                proceduresJson,
                materialsJson
            ).compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                // The response body is ignored; the caller gets only the success flag and a null
                // message.
                override fun onSuccess(data: Any?) {
                    callback(true, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

    fun outsourceIn(
        productsPSectionId: Long?,
        qualified: BigDecimal?,
        unqualified: BigDecimal?,
        staffId: Long?,
        callback: (success: Boolean, msg: String?) -> Unit
    ) {
        // The work amount is qualified plus unqualified, with each null counted as zero. For
        // example, qualified 8 and unqualified 2 give 10, and both null give 0.
        var reworkAmount = BigDecimal.ZERO
        qualified?.let { reworkAmount = reworkAmount.add(it) }
        unqualified?.let { reworkAmount = reworkAmount.add(it) }

        val params = ProcessUpdateParams(
            processId = productsPSectionId,
            workAmount = reworkAmount,
            qualified = qualified,
            unqualified = unqualified,
            staffId = staffId,
            materialAmounts = null,
            description = "",
            imgList = arrayListOf(),
            materials = arrayListOf(),
            attendances = arrayListOf(),
            alterationId = 0
        )

        ApiManager.getApiService(context)
            .processTaskUpdate(params)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }
}
