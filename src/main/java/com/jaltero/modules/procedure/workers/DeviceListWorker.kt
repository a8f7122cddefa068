/*
 * Holds the device list screen's filters and paging state, and turns screen events into paged
 * device-list and procedure-list requests. The event methods (refresh, searchDevice,
 * filterByProcedureIds, filterByStatus, searchProceure) first store the new filter values and then
 * reload page 0. Results reach the screen only through onDeviceListCb and onProcedureListCb;
 * deleteMachine instead reports to a callback passed with each call. Every subscription goes into
 * one CompositeDisposable so that cancel can stop requests still in flight.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.modules.procedure.api.apiService
import com.jaltero.modules.procedure.entities.DeviceEntity
import com.jaltero.modules.procedure.entities.DeviceProcedureEntity
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DeviceListWorker(val context: Context) {

    // 条件列表
    private var mFilterProcedureIds: List<Long>? = null // 工序列表
    /**
     * These filter fields have private setters, so they change only through the event methods
     * below. Each loadDeviceList call sends their current values, so a filter stays in effect for
     * later pages and refreshes until it is replaced.
     */
    var searchName: String? = null  // 搜索物理机
        private set
    /**
     * Read only by loadProcedures; the device-list filters do not affect procedure requests.
     */
    var procedureSearchName: String? = null // 搜索工序
        private set
    var machineStatus: Int? = null
        private set
    var auditStatus: Int? = null  // 审核状态
        private set
    var connectStatus: Int? = null    // 是否有心跳
        private set
    var procedures: List<DeviceProcedureEntity>? = null

    // 网络请求回调
    var onDeviceListCb: ((success: Boolean, msg: String, data: List<DeviceEntity>?) -> Unit)? = null
        set(value) {
            field = value
        }
    var onProcedureListCb: ((success: Boolean, msg: String, data: List<DeviceProcedureEntity>?) -> Unit)? =
        null
        set(value) {
            field = value
        }

    /**
     * Shared by all three request methods, so cancel stops device, procedure and delete requests
     * together.
     */
    private val mDisposables = CompositeDisposable()

    companion object {
        // Used both as the page length and as the offset stride.
        const val PAGE_SIZE = 30
    }

    fun initParam() {
    }


    /**
     * 销毁所有网络请求
     */
    fun cancel() {
        // clear() disposes every tracked subscription but leaves the container usable, so load
        // calls made after cancel are still registered and can be cancelled again.
        mDisposables.clear()
    }

    /**
     * The page number is zero-based and is turned into an offset of page * PAGE_SIZE; for example,
     * page 2 asks for 30 rows starting at offset 60. The result is not stored here and only
     * reaches onDeviceListCb.
     */
    fun loadDeviceList(page: Int) {
        apiService(context)
            .deviceList(
                searchName,
                mFilterProcedureIds,
                machineStatus,
                connectStatus,
                auditStatus,
                page * PAGE_SIZE,
                PAGE_SIZE
            )
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<DeviceEntity>>() {
                override fun onSuccess(data: List<DeviceEntity>?) {
                    // A success always reports an empty message, and data may still be null.
                    onDeviceListCb?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    // On failure only the message is forwarded; the error code is dropped and data
                    // is null.
                    onDeviceListCb?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    // Registering the subscription here is what lets cancel dispose a request that
                    // is still running.
                    mDisposables.add(d)
                }
            })
    }

    /**
     * Pages the same way as loadDeviceList (offset page * PAGE_SIZE) but filters only by
     * procedureSearchName.
     */
    fun loadProcedures(page: Int) {
        apiService(context)
            .deviceProcedures(procedureSearchName, page * PAGE_SIZE, PAGE_SIZE)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<DeviceProcedureEntity>>() {
                override fun onSuccess(data: List<DeviceProcedureEntity>?) {
                    onProcedureListCb?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    onProcedureListCb?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

            })
    }

    // ---------------------------------------------- 前端事件
    fun refresh() {
        loadDeviceList(0)
    }

    fun searchDevice(name: String?) {
        searchName = name
        // Every filter change asks for page 0 rather than the page currently shown.
        loadDeviceList(0)
    }

    fun filterByProcedureIds(procedureIds: List<Long>?) {
        mFilterProcedureIds = procedureIds
        loadDeviceList(0)
    }

    /**
     * All three status fields are replaced together, so a null argument overwrites any earlier
     * value for that field.
     */
    fun filterByStatus(deviceStatus: Int?, auditStatus: Int?, connectStatus: Int?) {
        this.machineStatus = deviceStatus
        this.auditStatus = auditStatus
        this.connectStatus = connectStatus
        loadDeviceList(0)
    }

    fun searchProceure(name: String?) {
        procedureSearchName = name
        loadProcedures(0)
    }

    /**
     * Reports through the callback given here, not through onDeviceListCb, and does not reload the
     * list afterwards.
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
}
