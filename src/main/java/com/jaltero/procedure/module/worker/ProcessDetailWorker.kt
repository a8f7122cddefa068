/*
 * Drives the process detail screen by sending requests through ProcessDetailRepository and passing
 * each response or error to the ProcessDetailImp view. Every request subscribes with a
 * ResponseObserver whose subscription is added to one shared CompositeDisposable, so cancel()
 * stops all pending requests at once. init must run before any request method because the
 * repository is a lateinit field. A detail load fans out: on success the view is laid out, the
 * first page of procedure tasks and the machine status are requested, and, when data is present,
 * the procedure direction is requested too.
 */
package com.jaltero.procedure.module.worker

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.entities.OperateParameter
import com.jaltero.procedure.module.entities.ProcedureBean
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.entities.ProcedureDirectionItem
import com.jaltero.procedure.module.entities.ProcedureMachineItem
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import com.jaltero.procedure.module.entities.RepairTaskDetail
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.entities.Wip4ProcedureBean
import com.jaltero.procedure.module.repository.ProcessDetailRepository
import com.jaltero.procedure.module.view.ProcessDetailImp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds no response data of its own; each result goes straight to the view, which must handle null
 * payloads.
 */
class ProcessDetailWorker(val view: ProcessDetailImp) {


    /**
     * Shared by every request so that one clear() in cancel() disposes them all.
     */
    private val mDisposables: CompositeDisposable = CompositeDisposable()
    private val staffList = mutableListOf<Staff>()

    /**
     * Set by init; any request made before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mProcessDetailRepository: ProcessDetailRepository

    fun init(processDetailRepository: ProcessDetailRepository) {
        mProcessDetailRepository = processDetailRepository
    }

    /**
     * clear() disposes all tracked subscriptions but keeps the container usable, so requests can
     * still be made after cancel().
     */
    fun cancel() {
        mDisposables.clear()
    }

    fun getRepairTaskDetail(id: Long) {
        mProcessDetailRepository.getRepairTaskDetail(id)
                .subscribe(object : ResponseObserver<RepairTaskDetail>() {
                    override fun onSuccess(data: RepairTaskDetail?) {
                        view.loadRepairTaskDetail(data)
                    }

                    // Failures here are dropped, so the view keeps whatever repair detail it
                    // showed before.
                    override fun onFailed(code: Int, msg: String) {

                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })

    }


    /**
     * Only a success or failure signal reaches the view; neither branch passes the response or the
     * error message on.
     */
    fun workInProcessIn(qty: Double, productsPSectionId: Long) {
        mProcessDetailRepository.wipIn(qty, productsPSectionId)
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        view.wipInSuccess()


                    }

                    override fun onFailed(code: Int, msg: String) {
                        view.wipInFailed()

                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    //加载详情页接口
    fun loadProductDetail(mProductsPSectionId: Long, operateType: Int) {
        // A failed load sends only the message to the view; the follow-up requests in onSuccess
        // are not made.
        mProcessDetailRepository.loadDetail(mProductsPSectionId)
                .subscribe(object : ResponseObserver<ProcedureDetailNewBean>() {
                    override fun onSuccess(data: ProcedureDetailNewBean?) {
                        // Laying out the view first also starts the first page of procedure tasks,
                        // so that request is sent before the machine and direction requests below.
                        viewLogic(data, operateType)
                        // Called even when data is null, in which case both ids passed to the
                        // repository are null.
                        getTaskMachineStatus(data)
                        // Needs the work order ids and useHour from data, so it is skipped when
                        // the detail is null.
                        if (data != null) procedureDirection(data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view.showFailedView(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    fun getTaskMachineStatus(it: ProcedureDetailNewBean?) {
        // The ids are read with safe calls, so a null detail sends null for both.
        mProcessDetailRepository.getMachine(it?.workOrderProcedureId, it?.workOrderProcedureTaskId)
                .subscribe(object : ResponseObserver<List<ProcedureMachineItem>>() {
                    override fun onSuccess(data: List<ProcedureMachineItem>?) {
                        view.setMachineLists(data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onFailed(code: Int, msg: String) {

                    }

                })

    }

    private fun procedureDirection(mainData: ProcedureDetailNewBean) {
        // Combines two ids from the detail with the item id the view supplies; useHour is captured
        // from mainData and shown alongside the result.
        mProcessDetailRepository.steam(mainData.workOrderId, mainData.workOrderProcedureId, view.getItemId())
                .subscribe(object : ResponseObserver<ProcedureDirectionItem>() {
                    override fun onSuccess(data: ProcedureDirectionItem?) {
                        view.showProcessSteam(data, mainData.useHour)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onFailed(code: Int, msg: String) {

                    }

                })
    }

    //初始化界面的逻辑处理
    private fun viewLogic(data: ProcedureDetailNewBean?, operateType: Int) {
        // A null detail leaves the view untouched and fetches no tasks.
        if (data != null) {
            view.showMachine(data.monitorMachine)
            view.setMainView(data)

            view.showProcessInWork(data)
            // The guide is hidden only when the comments are blank and the images are null or
            // empty; for example, blank comments with one image still show the guide.
            if (data.guidanceComments.isNullOrBlank()) {
                if (data.guidanceImages == null || data.guidanceImages!!.isEmpty()) {
                    view.goneTaskGuide()
                } else {
                    view.showTaskGuide(data)
                }
            } else {
                view.showTaskGuide(data)
            }
            view.showProcessFlowView(data)
            view.showRepairView(data)
            view.showBtConfirm(data)

            view.materialLayoutData(data, operateType)


            // Always asks for page 0 with an empty search, so a detail load replaces the task list
            // with the first 30 entries.
            getProcedureTasks("", 0)


        }
    }

    /**
     * Pages are zero based; page is turned into an item offset for the repository.
     */
    fun getProcedureTasks(search: String, page: Int) {
        // For example, page 2 gives skip 60 with PAGE_SIZE 30, so items 61 to 90 are requested.
        val skip = page * PAGE_SIZE
        mProcessDetailRepository.getProcedures(search, skip, PAGE_SIZE)
                .subscribe(object : ResponseObserver<List<ProcedureBean>>() {
                    override fun onSuccess(data: List<ProcedureBean>?) {
                        // The list is copied into a mutable list before reaching the view; a null
                        // response passes null.
                        view.setProductureTasks(data?.toMutableList())
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onFailed(code: Int, msg: String) {

                    }
                })
    }


    fun getProductionStaffs() {
        mProcessDetailRepository.getStaffs()
                .subscribe(object : ResponseObserver<List<Staff>>() {
                    override fun onSuccess(data: List<Staff>?) {
                        view.setStaffsData(data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)

                    }

                    override fun onFailed(code: Int, msg: String) {
                    }
                })

    }

    /**
     * staffId may be null; it is passed to the repository as given, and a failure makes the view
     * handle the missing machine list.
     */
    fun getMachines(staffId: Long?, workOrderProcedureTaskId: Long) {
        mProcessDetailRepository.loadMachines(staffId, workOrderProcedureTaskId)
                .subscribe(object : ResponseObserver<List<MachineItem>>() {
                    override fun onSuccess(data: List<MachineItem>?) {
                        view.setMachineS(data as ArrayList<MachineItem>?)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view.failedMachine()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * Unlike most requests here, a failure passes the server message to the view.
     */
    fun updateTask(it: ProcessUpdateParams) {
        mProcessDetailRepository.updateTask(it)
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        view.updateSuccess()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view.updateFailed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }


    /**
     * The operateType shown on success is read from the same parameter object that was sent, not
     * from the response.
     */
    fun procedureTasks(it: OperateParameter) {
        mProcessDetailRepository.procedureTasks(it)
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        view.showMaterialOpSuccess(it.operateType)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view.showMaterialFailed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })

    }


    /**
     * Failures are dropped, so the view gets no return list and no error signal.
     */
    fun getReturnWipList(it: Long?) {
        mProcessDetailRepository.getReturnWipList(it)
                .subscribe(object : ResponseObserver<ArrayList<Wip4ProcedureBean>>() {
                    override fun onSuccess(data: ArrayList<Wip4ProcedureBean>?) {
                        view.showReturnWips(data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onFailed(code: Int, msg: String) {
                    }

                })
    }

    /**
     * All three arguments are nullable and forwarded to the repository unchanged.
     */
    fun getPickWipList(it: String?, ld: Long?, workOrderProcedureTaskId: Long?) {

        mProcessDetailRepository.getPickWipList(it, ld, workOrderProcedureTaskId)
                .subscribe(object : ResponseObserver<ArrayList<Wip4ProcedureBean>>() {
                    override fun onSuccess(data: ArrayList<Wip4ProcedureBean>?) {
                        view.setPickWipList(data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onFailed(code: Int, msg: String) {
                    }
                })
    }

    /**
     * status and comment go to the repository as given; the view learns the outcome through
     * updateMachineStatus() or updateMachineFailed(msg).
     */
    fun updateMachineStatus(machineId: Long?, workOrderProcedureId: Long?, workOrderProcedureTaskId: Long?, status: Int, comment: String) {
        mProcessDetailRepository.updateMachineStatus(machineId, workOrderProcedureId, workOrderProcedureTaskId, status, comment)
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        view.updateMachineStatus()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        view.updateMachineFailed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })

    }


    //程序--获取人员列表的数据
    fun loadStaffsData(groupId: Long?, filterStaffIds: List<Long>?) {
        // The list is emptied before the request is sent, even if the request later fails.
        staffList.clear()
        mProcessDetailRepository.loadStaffsData(groupId)
                .subscribe(object : ResponseObserver<List<Staff>>() {
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onSuccess(data: List<Staff>?) {
                        // A null response leaves the view's staff list unchanged.
                        if (data != null) view.setStaffList(data as ArrayList<Staff>)
                    }

                    override fun onFailed(code: Int, msg: String) {
                    }
                })
    }




    companion object {

        /**
         * Page size for getProcedureTasks; it sets both the take count and the step used to work
         * out the skip offset.
         */
        const val PAGE_SIZE: Int = 30
    }


}
