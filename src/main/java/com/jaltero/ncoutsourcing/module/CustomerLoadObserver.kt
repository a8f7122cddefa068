/*
 * Relays a customer list response to the view model's onCustomerResultCb as (success, message,
 * data); if that callback is null, the result is dropped.
 */
package com.jaltero.ncoutsourcing.module

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.bean.CustomerItem
import io.reactivex.disposables.Disposable

class CustomerLoadObserver(val viewModel: CustomersActivity.CustomerViewModel):
    ResponseObserver<List<CustomerItem>>() {
    override fun onSuccess(data: List<CustomerItem>?) {
        viewModel.onCustomerResultCb?.invoke(true, "", data)
    }

    override fun onFailed(code: Int, msg: String) {
        viewModel.onCustomerResultCb?.invoke(false, msg, null)
    }

    override fun onSubscribe(d: Disposable) {
        // Adds the subscription to the view model's shared disposables.
        viewModel.mDisposables.add(d)
    }
}
