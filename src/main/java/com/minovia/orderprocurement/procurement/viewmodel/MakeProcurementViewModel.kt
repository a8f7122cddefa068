/*
 * Wraps three procurement API requests: creating an order, fetching a procurement number and
 * finding the default order address. Each method takes its stream from procurementApiService(),
 * composes it with RxSchedulers.io_main(), and subscribes a ResponseObserver whose onSubscribe
 * hands the Disposable to addDisposable from the base view model. Results reach the caller only
 * through the lambdas passed in.
 */
package com.minovia.orderprocurement.procurement.viewmodel

import com.minovia.orderprocurement.api.procurementApiService
import com.minovia.orderprocurement.comm.model.AddressModel
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.Disposable

class MakeProcurementViewModel : BaseProcurementViewModel() {
    /**
     * Sends the map to createProcurementOrder unchanged, so the caller builds the whole request
     * body; the response data is discarded and success carries no value.
     */
    fun createProcurement(map: HashMap<String, Any>, onSuccess: () -> Unit, onFailed: (String) -> Unit) {
        procurementApiService().createProcurementOrder(map).compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any?>() {
                    override fun onSuccess(data: Any?) {
                        onSuccess()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // Only the message reaches the caller; the numeric code is dropped.
                        onFailed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }

    @Deprecated("废弃不自动填写采购单信息")
    fun getProcurementNumber(onSuccess: (String) -> Unit) {
        procurementApiService().procurementNumber().compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<String>() {
                    override fun onSuccess(data: String?) {
                        // A null response is passed on as an empty string, so the callback never
                        // receives null.
                        onSuccess(data ?: "")
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onFailed(code: Int, msg: String) {

                    }
                })
    }

    /**
     * Calls back with the default address flattened into one string plus its model; a null or
     * empty list gives an empty string and a null model.
     */
    fun getOrderAddress(onSuccess: (String, AddressModel?) -> Unit) {
        procurementApiService().orderAddress(null).compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<ArrayList<AddressModel>>() {
                    override fun onSuccess(data: ArrayList<AddressModel>?) {
                        val stringBuilder = StringBuilder()
                        var addressModel: AddressModel? = null
                        if (data != null && data.isNotEmpty()) {
                            // Every entry is scanned with no early exit, so if several have
                            // default_address 1 their texts are joined one after another and the
                            // model kept is the last of them.
                            data.forEach {
                                if (it.default_address == 1) {
                                    if (it.country != null) {
                                        // Parts are appended with no separator in country,
                                        // province, city, district, address order, and absent
                                        // parts are skipped; for example names A, B, C, D and
                                        // address 12 Road give ABCD12 Road.
                                        stringBuilder.append(it.country!!.name)
                                    }
                                    if (it.province != null) {
                                        stringBuilder.append(it.province!!.name)
                                    }
                                    if (it.city != null) {
                                        stringBuilder.append(it.city!!.name)
                                    }
                                    if (it.district != null) {
                                        stringBuilder.append(it.district!!.name)
                                    }
                                    if (!it.address.isNullOrEmpty()) {
                                        stringBuilder.append(it.address)
                                    }
                                    addressModel = it
                                }
                            }
                        }
                        onSuccess(stringBuilder.toString(), addressModel)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onFailed(code: Int, msg: String) {

                    }
                })
    }


}
