/*
 * Pages through the material history for one id and posts an operation on a single history entry.
 * initParam sets the id. setParams or resetParams choose the operation type and status and go back
 * to the first page of ten. getHistory, refresh or loadData fetch with the current mParams. All
 * requests share mDisposables, so cancel disposes them together while the callbacks stay assigned.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.MaterialHistoryNewBean
import com.jaltero.procedure.module.entities.MaterialHistoryParams
import com.jaltero.procedure.module.entities.MaterialRecordsParamter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MaterialHistoryNewWorker(val context: Context) {

    private val mDisposables = CompositeDisposable()
    /**
     * Shared request state: refresh, resetParams and setParams write into this object instead of
     * replacing it, so a caller holding a reference sees the changes.
     */
    var mParams = MaterialHistoryParams(0, 10, 0, 0)
    fun initParam(id: Long) {
        this.id = id
    }

    private var id: Long = 0
    var materialHistoryCallback: ((Boolean, String?, ArrayList<MaterialHistoryNewBean>?) -> Unit)? = null




    fun getHistory() {
        apiService(context).materialHistoryNew(id, mParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { loadViewCallback?.invoke(true) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<ArrayList<MaterialHistoryNewBean>>() {
                    override fun onSuccess(data: ArrayList<MaterialHistoryNewBean>?) {
                        materialHistoryCallback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        materialHistoryCallback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                })
    }

    fun cancel() {
        mDisposables.clear()
    }

    fun refresh() {
        // Only the start offset is reset; operation type, status and length stay as they were set.
        mParams.start = 0
        getHistory()
    }

    fun loadData() {
        getHistory()
    }

    var loadViewCallback: ((Boolean) -> Unit?)? = null
    var mOnCancelRequestCallback: ((Boolean, String?, Any?) -> Unit?)? = null
    /**
     * Row index from the latest materialRecords call, kept so it can be read when
     * mOnCancelRequestCallback fires. A second call before the first one answers overwrites it.
     */
    var mCancelPosition: Int = 0


    fun materialRecords(workOrderProcedureTaskId: Long, bean: MaterialHistoryNewBean, position: Int) {
        mCancelPosition = position
        // Only operateType and recordId are copied from the history entry into the request body.
        val materialRecordsParamter = MaterialRecordsParamter()
        materialRecordsParamter.operateType = bean.operateType
        materialRecordsParamter.recordId = bean.recordId

        apiService(context).materialRecords(
                workOrderProcedureTaskId,
                materialRecordsParamter
        ).compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        mOnCancelRequestCallback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        mOnCancelRequestCallback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                })
    }

    fun resetParams() {
        with(mParams) {
            recordStatus = 0
            operateType = 0
            start = 0
            length = 10
        }
    }


    fun setParams(op: Int, status: Int) {
        with(mParams) {
            length = 10
            start = 0
            operateType = op
            recordStatus = status
        }
    }


}
