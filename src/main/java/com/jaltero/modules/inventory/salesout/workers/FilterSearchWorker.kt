/*
 * Filters the search snapshot in repo.searchInfo into product, customer, order and batch result
 * lists, each published through its own BehaviorSubject. Each search method first emits a loading
 * Resource. If the snapshot is null, it emits an error and stops. Otherwise it filters the
 * matching list on an io thread and emits success on the Android main thread. The four searches
 * share no state beyond the repo snapshot.
 */
package com.jaltero.modules.inventory.salesout.workers

import com.jaltero.api.Resource
import com.jaltero.modules.inventory.salesout.entities.SearchItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class FilterSearchWorker(val repo: Repository) {
    /**
     * BehaviorSubject replays its latest Resource to new subscribers, so a screen that subscribes
     * late still sees the current loading, error or success state.
     */
    val productSearchObservable = BehaviorSubject.create<Resource<List<SearchItem>>>()
    val customerSearchObservable = BehaviorSubject.create<Resource<List<SearchItem>>>()
    val orderSearchObservable = BehaviorSubject.create<Resource<List<SearchItem>>>()
    val batchSearchObservable = BehaviorSubject.create<Resource<List<SearchItem>>>()
    fun searchProduct(key: String) {
        // Loading is emitted synchronously on the caller's thread before any filtering starts.
        productSearchObservable.onNext(Resource.loading(null))
        // The snapshot is read once into a local, so the null check and the background filter use
        // the same object.
        val searchInfo = repo.searchInfo
        if (searchInfo == null) {
            // Without a snapshot there is nothing to filter, so an error Resource with null data
            // is emitted and the method returns.
            productSearchObservable.onNext(Resource.error("没有搜索信息备份", null))
            return
        }
        Observable.create<List<SearchItem>> {
            it.onNext(searchInfo.items.filter {
                // Matching is case-insensitive on name or code: key "ab" matches code "XAB1", and
                // an empty key matches every item.
                it.name.contains(key, true ) || it.code.contains(key, true)
            })
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // Because of observeOn, this success emission happens on the main thread.
                    productSearchObservable.onNext(Resource.success(it))
                }
    }

    fun searchOrder(key: String) {
        orderSearchObservable.onNext(Resource.loading(null))
        val searchInfo = repo.searchInfo
        if (searchInfo == null) {
            orderSearchObservable.onNext(Resource.error("没有搜索信息备份", null))
            return
        }
        Observable.create<List<SearchItem>> {
            // Unlike searchProduct, only the name is matched here.
            it.onNext(searchInfo.orderNumbers.filter {
                it.name.contains(key, true)
            })
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    orderSearchObservable.onNext(Resource.success(it))
                }
    }

    fun searchBatch(key: String) {
        batchSearchObservable.onNext(Resource.loading(null))
        val searchInfo = repo.searchInfo
        if (searchInfo == null) {
            batchSearchObservable.onNext(Resource.error("没有搜索信息备份", null))
            return
        }
        Observable.create<List<SearchItem>> {
            it.onNext(searchInfo.batchNumbers.filter {
                it.name.contains(key, true)
            })
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    batchSearchObservable.onNext(Resource.success(it))
                }
    }

    fun searchCustomer(key: String) {
        customerSearchObservable.onNext(Resource.loading(null))
        val searchInfo = repo.searchInfo
        if (searchInfo == null) {
            customerSearchObservable.onNext(Resource.error("没有搜索信息备份", null))
            return
        }
        Observable.create<List<SearchItem>> {
            it.onNext(searchInfo.customers.filter {
                it.name.contains(key, true)
            })
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    customerSearchObservable.onNext(Resource.success(it))
                }
    }

}
