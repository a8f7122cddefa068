/*
 * Wraps machine-board API calls: renaming a machine, adding, listing and deleting groups, listing
 * machines, and moving machines between or within groups. Each method gets the service from
 * ApiManager, composes RxSchedulers.io_main() and subscribes a ResultObserver. The result goes to
 * a caller-supplied callback as (true, data, null) on success or (false, null, msg) on failure.
 * Every subscription's Disposable is stored in one shared CompositeDisposable, so a single
 * cancel() call disposes all requests still in flight.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.procedure.entities.MachineBean
import com.jaltero.modules.procedure.entities.MachineGroups

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

class DeviceBoardWorker(val context: Context) {
    /**
     * Shared by all request methods. Because cancel() uses clear() rather than dispose(), the
     * container stays usable and the worker can start new requests afterwards.
     */
    private val mDisposables = CompositeDisposable()


    /**
     * 修改机台名称
     */
    fun modificationDeviceName(id: Int?, name: String, updateName: (Boolean, Any?, msg: String?) -> Unit) {
        // The id is nullable and is passed to the service unchanged.
        ApiManager.getApiService(context).updateMachineName(id, name)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        updateName.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        updateName.invoke(false, null, msg)
                    }

                    // This override is what registers the request with mDisposables. Without it,
                    // cancel() could not stop this call.
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * 添加分组
     */
    fun addGroup(name: String, addGroup: (Boolean, MachineGroups?, msg: String?) -> Unit) {
        ApiManager.getApiService(context).addMachineGroup(name)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<MachineGroups>() {
                    // The success callback can still receive null data if the server returns none,
                    // so callers must check it.
                    override fun onSuccess(data: MachineGroups?) {
                        addGroup.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        addGroup.invoke(false, null, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * 移动机器 不同分组之间
     */
    fun moveMachine(oldGroup: Int, oldNumber: Int, newGroup: Int, newNumber: Int, moveLocation: (Boolean, Any?, msg: String?) -> Unit) {
        // The service takes its arguments in a different order from this method: new group, new
        // number, old number, then old group. Keeping this order is what makes the machine move to
        // the intended slot.
        ApiManager.getApiService(context).moveMachineLocation(newGroup, newNumber, oldNumber, oldGroup)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        moveLocation.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        moveLocation.invoke(false, null, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * 移动机器 在组内
     */
    fun moveLocationInGroup(json: String, moveLocation: (Boolean, Any?, msg: String?) -> Unit) {
        // The JSON string is built by the caller and passed on without being parsed or checked
        // here.
        ApiManager.getApiService(context).moveLocationInGroup(json)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        moveLocation.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        moveLocation.invoke(false, null, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }
    /**
     * 获取机器列表
     */
    fun getMachineList(id: Int?, onGetMachineList: (Boolean, ArrayList<MachineBean>?, msg: String?) -> Unit) {
        ApiManager.getApiService(context).getMachineLocationList(id)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<ArrayList<MachineBean>>() {
                    // Even on success the list may be null, so callers should treat null as well
                    // as empty.
                    override fun onSuccess(data: ArrayList<MachineBean>?) {
                        onGetMachineList.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        onGetMachineList.invoke(false, null, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * 删除分组
     */
    fun deleteMachineGroup(id: Int?, result: (Boolean, msg: String?) -> Unit) {
        ApiManager.getApiService(context).deleteMachineGroup(id)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        // Any data in the response is discarded; the callback only learns whether
                        // the deletion succeeded.
                        result.invoke(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // The error code is dropped, and only the message reaches the caller.
                        result.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * 获取分组列表信息
     */
    fun getMachineGroups(mGetMachineGroup: (Boolean, ArrayList<MachineGroups>?, msg: String?) -> Unit) {
        ApiManager.getApiService(context).getMachineGroups()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<ArrayList<MachineGroups>>() {
                    override fun onSuccess(data: ArrayList<MachineGroups>?) {
                        mGetMachineGroup.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        mGetMachineGroup.invoke(false, null, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })

    }

    /**
     * Disposes every tracked request and empties the set. Later calls to the other methods still
     * work normally.
     */
    fun cancel() {
        mDisposables.clear()
    }

    fun initParam() {
    }

    class SwapBody {
        /**
         * All three fields default to 0 and can be changed freely; this class has no behavior of
         * its own.
         */
        var id: Int = 0
        var number: Int = 0
        var groupId: Int = 0
    }
}
