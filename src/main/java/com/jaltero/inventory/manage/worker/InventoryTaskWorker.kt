/*
 * Loads the warehouse list from the API and republishes it as Resource states on a PublishSubject
 * that callers observe. fetchWarehouses first emits a loading state, then runs the request on the
 * IO scheduler with results delivered on the main thread, wraps each Warehouse in a WarehouseModel
 * and emits success or error. Because it is a PublishSubject, only observers subscribed before a
 * fetch see its emissions.
 */
package com.jaltero.inventory.manage.worker

import android.content.Context
import com.jaltero.inventory.manage.api.Resource
import com.jaltero.inventory.manage.api.apiService
import com.jaltero.inventory.manage.model.Warehouse
import com.jaltero.inventory.manage.model.WarehouseModel
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class InventoryTaskWorker(private val context: Context) {

    val warehousesObservable: PublishSubject<Resource<List<WarehouseModel>>> = PublishSubject.create()

    fun fetchWarehouses() {
        warehousesObservable.onNext(Resource.loading(null))
        apiService().getWarehouses(2)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<Warehouse>>() {
                    override fun onSubscribe(d: Disposable) {
                        warehousesObservable.onSubscribe(d)
                    }

                    override fun onSuccess(data: List<Warehouse>?) {
                        val list = arrayListOf<WarehouseModel>()
                        // A null body yields an empty success list, not an error.
                        data?.forEach {
                            list.add(WarehouseModel(it))
                        }
                        warehousesObservable.onNext(Resource.success(list))
                    }

                    // Failure goes out through onNext as an error Resource, not through onError,
                    // so the subject stays open for later fetches.
                    override fun onFailed(code: Int, msg: String) {
                        warehousesObservable.onNext(Resource.error(msg, null))
                    }
                })
    }

}
