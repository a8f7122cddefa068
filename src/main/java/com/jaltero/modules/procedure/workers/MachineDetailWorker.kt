/*
 * Loads and caches one machine's detail and sends delete, reject and approve requests for
 * machines. getMachineDetail uses the id stored by initParam, while the three action methods take
 * their machine id as an argument. Detail results go to onMachineDetailCb, and action results go
 * to a callback passed with each call. All subscriptions share one CompositeDisposable that cancel
 * clears.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.modules.procedure.api.apiService
import com.jaltero.modules.procedure.entities.MachineDetailEntity
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MachineDetailWorker(val context: Context) {

    // 网络数据
    var machineDetail: MachineDetailEntity? = null
        private set
    // 网络请求回调
    var onMachineDetailCb: ((success: Boolean, msg: String, data: MachineDetailEntity?) -> Unit)? =
        null
        set(value) {
            field = value
        }

    // 网络请求管理
    private val mDisposables = CompositeDisposable()

    // 请求参数
    private var mMachineId = 0L


    /**
     * 初始化参数
     */
    fun initParam(machineId: Long) {
        // Must be called before getMachineDetail. Until then mMachineId is 0 and that id is what
        // gets requested.
        mMachineId = machineId
    }

    /**
     * 销毁所有网络请求
     */
    fun cancel() {
        mDisposables.clear()
    }

    /**
     * 获取物理机详情
     */
    fun getMachineDetail() {
        // Uses whatever id initParam stored last, so calling initParam again before this redirects
        // the next request.
        apiService(context).getMachineDetail(mMachineId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<MachineDetailEntity>() {
                override fun onSuccess(data: MachineDetailEntity?) {
                    // Stored before the callback runs, so the callback can already read
                    // machineDetail.
                    machineDetail = data
                    onMachineDetailCb?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    onMachineDetailCb?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * Takes an explicit id instead of mMachineId, and leaves machineDetail unchanged after a
     * successful delete.
     */
    fun deleteMachine(machineId: Long, callback: (success: Boolean, msg: String) -> Unit) {
        apiService(context).deleteDevice(machineId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * Sends the reason text along with the id; the cached detail is not refreshed afterwards.
     */
    fun rejectDevice(machineId: Long, reason: String, callback: (success: Boolean, msg: String) -> Unit) {
        apiService(context).rejectMachine(machineId, reason)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * Calls the accessMachineAudit endpoint with the given id; as with reject, the cached detail
     * is left as it is.
     */
    fun accessDevice(machineId: Long, callback: (success: Boolean, msg: String) -> Unit) {
        apiService(context).accessMachineAudit(machineId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }
}
