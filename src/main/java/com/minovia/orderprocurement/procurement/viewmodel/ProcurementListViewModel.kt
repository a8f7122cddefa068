/*
 * Holds the search, filter and sort state for a paged procurement list and turns it into requests
 * to the procurement API. Each search, filter or sort call updates that state and reloads from
 * page 0. List results go to the single callback registered by subscribe, so subscribe must be
 * called before any load, or the results are silently dropped. The other API calls each return
 * their own BehaviorSubject carrying an NCResult. Every subscription is handed to addDisposable so
 * the base view model can manage its lifetime.
 */
package com.minovia.orderprocurement.procurement.viewmodel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.minovia.orderprocurement.api.ProcurementApiService
import com.minovia.orderprocurement.api.procurementApiService
import com.minovia.orderprocurement.procurement.model.ExtendedFieldModel
import com.minovia.orderprocurement.procurement.model.ProcurementAuditParams
import com.minovia.orderprocurement.procurement.model.ProcurementListModel
import com.minovia.orderprocurement.procurement.model.ProcurementStockMaterialModel
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.service.NCPublicApis
import com.jaltero.ncbase.service.model.CustomerModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Date

class ProcurementListViewModel : BaseViewModel() {
    /**
     * Free-text search and code-or-name search are never both set: search and searchProduct each
     * clear the other before reloading.
     */
    private var mSearch: String? = null
    private var mSearchCodeOrName: String? = null
    private var mStatus: List<Int>? = null
    /**
     * Defaults give newest-created first until sort changes them.
     */
    private var mSortType = "create_time"
    private var mSortOrder = "desc"
    private var mProcurementType: Int? = null
    /**
     * Held as a JSON array string; only the overload of filter that takes supplierId writes it, so
     * the other overload keeps the previous supplier selection.
     */
    private var mSupplierIds: String? = null
    private var mStartDate: Date? = null
    private var mEndDate: Date? = null
    private var mDateFilterType: Int? = null
    private var mFields: String? = null

    /**
     * Only one observer is kept; a later subscribe replaces the earlier one.
     */
    private var mObserver: ((NCResult<List<ProcurementListModel>>) -> Unit)? = null

    /**
     * Returns this view model so a load can be chained right after subscribing.
     */
    fun subscribe(observer: ((NCResult<List<ProcurementListModel>>) -> Unit)) = apply {
        mObserver = observer
    }

    private fun getProcurements(page: Int) {
        // An empty status list is treated like null and the parameter is omitted; for example, [1,
        // 3] is sent as the string "[1,3]".
        val status = mStatus?.takeIf { it.isNotEmpty() }?.let {
            Gson().toJson(it, object : TypeToken<List<Int>>() {}.type)
        }
        // Only the calendar day is sent, so the time part of the chosen dates is dropped.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd")
        val formattedStartDate = mStartDate?.run { dateFormatter.format(this) }
        val formattedEndDate = mEndDate?.run { dateFormatter.format(this) }
        // Paging uses a fixed size of 30, so page 2 requests start 60 with length 30.
        procurementApiService()
                .procurements(
                        mSearch,
                        mSearchCodeOrName,
                        mSupplierIds,
                        status,
                        mProcurementType,
                        mSortType,
                        mSortOrder,
                        mDateFilterType,
                        formattedStartDate,
                        formattedEndDate,
                        mFields,
                        start = page * 30,
                        length = 30
                )
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcurementListModel>>() {
                    // A null body is passed on unchanged inside a successful result.
                    override fun onSuccess(data: List<ProcurementListModel>?) {
                        mObserver?.invoke(NCResult(true, data = data))
                    }

                    // The error code is discarded; only the message reaches the observer.
                    override fun onFailed(code: Int, msg: String) {
                        mObserver?.invoke(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }

    /**
     * Reuses the current state without resetting it, so this is the call for loading further
     * pages.
     */
    fun loadProcurements(page: Int) {
        getProcurements(page)
    }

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
     * Every parameter defaults to null, so any argument left out clears that filter rather than
     * keeping its old value.
     */
    fun filter(status: List<Int>? = null,
               type: Int? = null,
               dateFilterType: Int? = null,
               startDate: Date? = null,
               endDate: Date? = null,
               fields: String? = null) {
        mStatus = status
        mProcurementType = type
        mDateFilterType = dateFilterType
        mStartDate = startDate
        mEndDate = endDate
        mFields = fields
        getProcurements(0)
    }

    fun filter(status: List<Int>? = null,
               type: Int? = null,
               supplierId: Long? = null,
               dateFilterType: Int? = null,
               startDate: Date? = null,
               endDate: Date? = null,
               fields: String? = null) {
        mStatus = status
        mProcurementType = type
        // A single supplier is wrapped in a one-element JSON array; for example, 42 becomes
        // "[42]", and null clears the supplier filter.
        mSupplierIds = supplierId?.let {
            Gson().toJson(arrayListOf(it))
        }
        mDateFilterType = dateFilterType
        mStartDate = startDate
        mEndDate = endDate
        mFields = fields
        getProcurements(0)
    }

    fun sort(type: Int, isDesc: Boolean) {
        // A type other than 1 or 2 keeps the current sort field, but the order is still updated
        // and the list still reloads.
        if (type == 1) {
            mSortType = "due_date"
        } else if (type == 2) {
            mSortType = "create_time"
        }
        mSortOrder = if (isDesc) {
            "desc"
        } else {
            "asc"
        }
        getProcurements(0)
    }

    /**
     * Unlike the other calls, this forwards the public API observable directly with a page size of
     * 30, and it leaves the list state untouched.
     */
    fun getSuppliers(page: Int, search: String? = null): Observable<NCResult<List<CustomerModel>>> {
        return NCPublicApis.getSupplier(search, page, 30)
    }

    fun finishProcurementAudit(procurementId: Long): Observable<NCResult<Any>> {
        // A BehaviorSubject replays its latest result to a subscriber that attaches after the
        // response has arrived; it is never completed.
        val subject = BehaviorSubject.create<NCResult<Any>>()
        procurementApiService()
                .finishProcurementAudit(procurementId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        // The response body is ignored; success is reported with no data.
                        subject.onNext(NCResult(true))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        subject.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        return subject
    }

    fun getProcurementStockMaterial(itemIds: List<String>): Observable<NCResult<List<ProcurementStockMaterialModel>>> {
        val subject = BehaviorSubject.create<NCResult<List<ProcurementStockMaterialModel>>>()
        procurementApiService()
                .getProcurementStockMaterial(Gson().toJson(itemIds, object : TypeToken<List<String>>() {}.type))
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcurementStockMaterialModel>>() {
                    override fun onSuccess(data: List<ProcurementStockMaterialModel>?) {
                        subject.onNext(NCResult(true, data = data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        subject.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        return subject
    }

    fun procurementProcessAudit(orderId: Long,
                                nodeId: Long?,
                                approvalType: Int,
                                abandonRecords: Boolean = false,
                                auditMsg: String? = null): Observable<NCResult<Any>> {
        val subject = BehaviorSubject.create<NCResult<Any>>()
        // The arguments are bundled into one ProcurementAuditParams body; nodeId may be null, and
        // abandonRecords defaults to false.
        procurementApiService()
                .procurementProcessAudit(
                        ProcurementAuditParams(
                                orderId,
                                nodeId,
                                approvalType,
                                abandonRecords,
                                auditMsg
                        )
                )
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any?>() {
                    override fun onSuccess(data: Any?) {
                        subject.onNext(NCResult(true))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        subject.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        return subject
    }

    fun getExtendFields(): Observable<NCResult<List<ExtendedFieldModel>>> {
        val subject = BehaviorSubject.create<NCResult<List<ExtendedFieldModel>>>()

        procurementApiService()
            .getExtraField(1)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<ArrayList<ExtendedFieldModel>>() {
                override fun onSuccess(data: ArrayList<ExtendedFieldModel>?) {
                    subject.onNext(NCResult(true, data = data))
                }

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
