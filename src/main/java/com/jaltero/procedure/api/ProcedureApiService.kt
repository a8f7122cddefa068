/*
 * Declares the Retrofit contract for the procedure module's HTTP calls. Each method ties one
 * endpoint path to an RxJava Observable of a ResultData-wrapped payload, and most paths come from
 * the constants in ProcedureApiServiceKt.kt. Retrofit builds the implementation at runtime from
 * the annotations, so the annotations, paths and parameter keys here are exactly what reaches the
 * server. A {id} in a path is filled from the @Path("id") argument, @Query and @Field arguments
 * become query or form values, and @Body objects are serialized by the converter configured on the
 * Retrofit instance. No request is sent until the returned Observable is subscribed.
 */
package com.jaltero.procedure.api

import com.jaltero.ncbase.network.ResultData
import com.jaltero.procedure.module.entities.AssignWorkParams
import com.jaltero.procedure.module.entities.AssigneeStaffItem
import com.jaltero.procedure.module.entities.AutoProduceSpeedBean
import com.jaltero.procedure.module.entities.BatchWorkBean
import com.jaltero.procedure.module.entities.BatchWorkParamBean
import com.jaltero.procedure.module.entities.BatchWorkResponseBean
import com.jaltero.procedure.module.entities.CanSharePeopleBean
import com.jaltero.procedure.module.entities.EnableAutoProcessParam
import com.jaltero.procedure.module.entities.FilterAttributes
import com.jaltero.procedure.module.entities.GuidanceNoteBean
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.entities.MachineOrderInfo
import com.jaltero.procedure.module.entities.MachineTaskSet
import com.jaltero.procedure.module.entities.MaterialHistoryNewBean
import com.jaltero.procedure.module.entities.MaterialHistoryParams
import com.jaltero.procedure.module.entities.MaterialRecordsParamter
import com.jaltero.procedure.module.entities.ModuleMachineDetailBean
import com.jaltero.procedure.module.entities.OperateParameter
import com.jaltero.procedure.module.entities.PreProcedureDetail
import com.jaltero.procedure.module.entities.ProcedureBean
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.entities.ProcedureDirectionItem
import com.jaltero.procedure.module.entities.ProcedureEntity
import com.jaltero.procedure.module.entities.ProcedureMachineEntity
import com.jaltero.procedure.module.entities.ProcedureMachineItem
import com.jaltero.procedure.module.entities.ProcedureMachineLogItem
import com.jaltero.procedure.module.entities.ProcedureProductDetail
import com.jaltero.procedure.module.entities.ProcedureTaskParams
import com.jaltero.procedure.module.entities.ProcedureTaskSet
import com.jaltero.procedure.module.entities.ProcessTaskHistoryItem
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import com.jaltero.procedure.module.entities.RepairTaskDetail
import com.jaltero.procedure.module.entities.RepairTaskSet
import com.jaltero.procedure.module.entities.RequireMaterialSet
import com.jaltero.procedure.module.entities.SnRecordsBean
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.entities.Wip4ProcedureBean
import com.jaltero.procedure.module.worker.AssignWorkWorker

import io.reactivex.Observable

import java.math.BigDecimal
import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ProcedureApiService {

    /**
     * All three arguments are optional query values, and Retrofit leaves out any that are null, so
     * the request carries only the ids supplied.
     */
    @GET(procedure_product_detail)
    fun procedureProductDetail(@Query("procedureSectionId") procedureSectionId: Long?,
                               @Query("itemId") itemId: String?,
                               @Query("productionOrderId") productionOrderId: Long?): Observable<ResultData<ProcedureProductDetail>>

    @POST(procedure_product_tasks)
    fun procedureProductTasks(@Path("id") procedureId: Long?,
                       @Body params: ProcedureTaskParams?): Observable<ResultData<ProcedureTaskSet>>

    /**
     * Takes the same path id and body type as procedureProductTasks but calls the
     * batchProcessingTask sub-path and decodes a BatchWorkBean instead of a task set.
     */
    @POST(batchProcessingTask)
    fun batchProcessingTask(@Path("id") procedureId: Long?,
                              @Body params: ProcedureTaskParams?): Observable<ResultData<BatchWorkBean>>

    /**
     * The query key is the snake_case procedure_id, unlike the camelCase keys elsewhere; it is
     * sent exactly as written.
     */
    @GET(machines)
    fun getMachines(@Query("procedure_id") procedureId: Long?)
            : Observable<ResultData<List<MachineItem>>>

    /**
     * params is non-nullable, so a body is always sent; the payload is typed Any, so callers can
     * read only the ResultData wrapper.
     */
    @POST(procedureTasks)
    fun procedureTasks(@Body params:OperateParameter): Observable<ResultData<Any>>

    /**
     * procedureId fills {id} in machine_task and must be non-null; unlike most bodies here, entity
     * is non-nullable.
     */
    @POST(machine_task)
    fun getMachineTasks(@Path("id") procedureId: Long?, @Body entity: ProcedureMachineEntity):
            Observable<ResultData<MachineTaskSet>>

    /**
     * The body type is nested in AssignWorkWorker, so this call's request shape follows that
     * worker's parameter class.
     */
    @POST(procedure_product_assign_staffs)
    fun getAssigneeStaffs(@Body params: AssignWorkWorker.AssigneeStaffParam?): Observable<ResultData<List<AssigneeStaffItem>>>

    /**
     * Reads from the same path that updateProcedureMachine posts to; the Kotlin names differ from
     * the keys, so procedureSectionId goes out as processingTaskId.
     */
    @GET(procedure_machine_status)
    fun getProcedureMachineList(@Query("processingTaskId") procedureSectionId: Long?,
                                @Query("ptProductionId") productsPSectionId: Long?)
            : Observable<ResultData<List<ProcedureMachineItem>>>

    /**
     * Paged through start and length, and each of the five values is dropped from the query when
     * null.
     */
    @GET(procedure_machine_logs)
    fun getProcedureMachineLogs(@Query("machineId") machineId: Long?,
                                @Query("processingTaskId") procedurePSectionId: Long?,
                                @Query("ptProductionId") productsPSectionId: Long?,
                                @Query("start") start: Int?,
                                @Query("length") length: Int?): Observable<ResultData<List<ProcedureMachineLogItem>>>

    @FormUrlEncoded
    @POST(procedure_machine_status)
    fun updateProcedureMachine(@Field("machineId") machineId: Long? ,
                               @Field("processingTaskId") procedurePSectionId: Long?,
                               @Field("ptProductionId") productsPSectionId: Long?,
                               @Field("machineStatus") machineStatus: Int?,
                               @Field("comment") comment: String?): Observable<ResultData<Any>>

    /**
     * Reads history from the same path that processTaskUpdate posts to; id carries the
     * products-section id.
     */
    @GET(process_task_update)
    fun processTaskHistory(@Query("id") productPSecId: Long?): Observable<ResultData<List<ProcessTaskHistoryItem>>>

    /**
     * recordId fills {id} and must be non-null; orderId defaults to null so callers may omit it,
     * while productPSectionId has no default and must be passed, though it may be null.
     */
    @DELETE(delete_process_task_history)
    fun deleteProcessTaskHistory(@Path("id") recordId: Long?,
                                 @Query("orderId") orderId: Long? = null,
                                 @Query("productsPSectionId") productPSectionId: Long?): Observable<ResultData<Any>>

    /**
     * Writes to the path processTaskHistory reads from, with params as the request body.
     */
    @POST(process_task_update)
    fun processTaskUpdate(@Body params: ProcessUpdateParams?): Observable<ResultData<Any>>

    /**
     * search, start and length are all optional; when all are null the request has no query
     * string.
     */
    @GET(procedures)
    fun getProcedures(@Query("search") search: String?,
                      @Query("start") start: Int?,
                      @Query("length") length: Int?): Observable<ResultData<List<ProcedureBean>>>

    @GET(qc_staffs)
    fun qcStaffs(): Observable<ResultData<List<Staff>>>

    @GET(production_staffs)
    fun productionStaffs(): Observable<ResultData<List<Staff>>>

    /**
     * isQc is a non-null Int, so it is always present in the query.
     */
    @GET(procedure_list)
    fun procedureList(@Query("isQc") isQc: Int): Observable<ResultData<List<ProcedureEntity>>>

    @GET(procedure_direction)
    fun procedureDirection(@Query("productionOrderId") productionOrderId: Long?,
                           @Query("procedureSectionId") procedureSectionId: Long?,
                           @Query("itemId") itemId: String?): Observable<ResultData<ProcedureDirectionItem>>

    /**
     * Returns a single ProcedureMachineItem for one machine and task, where
     * getProcedureMachineList returns a list.
     */
    @GET(detail_machine_status)
    fun getDetailMachineStatus(@Query("machineId") machineId: Long?,
                               @Query("worProcedureId") worProcedureId: Long?,
                               @Query("worPtId") worPtId: Long?): Observable<ResultData<ProcedureMachineItem>>

    @GET(procedure_product_assign_people)
    fun getCanSharePeople(): Observable<ResultData<CanSharePeopleBean>>

    /**
     * taskId is non-null and always sent as procedureSecId; staffId is left out when null.
     */
    @GET(task_machines_assigne)
    fun getStaffMachines(@Query("procedureSecId") taskId: Long, @Query("staffId") staffid: Long?): Observable<ResultData<List<MachineItem>>>

    /**
     * Posts the share-task assignment in AssignWorkParams; the payload is untyped.
     */
    @POST(procedure_product_assign)
    fun assignWork(@Body params: AssignWorkParams?): Observable<ResultData<Any>>

    @GET(filter_attrs)
    fun getFilterAttrs(@Query("procedureId") procedureId: Long?): Observable<ResultData<FilterAttributes>>

    @GET(repair_list)
    fun repairTasks(@Query("productsPSectionId") productsPSectionId: Long?): Observable<ResultData<RepairTaskSet>>

    /**
     * The products-section id fills {id}; a null value is rejected by Retrofit before any request
     * is made.
     */
    @GET(repair_task_detail)
    fun getRepairTaskDetail(@Path("id") productsPSectionId: Long?): Observable<ResultData<RepairTaskDetail>>

    /**
     * Same parameter shape and result type as processTaskHistory, but served from the repair
     * history path.
     */
    @GET(repair_task_history)
    fun repairTaskHistory(@Query("id") productPSecId: Long?): Observable<ResultData<List<ProcessTaskHistoryItem>>>

    @GET(sn_records)
    fun getSnRecords(@Query("processingId") processingId: Long?): Observable<ResultData<List<SnRecordsBean>>>

    @GET(pre_procedure_detail)
    fun preProcedureDetail(@Query("id")productsPSecId: Long?)
            :Observable<ResultData<List<PreProcedureDetail>>>

    /**
     * This call and the two device statistics calls below all decode into AutoProduceSpeedBean.
     */
    @GET(auto_produce_speed)
    fun getAutoProduceSpeed(@Query("machineId") machineId: Long?): Observable<ResultData<AutoProduceSpeedBean>>
    //任务已分配设备列表
    @GET(device_wait_produce_list)
    fun getDeviceWaitProduceList(@Query("machineId") machineId: Long?,
                                @Query("procedureId")procedureId : Long?): Observable<ResultData<List<MachineOrderInfo>>>
    //设备使用率
    @GET(device_statistic_used)
    fun getDeviceStatisticUsed(@Query("machineId") machineId: Long?): Observable<ResultData<AutoProduceSpeedBean>>
    //设备合格率
    @GET(device_statistic_qualified)
    fun getDeviceStatisticQualified(@Query("machineId") machineId: Long?): Observable<ResultData<AutoProduceSpeedBean>>

    /**
     * moduleId is a String while worPtId is numeric; both are optional query values.
     */
    @GET(module_machine_detail)
    fun getModuleMachineDetail(@Query("moduleId") moduleId: String?,
                               @Query("worPtId") worPtId: Long?): Observable<ResultData<ModuleMachineDetailBean>>

    /**
     * workOrderProcedureId is non-null, so the query value is always present.
     */
    @GET(procedureSetGuidanceNote)
    fun getGuidanceNote(@Query("workOrderProcedureId") workOrderProcedureId: Long): Observable<ResultData<GuidanceNoteBean>>

    /**
     * Sends one BatchWorkParamBean and receives a list of BatchWorkResponseBean results.
     */
    @POST(batchWork)
    fun batchWorker(@Body param: BatchWorkParamBean): Observable<ResultData<List<BatchWorkResponseBean>>>

    /**
     * Sent as a POST whose body is the non-null param; the payload is untyped.
     */
    @POST(enable_auto_process)
    fun enableAutoProcess(@Body param:EnableAutoProcessParam): Observable<ResultData<Any>>

    /**
     * Changes auto-collection state through a GET keyed by worPtId, which is omitted when null.
     */
    @GET (close_auto_collect)
    fun closeAutoCollect(@Query("worPtId")worPtId: Long?): Observable<ResultData<Any>>

    /**
     * The path is written inline instead of through a constant, and it is the same string as
     * group_staffs; groupId is non-null and always sent.
     */
    @GET (" /api/user-center/staff/getStaffsByGroupId")
    fun groupStaffs(@Query("groupId")groupId: Long): Observable<ResultData<List<Staff>>>

    /**
     * 可返回库存
     * productsPSectionId 工单id
     */
    @GET(availableReturnWips)
    fun availableReturnWips(@Query("productsPSectionId") productsPSectionId: Long?)
        : Observable<ResultData<ArrayList<Wip4ProcedureBean>>>

    /**
     * 申请返回库存
     * productsPSectionId 工单id
     * quantity 申请数量
     */
    @FormUrlEncoded
    @POST(applyWorkInProcessInInventory)
    fun applyWorkInProcessInInventory(@Field("productsPSectionId") productsPSectionId: Long?,
                                      @Field("quantity") quantity: BigDecimal)
        : Observable<ResultData<Any>>
    /**
     * 可用库存
     * itemId 产品id
     * nextProcedureId 下一工序id
     * workOrderProcedureTaskId 工序任务id
     */
    @GET(availableWip)
    fun availableWip(@Query("itemId") itemId: String?,
                     @Query("nextProcedureId")nextProcedureId: Long?,
                     @Query("workOrderProcedureTaskId")workOrderProcedureTaskId: Long?)
        : Observable<ResultData<ArrayList<Wip4ProcedureBean>>>

    /**
     * 工单详情
     */
    @GET(procedure_product_detail_new)
    fun procedureProductDetailNew(@Path("id") id: Long?): Observable<ResultData<ProcedureDetailNewBean>>

    /**
     * 发料历史
     */
    @POST(new_material_history)
    fun materialHistoryNew(@Path("id") id: Long,
                           @Body body: MaterialHistoryParams?): Observable<ResultData<ArrayList<MaterialHistoryNewBean>>>

    /**
     * 发料、备料、收料
     */
    @HTTP(method = "DELETE", path = materialRecords, hasBody = true)
    fun materialRecords(@Path("id") id: Long?,
                        @Body materialRecords: MaterialRecordsParamter?): Observable<ResultData<Any>>

    /**
     * 工单所需物料
     */
    @GET(material_requirement)
    fun getRequireMaterialList(@Query("billId") billId:Long?,
                @Query("procedureId") procedureId: Long?,
                @Query("itemId") itemId: String?
        ): Observable<ResultData<RequireMaterialSet>>

}
