/*
 * Loads one page of workshop warehouses, with an optional search text, and wraps each one in an
 * unselected CanSelectWorkshopWarehouseBean for a selection list. The result goes to
 * workshopWarehouseCallback. Each subscription is tracked in compositeDisposable so cancel() can
 * stop outstanding loads.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.modules.productiontask.entities.CanSelectWorkshopWarehouseBean
import com.jaltero.modules.productiontask.entities.WorkshopWarehouseBean
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SelectWorkshopWarehouseWorker(val context: Context) {
    fun initParam() {

    }

    /**
     * On success data holds the wrapped page, which may be empty. On failure data is an empty
     * list, never null, so callers can use it directly.
     */
    var workshopWarehouseCallback: ((success: Boolean, msg: String, data: List<CanSelectWorkshopWarehouseBean>) -> Unit)? = null

    private val compositeDisposable = CompositeDisposable()
    fun cancel() {
        compositeDisposable.clear()
    }

    /**
     * page is zero-based and becomes an offset: for page 2 the request asks for 30 rows starting
     * at 2 * 30 = 60.
     */
    fun getWorkshopWarehouse(page: Int, search: String?) {
        ApiManager.getApiService(context).getWorkshopWarehouse(PAGE_SIZE, page * PAGE_SIZE, search).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<List<WorkshopWarehouseBean>>() {
            override fun onSuccess(data: List<WorkshopWarehouseBean>?) {
                workshopWarehouseCallback?.invoke(true, "", formatData(data))
            }

            override fun onFailed(code: Int, msg: String) {
                workshopWarehouseCallback?.invoke(false, msg, emptyList())
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }
        })
    }

    /**
     * Keeps the server order and marks every entry unselected; a null response yields an empty
     * list rather than null.
     */
    private fun formatData(data: List<WorkshopWarehouseBean>?): List<CanSelectWorkshopWarehouseBean> {
        val canSelectList = arrayListOf<CanSelectWorkshopWarehouseBean>()
        data?.forEach {
            canSelectList.add(CanSelectWorkshopWarehouseBean(false, it))
        }
        return canSelectList
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
