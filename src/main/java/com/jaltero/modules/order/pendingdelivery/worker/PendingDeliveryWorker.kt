/*
 * Loads the pending-delivery list page by page, filtered by a time range, the selected customers
 * and a product code or name, each held in a BehaviorSubject. Any new filter value calls refresh,
 * which fetches the first 20 items; loadMore appends the next 20, using the count of items already
 * held as the offset. loadState and refreshPending keep only one request in flight at a time,
 * queueing a single refresh behind it. Results go to pendingDeliveryListObservable and status to
 * networkResult, and responses are handled on the Android main thread.
 */
package com.jaltero.modules.order.pendingdelivery.worker

import android.content.Context
import com.jaltero.api.ApiResponse
import com.jaltero.api.Resource
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.order.pendingdelivery.entities.TimePolymerizeItem
import com.jaltero.ncbase.utils.SubjectList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONArray

class PendingDeliveryWorker(
    val context: Context
) {
    /**
     * Because it starts with a value, the subscription in init fires at once, so building the
     * worker starts a refresh; the other two conditions have no initial value and fire only when
     * set.
     */
    val timeCondition = BehaviorSubject.createDefault(Pair<String, String>("", ""))
    val customerCondition = BehaviorSubject.create<List<CustomerItem>>()
    val pendingDeliveryListObservable = SubjectList.create<TimePolymerizeItem>()
    val customerListObservable = SubjectList.create<CustomerItem>()
    val productCodeOrNameCondition = BehaviorSubject.create<String>()
    val networkResult = BehaviorSubject.create<Resource<String>>()

    /**
     * 0 = idle, 1 = refresh, 2 = load more. A load more made while a request is in flight is
     * dropped; a refresh is queued and runs once the request completes.
     */
    private var loadState = 0
    /**
     * Several refreshes that arrive during one request collapse into a single queued refresh.
     */
    private var refreshPending = false

    init {
        timeCondition.subscribe(object : Consumer<Pair<String, String>> {
            override fun accept(t: Pair<String, String>) {
                refresh()
            }
        })

        customerCondition.subscribe(object : Consumer<List<CustomerItem>> {
            override fun accept(t: List<CustomerItem>) {
                refresh()
            }
        })

        productCodeOrNameCondition.subscribe(object : Consumer<String> {
            override fun accept(t: String) {
                refresh()
            }
        })
    }

    fun refresh() {
        if (loadState > 0) {
            refreshPending = true
            return
        }
        loadState = 1
        // The refresh always restarts at offset 0 with a page length of 20.
        getPendingDeliveryList(0, 20)
    }

    fun loadMore() {
        if (loadState > 0) {
            return
        }
        // The offset counts nested pendingDeliveryItems, not groups: groups of 8, 7 and 6 give 21,
        // so the next page starts at 21.
        var count = 0
        for (timePolymerizeItem in pendingDeliveryListObservable) {
            count += timePolymerizeItem.pendingDeliveryItems.size
        }
        // Under 20 loaded items is taken to mean there is no further page to fetch.
        if (count < 20) {
            return
        }
        loadState = 2
        getPendingDeliveryList(count, 20)
    }

    private fun getPendingDeliveryList(start: Int, length: Int?) {
        networkResult.onNext(Resource.loading(null))

        // Filters are read when the request is sent, so a queued refresh uses the newest values.
        val storeItem: String? = productCodeOrNameCondition.value
        val startTime: String? = timeCondition.value?.first
        val endTime: String? = timeCondition.value?.second
        var customerIds: String? = null
        // No selection sends null customerIds, while an empty selection sends "[]".
        if (customerCondition.value != null) {
            val customerIdsJsonArray = JSONArray()
            for (customerItem in customerCondition.value!!) {
                // Every customer must have a non-null id, or this throws.
                customerIdsJsonArray.put(customerItem.id!!)
            }
            customerIds = customerIdsJsonArray.toString()
        }

        Repository.getPendingDeliveryList(
                context,
                storeItem,
                customerIds,
                startTime,
                endTime,
                start,
                length
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<ApiResponse<List<TimePolymerizeItem>>> {
            override fun accept(response: ApiResponse<List<TimePolymerizeItem>>) {
                if (response.isSuccess && response.data != null) {
                    // loadState decides between replacing the list on refresh and appending to it
                    // on load more.
                    if (loadState == 1) {
                        pendingDeliveryListObservable.replace(response.data!!)
                    } else if (loadState == 2) {
                        pendingDeliveryListObservable.addAll(response.data!!)
                    }
                    networkResult.onNext(Resource.success("ok"))
                } else {
                    networkResult.onNext(Resource.error(response.errMsg, null))
                }
                // The state is reset on both success and error before any queued refresh, so that
                // refresh passes its guard and runs.
                loadState = 0
                if (refreshPending) {
                    refreshPending = false
                    refresh()
                }
            }
        })
    }

    fun getCustomerList() {
        Repository.getCustomerList(context).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ApiResponse<List<CustomerItem>>> {
                    override fun accept(response: ApiResponse<List<CustomerItem>>) {
                        // Clears the customer selection even when the list is missing, which
                        // triggers a refresh.
                        customerCondition.onNext(listOf())
                        // The list is replaced whenever data is non-null, without checking
                        // isSuccess.
                        if (response.data != null) {
                            customerListObservable.replace(response.data!!)
                        }
                    }
                })
    }
}
