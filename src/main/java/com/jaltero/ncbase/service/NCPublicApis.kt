/*
 * Offers staff, customer and supplier lookups as Observables of NCResult. Each one calls a
 * Retrofit service on the io pool, maps success or failure into an NCResult on the main thread,
 * and pushes it into a BehaviorSubject returned to the caller. In debug builds the service is
 * created on every call; otherwise it is cached after first use. Page numbers become row offsets
 * before the request is sent.
 */
package com.jaltero.ncbase.service

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.network.networkRetrofit
import com.jaltero.ncbase.service.model.CustomerModel
import com.jaltero.ncbase.service.model.StaffModel
import com.jaltero.ncbase.service.model.StaffResponseModel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

const val all_staffs = "/api/user-center/staff/all"
/**
 * {id} is a path placeholder that is filled in for each request.
 */
const val staff_info = "/api/user-center/staff/{id}"
const val customers = "/api/enterprises/customers/data/data-auth"
const val suppliers = "/api/enterprises/suppliers/data/data-auth"

object NCPublicApis {

    private fun publicApiService(): PublicApiService {
        if (IS_DEBUG) {
            //测试环境，每次获取新的Service
            return networkRetrofit().create(PublicApiService::class.java)
        } else {
            // Created the first time it is needed and reused after that; nothing here resets it.
            if (api == null) {
                api = networkRetrofit().create(PublicApiService::class.java)
            }
            return api!!
        }
    }

    private var api: PublicApiService? = null

    fun getAllStaffs(page: Int, pageSize: Int): Observable<NCResult<List<StaffModel>>> {
        // A BehaviorSubject replays its latest item, so a caller who subscribes after the response
        // arrives still receives the result.
        val publishSubject = BehaviorSubject.create<NCResult<List<StaffModel>>>()
        // The offset is page * pageSize, so page 2 with pageSize 20 starts at row 40, and page 0
        // starts at row 0.
        publicApiService().getAllStaffs(page * pageSize, pageSize)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<StaffResponseModel>() {
                    override fun onSuccess(data: StaffResponseModel?) {
                        // Only the staffs list is passed on, and a null body still gives a
                        // successful result with null data.
                        publishSubject.onNext(NCResult(true, data = data?.staffs))
                    }

                    // The error code is dropped, so callers receive only the message.
                    override fun onFailed(code: Int, msg: String) {
                        publishSubject.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subject is itself an Observer, so it receives the upstream
                        // Disposable as if it had subscribed directly.
                        publishSubject.onSubscribe(d)
                    }
                })
        return publishSubject
    }

    fun getStaffInfo(id: Long): Observable<NCResult<StaffModel>> {
        val publishSubject = BehaviorSubject.create<NCResult<StaffModel>>()
        publicApiService().getStaffInfo(id)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<StaffModel>() {
                    override fun onSuccess(data: StaffModel?) {
                        // A null data value on success is passed on unchanged.
                        publishSubject.onNext(NCResult(true, data = data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        publishSubject.onNext(NCResult(false, msg = msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        publishSubject.onSubscribe(d)
                    }
                })
        return publishSubject
    }

    /**
     * The defaults ask for the first 30 rows, and search goes to the service unchanged, even when
     * null.
     */
    fun getCustomers(search: String?, page: Int = 0, pageSize: Int = 30): Observable<NCResult<List<CustomerModel>>> {
        val publishSubject = BehaviorSubject.create<NCResult<List<CustomerModel>>>()
        publicApiService().getCustomer(search, page * pageSize, pageSize)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<CustomerModel>>() {
                    override fun onSuccess(data: List<CustomerModel>?) {
                        publishSubject.onNext(NCResult(true, data = data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        publishSubject.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        publishSubject.onSubscribe(d)
                    }
                })
        return publishSubject
    }

    /**
     * Suppliers are parsed into the same CustomerModel type as customers, with the same paging and
     * defaults as getCustomers.
     */
    fun getSupplier(search: String?, page: Int = 0, pageSize: Int = 30): Observable<NCResult<List<CustomerModel>>> {
        val publishSubject = BehaviorSubject.create<NCResult<List<CustomerModel>>>()
        publicApiService().getSuppliers(search, page * pageSize, pageSize)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<CustomerModel>>() {
                    override fun onSuccess(data: List<CustomerModel>?) {
                        publishSubject.onNext(NCResult(true, data = data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        publishSubject.onNext(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        publishSubject.onSubscribe(d)
                    }
                })
        return publishSubject
    }
}
