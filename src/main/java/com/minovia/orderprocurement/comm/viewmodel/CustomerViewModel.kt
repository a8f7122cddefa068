/*
 * Loads pages of customers or suppliers through NCPublicApis and forwards each NCResult unchanged
 * to one shared callback, so both kinds reach the same subscriber. Search text stays in mSearch
 * and is reused by later page loads.
 */
package com.minovia.orderprocurement.comm.viewmodel

import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.service.NCPublicApis
import com.jaltero.ncbase.service.model.CustomerModel

class CustomerViewModel : BaseViewModel() {

    companion object {
        /**
         * Shared by all instances, and only this class can change it; it is sent as the page size
         * of every request.
         */
        var pageSize = 30
            private set
    }

    private var mObserver: ((NCResult<List<CustomerModel>>) -> Unit)? = null

    private var mSearch: String? = null

    fun subscribe(observer: (NCResult<List<CustomerModel>>) -> Unit): CustomerViewModel {
        this.mObserver = observer
        return this
    }

    /**
     * page is passed as given, not turned into an offset; page 0 is the first page.
     */
    fun getCustomers(page: Int = 0) {
        val disposable = NCPublicApis
            .getCustomers(mSearch, page, pageSize)
            .subscribe { result ->
                mObserver?.invoke(result)
            }
        addDisposable(disposable)
    }

    fun getSupplier(page: Int = 0) {
        val disposable = NCPublicApis
            .getSupplier(mSearch, page, pageSize)
            .subscribe { result ->
                mObserver?.invoke(result)
            }
        addDisposable(disposable)
    }

    /**
     * Stores the query before loading page 0, so later getCustomers(page) calls keep this filter;
     * passing null clears it.
     */
    fun searchCustomers(search: String?) {
        this.mSearch = search
        getCustomers(0)
    }

    fun searchSupplier(search: String?) {
        this.mSearch = search
        getSupplier(0)
    }
}
