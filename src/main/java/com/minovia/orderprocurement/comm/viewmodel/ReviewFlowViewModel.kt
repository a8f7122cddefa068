/*
 * Fetches the approval processes for a given type and forwards the outcome to the one callback
 * registered with subscribeList. Registering replaces any earlier callback and returns this, so
 * the expected order is subscribeList(...).getFlowList(type).
 */
package com.minovia.orderprocurement.comm.viewmodel

import com.minovia.orderprocurement.api.commApiService
import com.minovia.orderprocurement.comm.model.ApprovalProcesses
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable

/**
 * @Description: 审核流程
 */
class ReviewFlowViewModel : BaseViewModel() {

    private var mListObserver: ((NCResult<List<ApprovalProcesses>>) -> Unit)? = null

    fun subscribeList(observer: (NCResult<List<ApprovalProcesses>>) -> Unit): ReviewFlowViewModel {
        mListObserver = observer
        return this
    }

    fun getFlowList(type: Int) {
        // type is sent to getApprovalRocesses unchanged. Each subscription is registered through
        // addDisposable, and failures reach the callback as NCResult(false, msg) rather than as an
        // Rx error.
        commApiService().getApprovalRocesses(type)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<ApprovalProcesses>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: List<ApprovalProcesses>?) {
                    mListObserver?.invoke(NCResult(true, data = data))
                }

                override fun onFailed(code: Int, msg: String) {
                    mListObserver?.invoke(NCResult(false, msg))
                }

            })
    }

}
