/*
 * Loads the inventory detail for one root item and passes each outcome, wrapped in NCResult, to a
 * single callback registered with subscribe. A successful result is also kept in inventoryDetail.
 * subscribe should come before loadInventoryDetail, or the outcome reaches no one.
 */
package com.jaltero.inventory.manage.viewmodel

import com.jaltero.inventory.manage.api.apiService
import com.jaltero.inventory.manage.model.InventoryDetailData
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.Disposable

class InventoryDetailViewModel : BaseViewModel() {

    var inventoryDetail: InventoryDetailData? = null
        private set

    /**
     * Holds one observer at a time, so a later subscribe replaces the earlier one.
     */
    private var mDetailObserver: ((NCResult<InventoryDetailData>) -> Unit)? = null

    fun subscribe(observer:(NCResult<InventoryDetailData>) -> Unit): InventoryDetailViewModel {
        mDetailObserver = observer
        return this
    }

    fun loadInventoryDetail(rootItemId: String?) {
        apiService.getInventoryDetail(rootItemId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<InventoryDetailData>(){
                    override fun onSubscribe(d: Disposable) {
                        // The request's Disposable is handed to BaseViewModel through
                        // addDisposable.
                        addDisposable(d)
                    }

                    override fun onSuccess(data: InventoryDetailData?) {
                        inventoryDetail = data
                        mDetailObserver?.invoke(NCResult(true, data = data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // On failure inventoryDetail keeps its previous value, and only the
                        // message is passed on.
                        mDetailObserver?.invoke(NCResult(false, msg))
                    }

                })
    }

}
