package com.jaltero.modules.order.pendingreceive.worker

import android.content.Context
import com.jaltero.api.ApiResponse
import com.jaltero.api.Resource
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.order.pendingreceive.entities.PendingReceiveItem
import com.jaltero.ncbase.utils.SubjectList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONArray

/**
 * Products still to be received across all procurement orders, filtered by delivery date,
 * suppliers and a product code or name. Every change of a condition reloads the list from its
 * start; pages hold 20 products.
 */
class PendingReceiveWorker(
    val context: Context
) {
    val timeCondition = BehaviorSubject.createDefault(Pair<String, String>("", ""))
    val supplierCondition = BehaviorSubject.create<List<CustomerItem>>()
    val pendingReceiveListObservable = SubjectList.create<PendingReceiveItem>()
    val supplierListObservable = SubjectList.create<CustomerItem>()
    val productCodeOrNameCondition = BehaviorSubject.create<String>()
    val networkResult = BehaviorSubject.create<Resource<String>>()

    /**
     * 0 = idle, 1 = refresh, 2 = load more. A load more made while a request is in flight is
     * dropped; a refresh made then is run once the request ends.
     */
    private var loadState = 0
    private var refreshPending = false

    init {
        timeCondition.subscribe { refresh() }
        supplierCondition.subscribe { refresh() }
        productCodeOrNameCondition.subscribe { refresh() }
    }

    fun refresh() {
        if (loadState > 0) {
            refreshPending = true
            return
        }
        loadState = 1
        getPendingReceiveList(0)
    }

    fun loadMore() {
        // A page shorter than 20 was the last one.
        if (loadState > 0 || pendingReceiveListObservable.size < 20) {
            return
        }
        loadState = 2
        getPendingReceiveList(pendingReceiveListObservable.size)
    }

    private fun getPendingReceiveList(start: Int) {
        networkResult.onNext(Resource.loading(null))
        // With no supplier condition yet the filter is left out; an empty selection sends "[]".
        val supplierIds = supplierCondition.value?.let { suppliers ->
            val ids = JSONArray()
            suppliers.forEach { ids.put(it.id!!) }
            ids.toString()
        }
        Repository.getPendingReceiveList(
                context,
                productCodeOrNameCondition.value,
                timeCondition.value?.first,
                timeCondition.value?.second,
                supplierIds,
                start
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<ApiResponse<List<PendingReceiveItem>>> { response ->
            if (response.isSuccess && response.data != null) {
                if (loadState == 1) {
                    pendingReceiveListObservable.replace(response.data!!)
                } else if (loadState == 2) {
                    pendingReceiveListObservable.addAll(response.data!!)
                }
                networkResult.onNext(Resource.success("ok"))
            } else {
                networkResult.onNext(Resource.error(response.errMsg, null))
            }
            loadState = 0
            if (refreshPending) {
                refreshPending = false
                refresh()
            }
        })
    }

    fun getSupplierList() {
        Repository.getSupplierList(context).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ApiResponse<List<CustomerItem>>> { response ->
                    if (response.data != null) {
                        supplierListObservable.replace(response.data!!)
                    }
                })
    }
}
