/*
 * Wraps the device reporting screen's network requests in one worker that the screen drives. Each
 * request builds its IDs from the stored machine and module IDs and from currentTaskInfo, calls
 * apiService(context), applies RxSchedulers.io_main() and subscribes with a ResponseObserver.
 * Every subscription's Disposable goes into one shared CompositeDisposable so that cancel() can
 * drop all pending work at once. Results reach the caller through nullable callback properties or
 * per-call lambdas, and the module and machine detail calls also cache their payload. initParam
 * should run before any request, because until then the stored IDs and task are null and are sent
 * as null.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.AutoProduceSpeedBean
import com.jaltero.procedure.module.entities.EnableAutoProcessParam
import com.jaltero.procedure.module.entities.MachineOrderInfo
import com.jaltero.procedure.module.entities.MachineTaskEntity
import com.jaltero.procedure.module.entities.ModuleMachineDetailBean
import com.jaltero.procedure.module.entities.ProcedureMachineItem
import com.jaltero.procedure.module.entities.ProcedureProductDetail

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 设备报工界面Worker
 *
 */
class DeviceDetailWorker(val context: Context) {
    /**
     * Receives the Disposable of every request in its onSubscribe. clear() in cancel() disposes
     * them and leaves the composite open, so the worker can still issue new requests afterwards.
     */
    private val mDisposables = CompositeDisposable()
    private var mMachineId: Long? = null
    private var mModuleId: String? = null
    /**
     * Each property callback receives a success flag, a message and a payload. On success the
     * message is "" and the payload is the response. On failure the payload is null and the
     * message is the server or error text.
     */
    var machineDetailCb: ((Boolean, String, ProcedureMachineItem?) -> Unit)? = null
    var moduleDetailCb: ((Boolean, String, ModuleMachineDetailBean?) -> Unit)? = null
    var processStatisticCb: ((Boolean, String, AutoProduceSpeedBean?) -> Unit)? = null
    var qualifiedStatisticCb: ((Boolean, String, AutoProduceSpeedBean?) -> Unit)? = null
    var usedStatisticCb: ((Boolean, String, AutoProduceSpeedBean?) -> Unit)? = null

    /**
     * Assigned only in the success path. A failed refresh leaves the previous value in place, so
     * it can be stale after an error.
     */
    var moduleDetail: ModuleMachineDetailBean? = null
        private set
    var machineDetail: ProcedureMachineItem? = null
        private set

    /**
     * 当前报工作业信息，当前页面的上下文，代表当前是哪个订单。
     * 当用户切换订单后，需要通知Worker，防止出现数据错乱
     */
    var currentTaskInfo: MachineTaskEntity? = null
        private set

    /**
     * 初始化参数
     */
    fun initParam(machineId: Long?, moduleId: String?, taskInfo: MachineTaskEntity?) {
        // Values are stored without checks. Null IDs reach the API calls unchanged.
        mMachineId = machineId
        mModuleId = moduleId
        currentTaskInfo = taskInfo
    }

    /**
     * 更新当前作业
     */
    fun updateTaskInfo(taskInfo: MachineTaskEntity?) {
        // Only the task changes, and the machine and module IDs stay as set by initParam. A
        // request already in flight was built from the old task, so its result still reaches the
        // callbacks after the switch.
        currentTaskInfo = taskInfo
    }

    /**
     * Disposes pending requests but nulls only the machine and module detail callbacks. The three
     * statistic callbacks keep their values, so a later statistic request still reports to them.
     */
    fun cancel() {
        mDisposables.clear()
        machineDetailCb = null
        moduleDetailCb = null
    }


    fun getModuleMachineDetail() {
        // The module detail is keyed by mModuleId plus the current task's worPtId. With no task
        // set, the second argument is null.
        apiService(context).getModuleMachineDetail(mModuleId, currentTaskInfo?.worPtId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<ModuleMachineDetailBean>() {
                override fun onSuccess(t: ModuleMachineDetailBean?) {
                    moduleDetail = t
                    moduleDetailCb?.invoke(true, "", t)
                }

                override fun onFailed(code: Int, msg: String) {
                    moduleDetailCb?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * 查询设备状态信息接口
     */
    fun getDetailMachineStatus() {
        // Sends the machine ID together with the current task's procedure and worPtId, so the
        // status returned depends on which task is current.
        apiService(context).getDetailMachineStatus(
            mMachineId,
            currentTaskInfo?.worProcedureId,
            currentTaskInfo?.worPtId
        )
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<ProcedureMachineItem>() {
                override fun onSuccess(t: ProcedureMachineItem?) {
                    // Dismisses the global ProgressDialog on both success and failure, before
                    // notifying the callback. No other method in this class dismisses it.
                    ProgressDialog.dismiss()
                    machineDetail = t
                    machineDetailCb?.invoke(true, "", t)
                }

                override fun onFailed(code: Int, msg: String) {
                    ProgressDialog.dismiss()
                    machineDetailCb?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    // 获取自动生产速度
    fun getAutoProduceSpeed() {
        // Queried by machine ID only, independent of the current task. The result goes to
        // processStatisticCb and is not cached.
        apiService(context).getAutoProduceSpeed(mMachineId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<AutoProduceSpeedBean>() {
                override fun onSuccess(t: AutoProduceSpeedBean?) {
                    processStatisticCb?.invoke(true, "", t)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onFailed(code: Int, msg: String) {
                    processStatisticCb?.invoke(false, msg, null)
                }
            })
    }

    /**
     * Reports status and comment for the machine under the current task's procedure and worPtId.
     * The response body is ignored, and the callback gets only success or failure plus the
     * message.
     */
    fun updateMachineStatus(status: Int, comment: String?, callback: (Boolean, String) -> Unit) {
        apiService(context).updateProcedureMachine(
            mMachineId,
            currentTaskInfo?.worProcedureId,
            currentTaskInfo?.worPtId,
            status, comment
        )
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                // The callback is a required lambda and is not cleared by cancel(). Once the
                // subscription is disposed, though, the observer is expected to stop receiving
                // events.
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
     * Example: start = true with frequency 30 sends 1 and 30, while start = false sends 0. staffId
     * comes from User.current(context) and is null when there is no current user.
     */
    fun enableAutoProcess(start: Boolean, frequency: Int, cb: (Boolean, String) -> Unit) {
        val model = User.current(context)
        val param = EnableAutoProcessParam(
            currentTaskInfo?.worPtId,
            model?.staffId,
            mMachineId,
            mModuleId,
            if(start) 1 else 0,
            frequency
        )
        apiService(context).enableAutoProcess(param)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    cb.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    cb.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }


    fun getQualifiedStatistic() {
        // Returns the same AutoProduceSpeedBean type as the speed request, but reports through its
        // own qualifiedStatisticCb.
        apiService(context).getDeviceStatisticQualified(mMachineId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<AutoProduceSpeedBean>() {

                override fun onSuccess(data: AutoProduceSpeedBean?) {
                    qualifiedStatisticCb?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    qualifiedStatisticCb?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    fun getUsedStatistic() {
        // Like the qualified statistic, this is keyed only by mMachineId. It reports through
        // usedStatisticCb.
        apiService(context).getDeviceStatisticUsed(mMachineId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<AutoProduceSpeedBean>() {

                override fun onSuccess(data: AutoProduceSpeedBean?) {
                    usedStatisticCb?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    usedStatisticCb?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     *  查看工序产品详情
     */
    fun getProcedureDetail(callback: (Boolean, String, ProcedureProductDetail?) -> Unit) {
        // Identified by the current task's procedure, item and order IDs, with no machine or
        // module ID. A null task sends three nulls.
        apiService(context).procedureProductDetail(
            currentTaskInfo?.worProcedureId,
            currentTaskInfo?.itemId,
            currentTaskInfo?.worOrderId
        )
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<ProcedureProductDetail>() {
                override fun onSuccess(data: ProcedureProductDetail?) {
                    callback.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * 获取设备工单列表（本工序在当前设备上的待生产任务）
     *
     * @param machineId  设备Id
     * @param procedureId 工序Id
     * @param callback 回调函数
     */
    fun getDeviceWaitProduceList(machineId: Long,
                                 procedureId: Long,
                                 callback: (Boolean, String, List<MachineOrderInfo>?) -> Unit) {
        // Uses the explicit, non-null IDs passed in rather than the stored machine ID or current
        // task. The list can be null on success if the response carries no data.
        apiService(context).getDeviceWaitProduceList(machineId, procedureId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<MachineOrderInfo>>() {
                override fun onSuccess(data: List<MachineOrderInfo>?) {
                    callback.invoke(true, "", data)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg, null)
                }
            })
    }
}
