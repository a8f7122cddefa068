/*
 * Wraps the address calls of commApiService: listing, adding, editing and deleting addresses, and
 * looking up an area. The list result goes to one callback set by subscribe, so subscribe must run
 * before getAddressList. Each of the other calls returns its own subject. Every subscription goes
 * to addDisposable, and failures reach callers as NCResult with success false and the server
 * message, never as an Rx error.
 */
package com.minovia.orderprocurement.comm.viewmodel

import com.minovia.orderprocurement.api.commApiService
import com.minovia.orderprocurement.comm.model.AddressModel
import com.minovia.orderprocurement.comm.model.AreaModel
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * @Description: 地址管理VM
 */
class AddressViewModel : BaseViewModel() {

    /**
     * Null until subscribe is called; while it is null, the safe call drops list results.
     */
    private var mListObserver: ((NCResult<List<AddressModel>>) -> Unit)? = null

    /**
     * Replaces any earlier callback and returns this, so subscribe(...).getAddressList() can be
     * chained.
     */
    fun subscribe(observer: (NCResult<List<AddressModel>>) -> Unit): AddressViewModel {
        mListObserver = observer
        return this
    }

    /**
     * Returns nothing; the outcome arrives later through mListObserver. On success, data may be
     * null and is passed on unchanged.
     */
    fun getAddressList() {
        commApiService().getAddressList()
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<AddressModel>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: List<AddressModel>?) {
                    mListObserver?.invoke(NCResult(true, data = data))
                }

                // The numeric code is dropped; only msg is forwarded.
                override fun onFailed(code: Int, msg: String) {
                    mListObserver?.invoke(NCResult(false, msg))
                }

            })
    }

    fun deleteAddress(id: Long): Observable<NCResult<Any>> {
        // A BehaviorSubject keeps its latest item, so a caller that subscribes after the response
        // has arrived still receives it. Only onNext is sent, never onComplete or onError.
        val observer = BehaviorSubject.create<NCResult<Any>>()
        commApiService().deleteAddress(id)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: Any?) {
                    observer.onNext(NCResult(true))
                }

                override fun onFailed(code: Int, msg: String) {
                    observer.onNext(NCResult(false, msg))
                }
            })
        return observer
    }

    /**
     * Uses the same subject pattern as deleteAddress and emits NCResult(true) without data, or
     * NCResult(false, msg). The nullable ids go to addCustomerAddress as given.
     */
    fun addAddress(customerId: Long?, label: String, address: String, contacts: String, mobile: String,
                   countryId: Long?, provinceId: Long?, cityId: Long?, districtId: Long?, callingCode: String): Observable<NCResult<Any>> {
        val observer = BehaviorSubject.create<NCResult<Any>>()
        commApiService().addCustomerAddress(customerId, label, address, contacts, mobile, countryId, provinceId, cityId, districtId, callingCode)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: Any?) {
                    observer.onNext(NCResult(true))
                }

                override fun onFailed(code: Int, msg: String) {
                    observer.onNext(NCResult(false, msg))
                }
            })
        return observer
    }

    /**
     * Mirrors addAddress but calls updateCustomerAddress, so it changes the entry identified by
     * addressId.
     */
    fun modifyAddress(addressId: Long?, label: String, address: String, contacts: String, mobile: String,
                      countryId: Long?, provinceId: Long?, cityId: Long?,
                      districtId: Long?, callingCode: String): Observable<NCResult<Any>> {
        val observer = BehaviorSubject.create<NCResult<Any>>()
        commApiService().updateCustomerAddress(addressId, label, address, contacts, mobile, countryId, provinceId, cityId, districtId, callingCode)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: Any?) {
                    observer.onNext(NCResult(true))
                }

                override fun onFailed(code: Int, msg: String) {
                    observer.onNext(NCResult(false, msg))
                }

            })
        return observer
    }

    /**
     * Unlike the other one-shot calls, success carries the AreaModel in data, which may be null;
     * id is forwarded even when null.
     */
    fun getArea(id: Long?): Observable<NCResult<AreaModel>> {
        val observer = BehaviorSubject.create<NCResult<AreaModel>>()
        commApiService()
            .getArea(id)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<AreaModel>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: AreaModel?) {
                    observer.onNext(NCResult(true, data = data))
                }

                override fun onFailed(code: Int, msg: String) {
                    observer.onNext(NCResult(false, msg))
                }

            })
        return observer
    }
}
