/*
 * Loads, finishes and deletes one bill whose id is set by bind, so bind must come before any of
 * the three calls. The detail result goes to the bound callback, while finish and delete report to
 * their own optional callbacks. unBind disposes all pending requests and drops the bound callback.
 */
package com.jaltero.modules.bill.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.BillDetail
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProductionWorker(private val context: Context) {
    private var callback:((success:Boolean,errMsg:String?,bill: BillDetail?)->Unit)?=null
    private val disposables = CompositeDisposable()
    private var billId:Long? = null
    fun bind(billId:Long,callback: (success: Boolean, errMsg: String?, bill: BillDetail?) -> Unit){
        this.callback = callback
        this.billId = billId
    }

    fun unBind(){
        // clear, unlike dispose, leaves the composite usable, so the worker can be bound and used
        // again after unBind.
        disposables.clear()
        callback = null
    }

    fun loadBill(){
        ApiManager.getApiService(context).bill(billId,1).compose(RxSchedulers.io_main()).subscribe(object:ResultObserver<BillDetail>(){
            override fun onSuccess(data: BillDetail?) {
                // data may be null and is passed on as is, with success still true.
                callback?.invoke(true,null,data)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onFailed(code: Int, msg: String) {
                callback?.invoke(false,msg,null)
            }

        })
    }

    fun finishBill(cb:((success: Boolean, errMsg: String?)->Unit)?){
        // Uses the billId from the last bind; cb may be null when the caller does not need the
        // outcome.
        ApiManager.getApiService(context).finishBill(billId).compose(RxSchedulers.io_main()).subscribe(object :ResultObserver<Any>(){
            override fun onSuccess(data: Any?) {
                cb?.invoke(true,null)
            }

            override fun onFailed(code: Int, msg: String) {
                cb?.invoke(false,msg)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

        })
    }

    fun deleteBill(cb:((success: Boolean, errMsg: String?)->Unit)?){
        ApiManager.getApiService(context).deleteBill(billId).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<Any>(){
            override fun onSuccess(data: Any?) {
                cb?.invoke(true,null)
            }

            override fun onFailed(code: Int, msg: String) {
                cb?.invoke(false,msg)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

        })
    }
}
