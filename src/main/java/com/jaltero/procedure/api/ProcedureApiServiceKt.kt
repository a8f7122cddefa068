/*
 * Holds the endpoint path strings used by ProcedureApiService's annotations and the factory that
 * hands out the service. The paths are compile-time constants because annotation arguments must be
 * constant, and paths containing {id} are templates filled by a @Path argument. apiService builds
 * the proxy from networkRetrofit(): in debug builds it makes a new one on every call, otherwise it
 * keeps the first one in a private top-level field and returns that.
 */
package com.jaltero.procedure.api

import android.content.Context

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

const val group_staffs = " /api/user-center/staff/getStaffsByGroupId"

const val procedure_product_detail = "/api/ProductsPSection"

const val procedure_product_detail_new = "/api/m/wip/procedureTasks/{id}"

const val procedure_product_tasks = "/api/ProductsPSection/procedure/{id}"

const val batchProcessingTask = "/api/ProductsPSection/procedure/{id}/batchProcessingTask"

const val machines = "/api/available_machines"

const val procedureTasks = "/api/m/wip/procedureTasks/materials/operate"

const val auto_produce_speed = "/api/machine/statistics/jobBooking"
const val device_wait_produce_list = "/api/machine/workOrderProcedureTask"
const val device_statistic_used = "/api/machine/statistics/jbkUsedRate"
const val device_statistic_qualified = "/api/machine/statistics/jbkQualifiedRate"
const val module_machine_detail = "/api/core-machine/queryModuleMachineDetail"

const val enable_auto_process = "/api/core-machine/enableAutoCollect"

const val close_auto_collect = "/api/core-machine/closeWorPtAutoCollect"

const val procedureSetGuidanceNote = "/api/machine/procedureSetGuidanceNote"

const val procedure_direction = " /api/ProductsPSection/nextFlow"

/**
 * {id} is filled with the procedure id passed to getMachineTasks.
 */
const val machine_task = "/api/ProductsPSection/machineWorPt/{id}"
const val task_machines_assigne = "/api/procedureSection/assignee/machines"

const val procedure_product_assign_staffs = "/api/procedureSection/assignee/machines/intersection"

const val procedure_product_assign_people = "/api/user-center/staff/getAllCouldProcessingStaffs"

/**
 * Shared by the GET list call and the form-encoded POST status update; the HTTP method alone tells
 * them apart.
 */
const val procedure_machine_status = "/api/machineStatus/status"
const val procedure_machine_logs = "/api/machineStatus/operateLogs"
const val detail_machine_status = "/api/machineStatus/machineWorPt"

const val process_task_history = "/api/jobBooking/productsPSection"
/**
 * Holds the same string as process_task_history; the interface uses this constant for both the GET
 * history and POST update calls.
 */
const val process_task_update = "/api/jobBooking/productsPSection"

const val procedure_product_assign = "/api/productionOrder/shareTask"

const val procedures = "/api/procedures/data/data-auth"

const val image = "/api/image"

const val production_staffs = "/api/user-center/staff/productionStaffs"
const val qc_staffs = "/api/user-center/staff/productionQcStaffs"

const val procedure_list = "/api/ProductsPSection/queryProcedureTaskProcedure"

const val filter_attrs = "/api/ProductsPSection/filter/params"

const val repair_list = "/api/jobBooking/qc/repair/productsPSection"
const val repair_task_history = "/api/jobBooking/repair/productsPSection"
const val repair_task_detail = "/api/jobBooking/qc/repair/productsPSection/{id}"

const val sn_records = "/api/jobBooking/snRecords"

const val pre_procedure_detail = "/api/jobBooking/qc/productsPSection"
/**
 * {id} is the record id of the history entry being deleted.
 */
const val delete_process_task_history = "/api/jobBooking/rec/{id}"

const val batchWork = "/api/jobBooking/productsPSection/batch"

/**
 * 可返回库存
 * productsPSectionId 工单id
 */
const val availableReturnWips = "/api/wip/WorkInProcess/availableReturnWips"

/**
 * 申请返回库存
 * productsPSectionId 工单id
 * quantity 申请数量
 */
const val applyWorkInProcessInInventory = "/api/wip/WorkInProcess/applyWorkInProcessInInventory"

/**
 * 物料历史
 */
const val new_material_history = "/api/m/wip/procedureTasks/{id}/materialRecords"

/**
 * 发料、备料、收料
 */
const val materialRecords = "/api/m/wip/procedureTasks/{id}/materialRecords"

/**
 * 可用库存
 * itemId 产品id
 * nextProcedureId 下一工序id
 * workOrderProcedureTaskId 工序任务id
 */
const val availableWip = "/api/m/wip/workInProcess/wipInventories"

/**
 * 工单所需物料
 */
const val material_requirement = "/api/v3/production/material/requirement"

/**
 * Cached proxy for non-debug builds; it stays null until the first such call and is never cleared
 * afterwards.
 */
private var api: ProcedureApiService? = null

fun apiService(context: Context): ProcedureApiService {

    // In debug builds nothing is cached, so each call gets a newly created proxy.
    return if (IS_DEBUG) {
        networkRetrofit().create(ProcedureApiService::class.java)
    } else {
        // Lazy creation: the first non-debug call builds the proxy, and every later call returns
        // that same instance.
        if (api == null) {
            api = networkRetrofit().create(ProcedureApiService::class.java)
        }
        // The !! cannot fail on this path, because the field was assigned just above if it was
        // null.
        api!!
    }

}

/**
 * Without a distinct JVM name this extension would compile to a static apiService(Context) method,
 * clashing with the top-level function of the same signature; Java callers use contextApiService.
 */
@JvmName("contextApiService")
fun Context.apiService(): ProcedureApiService = apiService(this)
