/*
 * Drives a paged procurement list, plus supplier lookup, stock-material lookup and audit actions,
 * all against the procurement API. List queries read filter state held in private fields. search,
 * searchProduct and filter overwrite parts of that state and reload page 0, while loadProcurements
 * reuses whatever state is current for later pages. List results go only to the single callback
 * registered through subscribe, so subscribe must be called before any load for results to be
 * seen. The other requests report through a returned BehaviorSubject or a per-call callback, and
 * each subscription is passed to addDisposable.
 */
package com.jaltero.modules.procurement.viewmodel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.procurement.api.apiService
import com.jaltero.modules.procurement.entities.ProcurementStockMaterialEntity
import com.jaltero.modules.procurement.model.ProcurementListModel
import com.jaltero.modules.procurement.params.ProcurementAuditParams
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Date

class ProcurementViewModel : BaseViewModel() {
    private var mSearch: String? = null
    private var mStatus: List<Int>? = null
    private var mProcurementType: Int? = null
    private var mDateFilterType: Int? = null
    private var mSearchCodeOrName: String? = null
    private var mStartDate: Date? = null
    private var mEndDate: Date? = null
    /**
     * Only one listener is kept, so a later subscribe replaces the earlier one. List results that
     * arrive while no listener is set are dropped.
     */
    private var mObserver: ((NCResult<List<ProcurementListModel>>) -> Unit)? = null

    fun subscribe(
            observer: (NCResult<List<ProcurementListModel>>) -> Unit
    ): ProcurementViewModel {
        this.mObserver = observer
        // Returning this lets registration be chained directly with a first load call.
        return this
    }

    private fun getProcurements(page: Int) {
        // A null or empty status list sends no status parameter at all, rather than an empty JSON
        // array. For example, listOf(1, 3) is sent as the string "[1,3]".
        val statusJson = if (mStatus.isNullOrEmpty()) {
            null
        } else {
            Gson().toJson(mStatus, object : TypeToken<List<Int>>() {}.type)
        }
        // Only the calendar day is sent, formatted in the default time zone, so any time of day on
        // the start and end dates is lost.
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        apiService().procurements(
                mSearch,
                mSearchCodeOrName,
                statusJson,
                mProcurementType,
                searchType = mDateFilterType,
                startTime = mStartDate?.run { fmt.format(this) },
                endTime = mEndDate?.run { fmt.format(this) },
                start = page * 30,
                length = 30)
                .compose(RxSchedulers.io_main())
                .subscribe(
                        object : ResponseObserver<List<ProcurementListModel>>() {
                            override fun onSuccess(data: List<ProcurementListModel>?) {
                                // The list may be null and is forwarded unchanged.
                                mObserver?.invoke(NCResult(true, data = data))
                            }

                            override fun onFailed(code: Int, msg: String) {
                                // The failure result carries only the message, and the error code
                                // is not passed on.
                                mObserver?.invoke(NCResult(false, msg))
                            }

                            override fun onSubscribe(d: Disposable) {
                                addDisposable(d)
                            }
                        }
                )
    }

    /**
     * Uses the current search and filter state unchanged, so it fetches later pages of the query
     * last set by search, searchProduct or filter.
     */
    fun loadProcurements(page: Int) {
        getProcurements(page)
    }

    /**
     * The two text searches exclude each other: setting one clears the other, while the status,
     * type and date filters are kept.
     */
    fun search(search: String?) {
        mSearch = search
        mSearchCodeOrName = null
        getProcurements(0)
    }

    fun searchProduct(search: String?) {
        mSearchCodeOrName = search
        mSearch = null
        getProcurements(0)
    }

    /**
     * Every argument overwrites its field, so any omitted argument clears that earlier filter.
     * supplier is written into the same field as search, and a product search from searchProduct
     * stays active.
     */
    fun filter(
            status: List<Int>? = null,
            type: Int? = null,
            supplier: String? = null,
            dateFilterType: Int? = null,
            startDate: Date? = null,
            endDate: Date? = null
    ) {
        mStatus = status
        mProcurementType = type
        mSearch = supplier
        mDateFilterType = dateFilterType
        mStartDate = startDate
        mEndDate = endDate
        getProcurements(0)
    }

    /**
     * Suppliers are paged 50 rows at a time, so page 1 starts at offset 50.
     */
    fun getSuppliers(
            page: Int,
            search: String? = null
    ): Observable<NCResult<List<CustomerItem>>> {
        // A BehaviorSubject replays its latest value, so a subscriber that attaches after the
        // response arrives still receives it. The subject is never completed and gets one value
        // per call.
        val result = BehaviorSubject.create<NCResult<List<CustomerItem>>>()
        apiService().getSuppliers(
                search,
                start = page * 50,
                length = 50
        )
                .compose(RxSchedulers.io_main())
                .subscribe(
                        object : ResponseObserver<List<CustomerItem>>() {
                            override fun onSuccess(data: List<CustomerItem>?) {
                                result.onNext(NCResult(true, data = data))
                            }

                            override fun onFailed(code: Int, msg: String) {
                                result.onNext(NCResult(false, msg))
                            }

                            override fun onSubscribe(d: Disposable) {
                                addDisposable(d)
                            }
                        }
                )
        // Returned before the request finishes, so the result reaches the caller later through the
        // subject.
        return result
    }

    /**
     * The response body is ignored. On success the callback gets an empty message, and on failure
     * it gets the server's message.
     */
    fun finishProcurementAudit(procurementId: Long, callback: (success: Boolean, message: String) -> Unit) {
        apiService().finishProcurementAudit(procurementId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        callback(true, "")
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }

    fun getProcurementStockMaterial(
            itemIds: List<String>,
            cb: (ok: Boolean, msg: String, list: List<ProcurementStockMaterialEntity>?) -> Unit
    ) {
        // All IDs are sent as one JSON array string, so listOf("a", "b") becomes ["a","b"].
        apiService().getProcurementStockMaterial(
                Gson().toJson(itemIds, object : TypeToken<List<String>>() {}.type)
        )
                .compose(RxSchedulers.io_main())
                .subscribe(
                        object : ResponseObserver<List<ProcurementStockMaterialEntity>>() {
                            override fun onSuccess(data: List<ProcurementStockMaterialEntity>?) {
                                // On success the message is empty and the list may be null.
                                cb(true, "", data)
                            }

                            override fun onFailed(code: Int, msg: String) {
                                cb(false, msg, null)
                            }

                            override fun onSubscribe(d: Disposable) {
                                addDisposable(d)
                            }
                        }
                )
    }

    /**
     * Packs the arguments into ProcurementAuditParams. A null nodeId is passed through as is.
     */
    fun procurementProcessAudit(
            orderId: Long,
            nodeId: Long?,
            approvalType: Int,
            abandonRecords: Boolean = false,
            auditMsg: String? = null
    ): Observable<NCResult<Any>> {
        val result = BehaviorSubject.create<NCResult<Any>>()
        apiService().procurementProcessAudit(
                ProcurementAuditParams(
                        orderId = orderId,
                        nodeId = nodeId,
                        approvalOperateType = approvalType,
                        abandonRecords = abandonRecords,
                        auditMsg = auditMsg
                )
        )
                .compose(RxSchedulers.io_main())
                .subscribe(
                        object : ResponseObserver<Any>() {
                            override fun onSuccess(data: Any?) {
                                // The response payload is discarded, so a success result carries
                                // no data.
                                result.onNext(NCResult<Any>(true))
                            }

                            override fun onFailed(code: Int, msg: String) {
                                result.onNext(NCResult<Any>(false, msg))
                            }

                            override fun onSubscribe(d: Disposable) {
                                addDisposable(d)
                            }
                        }
                )
        return result
    }
}
