package com.jaltero.ncoutsourcing.module

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.bean.CustomerItem
import io.reactivex.disposables.Disposable

class CustomerLoadObserver2(val viewModel: CustomersActivity.CustomerViewModel):
    ResponseObserver<List<CustomerItem>>() {
    /**
     * Success always sends an empty message; data may be null.
     */
    override fun onSuccess(data: List<CustomerItem>?) {
        viewModel.onCustomerResultCb?.invoke(true, "", data)
    }

    override fun onFailed(code: Int, msg: String) {
        viewModel.onCustomerResultCb?.invoke(false, msg, null)
    }

    /**
     * Subscriptions are kept on the view model, not on this observer.
     */
    override fun onSubscribe(d: Disposable) {
        viewModel.mDisposables.add(d)
    }
}
