/*
 * Creates a procurement order for a customer through the API service and reports the result to a
 * caller's callback. The request is composed with RxSchedulers.io_main(), and its Disposable is
 * collected in disposables. unBind() clears that collection to drop pending requests. createOrder
 * reports through its own callback parameter, not through the callback field.
 */
package com.jaltero.modules.procurement.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ProcurementItem
import com.jaltero.bean.SystemConfig

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FreeCustomerAddOrderWorker(private val context: Context) {

    private var callback: ((Boolean/*success*/, /*message*/String?, /*body*/List<ProcurementItem>?) -> Unit)? = null
    private var disposables = CompositeDisposable()
    private var orderType: Int? = null
    private var isFreeCustomer: Boolean = false
    private var productIds: String? = null
    private var search: String? = null
    private var freefilter: Int = 0
    private var filter: String? = null
    private var sortOrder = "desc"
    private var sortType = "create_time"

    var systemConfig: SystemConfig? = null

    companion object {
        /**
         * Other code can read PAGE_SIZE, but only this class can change it.
         */
        var PAGE_SIZE = 30
            private set
    }

    fun unBind() {
        // clear() disposes the pending subscriptions but leaves the composite usable, so later
        // createOrder calls still work.
        disposables.clear()
        callback = null
    }


    /**
     * products and extraPrice are passed on as the strings given; customerId may be null, and
     * comment and invoiceType have defaults.
     */
    fun createOrder(customerId: Long? = null, comment: String = "",
                    customerAddressId: Long,
                    deadLine: String,
                    invoiceType: Int = 0,
                    products: String,extraPrice:String,
                    callback: (Boolean, String?, Any?) -> Unit
    ) {

        ApiManager.getApiService(context)
                .freeCustomerCreateProcurementOrder(
                        customerId,
                        comment,
                        customerAddressId,
                        "",
                        0,
                        "",
                        invoiceType,
                        products, deadLine, "",extraPrice
                )
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        // Keeping the Disposable here lets unBind() cancel this request.
                        disposables.add(d)
                    }

                    override fun onSuccess(data: Any?) {
                        // On success the message is null and data is passed through unchanged.
                        callback(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // On failure only msg reaches the caller; the error code is not passed on.
                        callback(false, msg, null)
                    }
                })
    }


}
