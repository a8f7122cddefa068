/*
 * Loads a procedure's batch-processing tasks page by page and submits the selected ones as a batch
 * work report. The caller sets the query filters on public fields, and each load copies them into
 * one reused request object. Results become CustomBatchWorkItem entries in proTaskList before the
 * callback fires. Both requests pass through RxSchedulers.io_main(), and their subscriptions
 * collect in one CompositeDisposable, so unBind cancels pending requests and drops the load
 * callback.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.BatchWorkBean
import com.jaltero.procedure.module.entities.BatchWorkParam
import com.jaltero.procedure.module.entities.BatchWorkParamBean
import com.jaltero.procedure.module.entities.BatchWorkResponseBean
import com.jaltero.procedure.module.entities.CustomBatchWorkItem
import com.jaltero.procedure.module.entities.ProcedureTaskParams
import com.jaltero.procedure.utils.DataFormatUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date

class BatchWorkWorker(val context: Context) {
    private val disposables = CompositeDisposable()
    /**
     * Load result listener: the success flag, the error message on failure, and the isRefresh
     * value passed to getBatchProcessingTaskNew, unchanged.
     */
    var callback: ((success: Boolean, error: String?, isRefresh: Boolean) -> Unit)? = null
    val dateFormator = SimpleDateFormat("yyyy-MM-dd")
    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val start = dateFormator.format(Date(System.currentTimeMillis()))
    /**
     * Start of today as epoch seconds: the date-only string plus 00:00:00 is parsed back with the
     * full pattern.
     */
    private var startTime = df.parse("$start 00:00:00").time / 1000
    val end = "$start 24:00:00"
    /**
     * SimpleDateFormat parses leniently by default, so 24:00:00 rolls over to midnight of the next
     * day.
     */
    val endTime = df.parse(end).time / 1000
    var dateStatus = 0
    var queryStr: String? = null
    var status: Int = 0
    var proTaskList: MutableList<CustomBatchWorkItem>? = null
    var procedureId: Long = 0
    var shareStatus: Int = 0
    var dataPair: Pair<String, String>? = null
    var selecteAll: Int = 0
    var itemCount: Int = 0
    /**
     * Built once at construction, from field values as they are then; each load overwrites the
     * filter fields before sending.
     */
    private val params =
            ProcedureTaskParams(queryStr, dataPair?.first, dataPair?.second, status, shareStatus, arrayListOf(), arrayListOf(), 1, PAGE_SIZE, 0, 0)

    companion object {
        var PAGE_SIZE = 30
            private set
    }

    fun bind() {

    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun getBatchProcessingTaskNew(page: Int = 0, isRefresh: Boolean = false) {
        // Callers count pages from zero and the request counts from one, so page 0 is sent as
        // pageNum 1.
        params.pageNum = page + 1
        params.startTime = dataPair?.first
        params.endTime = dataPair?.second
        params.searchString = queryStr
        params.jobBookingState = status
        params.shareAssignee = this.shareStatus
        params.selecteAll = 0

        apiService(context).batchProcessingTask(procedureId, params)
                .compose(RxSchedulers.io_main()).subscribe(object : ResponseObserver<BatchWorkBean>() {
                    override fun onSuccess(data: BatchWorkBean?) {
                        initData(data)
                        callback?.invoke(true, null, isRefresh)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, isRefresh)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Registering the subscription lets unBind's clear() dispose a request
                        // that is still pending.
                        disposables.add(d)
                    }

                })
    }

    /**
     * Replaces proTaskList on every successful load instead of appending; with null data or no
     * productPSecDtos, the list ends up empty.
     */
    private fun initData(data: BatchWorkBean?) {
        proTaskList = arrayListOf()
        data?.productPSecDtos?.forEach { p ->
            val item = CustomBatchWorkItem()
            item.data = p
            item.filter = data.filter
            item.machine = p.defaultMachine
            // With qcMethodType 1 the head QC quantity is used, otherwise productiveNum; either is
            // rounded to lengthOfQuantity decimals and is null when the formatter returns null.
            item.qualifiedNumber = if (p.qcMethodType == 1) DataFormatUtil.formatDecimal(p.headProductionQCQty, SystemConfigHelper.lengthOfQuantity)?.toDouble() else DataFormatUtil.formatDecimal(p.productiveNum, SystemConfigHelper.lengthOfQuantity)?.toDouble()
            proTaskList?.add(item)
        }

    }

    /**
     * The result goes to the callback passed in here, not to the callback field, so unBind does
     * not detach it.
     */
    fun batchWork(selectedWork: List<CustomBatchWorkItem>, callback: (Boolean, error: String?, data: List<BatchWorkResponseBean>?) -> Unit) {
        val list = arrayListOf<BatchWorkParam>()
        selectedWork.forEach {
            // Items that need QC report the entered quantity in the first field; the others as qualified/unqualified
            val qcQty: Double
            val qualifiedQty: Double
            val unQualifiedNumber: Double
            // A missing needQc counts as 0, so the item takes the qualified/unqualified branch.
            if (it.data?.needQc ?: 0 == 1) {
                qcQty = it.qualifiedNumber ?: 0.0
                qualifiedQty = 0.0
                unQualifiedNumber = 0.0
            } else {
                qcQty = 0.0
                qualifiedQty = it.qualifiedNumber ?: 0.0
                unQualifiedNumber = it.unQualifiedNumber
            }

            // A missing qcMethodType is sent as -1.
            list.add(BatchWorkParam(qcQty, it.data?.productsPSectionId, it.data?.qcMethodType
                    ?: -1, it.machine?.id, qualifiedQty, unQualifiedNumber, it.data?.productionOrderNumber, it.data?.item?.name, it.data?.item?.code))

        }
        val bean = BatchWorkParamBean(list)
        apiService(context).batchWorker(bean)
                .compose(RxSchedulers.io_main()).subscribe(object : ResponseObserver<List<BatchWorkResponseBean>>() {
                    override fun onSuccess(data: List<BatchWorkResponseBean>?) {
                        // Success reports an empty error string rather than null.
                        callback.invoke(true, "", data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }
}
