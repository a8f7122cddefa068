/*
 * Loads lock details for an item page by page, optionally narrowed by batch, warehouse and bin.
 * Each result, success or failure, goes to the single listener set by subscribe.
 */
package com.jaltero.inventory.manage.viewmodel

import com.jaltero.inventory.manage.api.apiService
import com.jaltero.inventory.manage.model.LockWarehouseDetailModel
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable

class LockWarehouseViewModel: BaseViewModel() {
    private var mDetailObserver: ((NCResult<LockWarehouseDetailModel>) -> Unit)? = null

    /**
     * Replaces any earlier listener and returns this for chaining. Results that arrive before a
     * listener is set are dropped.
     */
    fun subscribe(observer: (NCResult<LockWarehouseDetailModel>) -> Unit) : LockWarehouseViewModel {
        mDetailObserver = observer
        return this
    }

    fun getDetail(rootItemId: String?, batchId: Long?, warehouseId: Long?, warehouseBinId: Long?, page: Int) {
        // The page size is fixed at 30 here, separate from InventoryListViewModel.pageSize, so
        // page 1 requests offset 30. Null ids are forwarded to the API unchanged.
        apiService().getLockWarehouseDetail(rootItemId, batchId, warehouseId, warehouseBinId, page * 30, 30)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<LockWarehouseDetailModel>() {
                    override fun onSuccess(data: LockWarehouseDetailModel?) {
                        mDetailObserver?.invoke(NCResult(true, data = data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        mDetailObserver?.invoke(NCResult(false, msg))
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }
}
