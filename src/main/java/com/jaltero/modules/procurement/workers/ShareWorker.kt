/*
 * Fetches a share key for an order and builds the share link from it. Results are published
 * through a BehaviorSubject, so a late subscriber still gets the last state. The subject moves
 * from loading to either success or error.
 */
package com.jaltero.modules.procurement.workers

import com.jaltero.api.Resource
import com.jaltero.modules.procurement.api.apiService
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.Pair

class ShareWorker {
    val shareKeyObservable: BehaviorSubject<Resource<Pair<String?, Long>>> = BehaviorSubject.create()

    fun getShareKey(id: Long,shareTime:Long) {
        // Loading is emitted before the request so observers can show progress at once.
        shareKeyObservable.onNext(Resource.loading(null))
        apiService().getShareKey(id,shareTime)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<String>() {
                // The disposable is not kept, so this request cannot be cancelled from here.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(data: String?) {
                    // The key is paired with the shareTime it was requested for, so the URL
                    // builder uses the matching time.
                    shareKeyObservable.onNext(Resource.success(Pair(data,shareTime)))
                }

                override fun onFailed(code: Int, msg: String) {
                    // The server's code and message are replaced by one fixed text.
                    shareKeyObservable.onNext(Resource.error("未获取到share key",null))
                }

            })
    }

    fun creteShareUrl(host:String,orderId: Long,shareTime:Long,orderKey: String):String{
        // Host is joined without a separator, so it must end with a slash. For example, "H/" with
        // 5, "k" and 10 gives "H/mobile/purchaseShare?id=5&key=k&shareTime=10", and the values are
        // not URL-encoded.
        return "${host}mobile/purchaseShare?id=${orderId}&key=${orderKey}&shareTime=${shareTime}"
    }
}
