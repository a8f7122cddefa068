/*
 * Wraps the remote calls used by process-detail screens, so that callers never reach the API
 * service themselves. Each method looks up the service through context.apiService(), calls one
 * endpoint with its arguments forwarded, applies the RxSchedulers.io_main() transformer and
 * returns the resulting Observable of ResultData. The only state kept is the Context. No method
 * depends on another, so callers may use them in any order.
 */
package com.jaltero.procedure.module.repository

import android.content.Context
import com.jaltero.ncbase.network.ResultData
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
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
import io.reactivex.Observable
import java.math.BigDecimal

class ProcessDetailRepository(val context: Context) {

    /**
     * The section id is passed through unchanged, and the detail arrives wrapped in ResultData.
     */
    fun loadDetail(mProductsPSectionId: Long): Observable<ResultData<ProcedureDetailNewBean>> {
        return context.apiService().procedureProductDetailNew(mProductsPSectionId).compose(RxSchedulers.io_main())
    }

    //库存入库需求
    fun wipIn(qty: Double, productsPSectionId: Long): Observable<ResultData<Any>> {
        // BigDecimal.valueOf uses the Double's canonical string form, so a qty of 0.1 is sent as
        // 0.1 rather than the long binary expansion that new BigDecimal(0.1) would produce.
        return context.apiService().applyWorkInProcessInInventory(productsPSectionId, BigDecimal.valueOf(qty)).compose(RxSchedulers.io_main())
    }

    /**
     * All three arguments may be null and are forwarded as they are, with no defaults filled in
     * here.
     */
    fun steam(productionOrderId: Long?, procedureSectionId: Long?, itemId: String?): Observable<ResultData<ProcedureDirectionItem>> {
        return context.apiService().procedureDirection(productionOrderId, procedureSectionId, itemId).compose(RxSchedulers.io_main())
    }

    fun getStaffs(): Observable<ResultData<List<Staff>>> {
        return context.apiService().productionStaffs().compose(RxSchedulers.io_main())
    }

    fun loadMachines(staffId: Long?, workOrderProcedureTaskId: Long): Observable<ResultData<List<MachineItem>>> {
        // The argument order differs from the endpoint's: workOrderProcedureTaskId goes first and
        // the nullable staffId second.
        return context.apiService().getStaffMachines(workOrderProcedureTaskId, staffId).compose(RxSchedulers.io_main())
    }

    fun updateTask(params: ProcessUpdateParams): Observable<ResultData<Any>> {
        return context.apiService().processTaskUpdate(params).compose(RxSchedulers.io_main())
    }

    fun procedureTasks(parameter: OperateParameter): Observable<ResultData<Any>> {
        return context.apiService().procedureTasks(parameter).compose(RxSchedulers.io_main())
    }

    /**
     * A null id is passed to the endpoint unchanged.
     */
    fun getReturnWipList(id: Long?): Observable<ResultData<ArrayList<Wip4ProcedureBean>>> {
        return context.apiService().availableReturnWips(id).compose(RxSchedulers.io_main())
    }

    fun getPickWipList(itemId: String?, sectionId: Long?, workOrderProcedureTaskId: Long?): Observable<ResultData<ArrayList<Wip4ProcedureBean>>> {
        return context.apiService().availableWip(itemId, sectionId, workOrderProcedureTaskId).compose(RxSchedulers.io_main())
    }

    fun getMachine(workOrderProcedureId: Long?, workOrderProcedureTaskId: Long?): Observable<ResultData<List<ProcedureMachineItem>>> {
        return context.apiService().getProcedureMachineList(workOrderProcedureId, workOrderProcedureTaskId).compose(RxSchedulers.io_main())
    }


    /**
     * All five values are forwarded in the same order. Only status and comment are non-null, so
     * the ids may reach the endpoint as null.
     */
    fun updateMachineStatus(
            machineId: Long?,
            workOrderProcedureId: Long?,
            workOrderProcedureTaskId: Long?,
            status: Int,
            comment: String
    ): Observable<ResultData<Any>> {
        return context.apiService().updateProcedureMachine(
                machineId,
                workOrderProcedureId,
                workOrderProcedureTaskId,
                status,
                comment
        )
                .compose(RxSchedulers.io_main())
    }


    /**
     * The search text and paging values are forwarded without any range checks.
     */
    fun getProcedures(search: String, page: Int, pageSize: Int): Observable<ResultData<List<ProcedureBean>>> {
        return context.apiService().getProcedures(search, page, pageSize)
                .compose(RxSchedulers.io_main())
    }

    fun getRepairTaskDetail(id: Long): Observable<ResultData<RepairTaskDetail>> {
        return context.apiService().getRepairTaskDetail(id)
                .compose(RxSchedulers.io_main())
    }

    fun loadStaffsData(groupId: Long?): Observable<ResultData<List<Staff>>> {
        // A null or zero groupId falls back to the full production staff list, the same call
        // getStaffs makes. For example, groupId 5 requests groupStaffs(5), while groupId 0 or null
        // requests productionStaffs().
        if (groupId != null && groupId != 0.toLong()) {
            return context.apiService().groupStaffs(groupId)
                    .compose(RxSchedulers.io_main())
        } else {
            return context.apiService().productionStaffs()
                    .compose(RxSchedulers.io_main())
        }
    }


}
