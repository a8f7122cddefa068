/*
 * Loads the receive records of a procurement order and sends a receipt for some of its pending
 * lines. getReceiveRecords gives its result only to the single callback set by
 * subscribeReceiveRecords, so that call has to come first. applyReceive instead returns a subject
 * that carries the one result of its request. Every request's subscription goes to addDisposable,
 * which ties it to the base view model's disposables.
 */
package com.minovia.orderprocurement.procurement.viewmodel

import com.google.gson.Gson
import com.minovia.orderprocurement.api.procurementApiService
import com.minovia.orderprocurement.comm.model.PendingRecord
import com.minovia.orderprocurement.procurement.model.ProcurementReceiveRecordModel
import com.minovia.orderprocurement.procurement.model.ReceiveInventoryParam
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Receipts of one procurement order: what is still to be received, and applying a receipt of
 * some of it.
 */
class ProcurementDetailViewModel : BaseViewModel() {

    /**
     * Only one observer is kept, and a later subscribeReceiveRecords replaces it.
     */
    private var mReceiveRecordsObserver: ((NCResult<ProcurementReceiveRecordModel>) -> Unit)? = null

    /**
     * apply returns this view model, so the registration can be chained straight into
     * getReceiveRecords.
     */
    fun subscribeReceiveRecords(observer: (NCResult<ProcurementReceiveRecordModel>) -> Unit) = apply {
        mReceiveRecordsObserver = observer
    }

    fun getReceiveRecords(procurementOrderId: Long?) {
        procurementApiService().procurementReceiveRecord(procurementOrderId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<ProcurementReceiveRecordModel>() {
                    override fun onSuccess(data: ProcurementReceiveRecordModel?) {
                        // Success and failure both reach the same callback as an NCResult, and the
                        // first argument tells them apart. With no observer set, the result is
                        // dropped.
                        mReceiveRecordsObserver?.invoke(NCResult(true, data = data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        mReceiveRecordsObserver?.invoke(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }

    /**
     * Receives each record's local quantity (the number typed on its row) in one receipt.
     */
    fun applyReceive(procurementOrderId: Long?,
                     records: List<PendingRecord>,
                     receiveTime: String,
                     logisticsNumber: String,
                     comment: String): Observable<NCResult<Any>> {
        // A BehaviorSubject holds on to its latest value, so a caller that subscribes after the
        // response has arrived still gets the result. Nothing here completes the subject.
        val subject = BehaviorSubject.create<NCResult<Any>>()
        // Each record becomes one ReceiveInventoryParam holding its local quantity, and the whole
        // list goes as a single JSON string. An empty records list sends an empty JSON array.
        val receiveInventory = Gson().toJson(records.map {
            ReceiveInventoryParam(it.orderProductId, it.itemId, it.localQuantity)
        })
        procurementApiService().receiveInventory(procurementOrderId, receiveInventory, receiveTime, logisticsNumber, comment)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any?>() {
                    override fun onSuccess(data: Any?) {
                        subject.onNext(NCResult(true))
                    }

                    // Only the message is passed on; the error code is dropped.
                    override fun onFailed(code: Int, msg: String) {
                        subject.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        return subject
    }
}
