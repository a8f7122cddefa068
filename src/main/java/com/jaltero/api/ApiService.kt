/*
 * Declares the Retrofit HTTP bindings the app uses to reach its backend: sign-in and sign-out,
 * machine-board grouping, inventory task pools and their confirmations, sales and procurement
 * orders with their audit and revoke stages, production bills, procedure QC and job booking,
 * statistics, addresses, tags and system configuration. Every method returns an RxJava Observable.
 * Most wrap the payload in DataResp, some use ResultData, and a few parse a bean straight from the
 * body. The interface holds no state, and each method builds one request from its annotated
 * parameters. Several inventory groups share one shape: a filter endpoint returning
 * StockTaskFilterBean, a paged list returning StockTaskBean, and an InventoryParam body posted to
 * the same path the list is read from.
 */
package com.jaltero.api

import com.jaltero.bean.Area
import com.jaltero.bean.AuthUser
import com.jaltero.bean.AvailabelAssigneeItem
import com.jaltero.bean.BillDetail
import com.jaltero.bean.Customer
import com.jaltero.bean.CustomerItem
import com.jaltero.bean.DeliveryRecordV1
import com.jaltero.bean.ForceUpdate
import com.jaltero.bean.Index
import com.jaltero.bean.ItemFetchInventoryInfo
import com.jaltero.bean.MachineItem
import com.jaltero.bean.MaterialModel
import com.jaltero.bean.MultiCurrency
import com.jaltero.bean.MyMonthRecord
import com.jaltero.bean.NewStockData
import com.jaltero.bean.NewSystemConfig
import com.jaltero.bean.OrderAddress
import com.jaltero.bean.OrderDetailV1
import com.jaltero.bean.OrderItem
import com.jaltero.bean.OrderReceiveMoney
import com.jaltero.bean.PayConditionItem
import com.jaltero.bean.ProcedureMachineItem
import com.jaltero.procedure.module.entities.ProcedureMachineLogItem
import com.jaltero.bean.ProcedureQcDetail
import com.jaltero.bean.ProcedureProductDetail
import com.jaltero.bean.RepairTaskDetail
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import com.jaltero.bean.ProcessRecordDetail
import com.jaltero.bean.ProcessRecordItem
import com.jaltero.bean.ProcurementDetail
import com.jaltero.bean.ProcurementItem
import com.jaltero.bean.ProcurementQcItem
import com.jaltero.bean.ProductListItem
import com.jaltero.bean.QcHistory
import com.jaltero.bean.QcTaskSet
import com.jaltero.bean.Staff
import com.jaltero.bean.StatisticItem
import com.jaltero.bean.StockBatch
import com.jaltero.bean.SystemConfig
import com.jaltero.bean.Tag
import com.jaltero.ncbase.service.model.UploadKeyModel
import com.jaltero.bean.Warehouse
import com.jaltero.modules.statistic.entities.ProcedureBean
import com.jaltero.modules.index.entitties.IndexTaskEntity
import com.jaltero.modules.inventory.entities.InventoryLocationDetailResponse
import com.jaltero.modules.inventory.entities.InventoryParam
import com.jaltero.modules.inventory.entities.InventoryTaskSize
import com.jaltero.modules.inventory.entities.JobBookingDetailBean
import com.jaltero.modules.inventory.entities.PolyMaterialPreparationBean
import com.jaltero.modules.inventory.entities.PurchaseInspectInDetailBean
import com.jaltero.modules.inventory.entities.PurchaseInspectInParam
import com.jaltero.modules.inventory.entities.StockBatchItem
import com.jaltero.modules.inventory.entities.StockTaskBean
import com.jaltero.modules.inventory.entities.StockTaskFilterBean
import com.jaltero.modules.inventory.salesout.entities.InventoryInfoResponse
import com.jaltero.modules.inventory.salesout.entities.SalesOutProductViewResponse
import com.jaltero.modules.inventory.salesout.entities.SalesOutTaskViewResponse
import com.jaltero.modules.inventory.salesout.entities.StockOutBillItem
import com.jaltero.modules.inventory.salesout.entities.StockOutResult
import com.jaltero.modules.order.entities.ApprovalProcesses
import com.jaltero.modules.order.entities.CreateOrderParam
import com.jaltero.modules.order.entities.OperationLogBean
import com.jaltero.modules.order.entities.OrderProcessAuditParam
import com.jaltero.modules.order.entities.ProductPriceAndTaxrate
import com.jaltero.modules.order.pendingdelivery.entities.PendingDeliveryResponse
import com.jaltero.modules.order.pendingreceive.entities.PendingReceiveItem
import com.jaltero.modules.order.pendingreceive.entities.TakeDeliveryRequest
import com.jaltero.modules.procedure.entities.ConsumeMaterialBean
import com.jaltero.modules.procedure.entities.MachineBean
import com.jaltero.modules.procedure.entities.MachineGroups
import com.jaltero.modules.procedure.entities.ProcedureEntity
import com.jaltero.modules.procedure.entities.SnRecordsBean
import com.jaltero.modules.productiontask.entities.AssignWorkHisBean
import com.jaltero.modules.productiontask.entities.DispatchMachineParam
import com.jaltero.modules.productiontask.entities.ItemBill
import com.jaltero.modules.productiontask.entities.MaterialHistoryBean
import com.jaltero.modules.productiontask.entities.OrderCompleteCheckBean
import com.jaltero.modules.productiontask.entities.OrderProgressBean
import com.jaltero.modules.productiontask.entities.PlanMaterialBean
import com.jaltero.modules.productiontask.entities.ProductOpLogBean
import com.jaltero.modules.productiontask.entities.ProductionBean
import com.jaltero.modules.productiontask.entities.QcHistoryBean
import com.jaltero.modules.productiontask.entities.QcStandardItem
import com.jaltero.modules.productiontask.entities.ReDispatchMachineParam
import com.jaltero.modules.productiontask.entities.ScanProductionOrderBean
import com.jaltero.modules.productiontask.entities.SemiFinishBean
import com.jaltero.modules.productiontask.entities.WorkshopWarehouseBean
import com.jaltero.modules.productiontask.worker.AssignWorkHistoryWorker
import com.jaltero.modules.productiontask.worker.QcHistoryWorker
import com.jaltero.modules.productiontask.worker.ReturnMaterialWorker
import com.jaltero.modules.productiontask.worker.SemiFinishInWorker
import com.jaltero.ncbase.network.ResultData

import io.reactivex.Observable

import java.math.BigDecimal
import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the configured base
 * URL and drops any path the base URL carries. A Query or Field argument passed as null is left
 * out of the request entirely. A null bound to a Path segment makes Retrofit throw when the call
 * is built, before anything is sent. Kotlin default arguments here are filled in only for Kotlin
 * callers, so a Java caller must pass every argument.
 */
interface ApiService {

    /**
     * Pages with pageNum and pageSize as Long values rather than the start and length pairs most
     * other lists use. A null searchNumber removes the filter from the URL.
     */
    @GET("/api/wip/numbers")
    fun getProductions(
        @Query("searchNumber") searchNumber: String?,
        @Query("pageNum") page: Long,
        @Query("pageSize") pageSize: Long
    ): Observable<DataResp<ArrayList<ProductionBean>>>

    /**
     * Sends phone, password and a numeric type as form fields. The from=android query is fixed in
     * the path, so it goes out with every call alongside the form body.
     */
    @FormUrlEncoded
    @POST("/api/user-center/auth?from=android")
    fun auth(@Field("phone") phone: String,
             @Field("password") password: String,
             @Field("type") type: Int
    ): Observable<DataResp<AuthUser>>


    /**
     * Uses the same fixed from=android query and the same AuthUser result as auth. The scanned
     * code takes the place of phone and password.
     */
    @FormUrlEncoded
    @POST("/api/user-center/auth/qrcode?from=android")
    fun qrcodeAuth(@Field("code") code: String, @Field("type") type: Int): Observable<DataResp<AuthUser>>

    /**
     * Sign-out is a bare GET. Its payload type is Any, so callers can rely only on the DataResp
     * wrapper to learn the outcome.
     */
    @GET("/api/user-center/auth/quit")
    fun quit(): Observable<DataResp<Any>>

    /**
     * Creates a group from its name alone, sent as a form field on a PUT. The reply carries the
     * created MachineGroups entry.
     */
    @FormUrlEncoded
    @PUT("/api/machineBoard/addMachineGroup")
    fun addMachineGroup(
        @Field("name") name: String
    ): Observable<DataResp<MachineGroups>>

    /**
     * Takes the group id as a DELETE query parameter. Passing null omits id from the URL rather
     * than sending an empty value.
     */
    @DELETE("/api/machineBoard/deleteMachineGroup")
    fun deleteMachineGroup(
        @Query("id") id: Int?
    ): Observable<DataResp<Any>>

    /**
     * Hands the whole reordering to the server as one pre-built string in the paramJson field. The
     * caller must serialise the move before calling.
     */
    @FormUrlEncoded
    @POST("/api/machineBoard/moveLocationInGroup")
    fun moveLocationInGroup(
        @Field("paramJson") json: String
    ): Observable<DataResp<Any>>

    /**
     * Posts the group ids, position number and machine id as form fields. Any of them that is null
     * is dropped from the body, so the server sees it as absent rather than empty.
     */
    @FormUrlEncoded
    @POST("/api/machineBoard/moveMachineLocation")
    fun moveMachineLocation(
        @Field("groupId") groupId: Int?,
        @Field("number") number: Int?,
        @Field("id") id: Int?,
        @Field("originGroupId") originGroupId: Int?
    ): Observable<DataResp<Any>>

    /**
     * Posts to the group-rename path: id selects the group and name is the new text. A null id is
     * dropped from the form.
     */
    @FormUrlEncoded
    @POST("/api/machineBoard/updateMachineGroupName")
    fun updateMachineName(
        @Field("id") id: Int?,
        @Field("name") name: String
    ): Observable<DataResp<Any>>

    /**
     * Returns every machine group in one response, with no paging.
     */
    @GET("/api/machineBoard/getAllMachineGroups")
    fun getMachineGroups(): Observable<DataResp<ArrayList<MachineGroups>>>

    /**
     * Filters locations by groupId when it is non-null; with null the parameter is absent from the
     * URL.
     */
    @GET("/api/machineBoard/getMachineLocationList")
    fun getMachineLocationList(
        @Query("groupId") groupId: Int?
    ): Observable<DataResp<ArrayList<MachineBean>>>

    /**
     * Reads a static update descriptor at the host root. The body parses straight into ForceUpdate
     * with no DataResp wrapper, so the usual envelope fields are not present on this result.
     */
    @GET("/app_android_update.json")
    fun forceUpdate(

    ): Observable<ForceUpdate>

    /**
     * Pages the bill log with start and length. The required Long liuzhuanId picks whose log is
     * read.
     */
    @GET("/api/m/bill/getBillLogs/v1")
    fun getProductLog(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("liuzhuanId") liuzhuanId: Long
    ): Observable<DataResp<ArrayList<ProductOpLogBean>>>

    /**
     * Reads an UploadKeyModel from the image endpoint. This is one of the calls wrapped in
     * ResultData rather than DataResp.
     */
    @GET("/api/image")
    fun getUploadInfo(): Observable<ResultData<UploadKeyModel>>

    /**
     * Takes no parameters and returns List<Staff>. It differs from qcStaffs only by path.
     */
    @GET("/api/user-center/staff/productionStaffs")
    fun productionStaffs(): Observable<DataResp<List<Staff>>>

    /**
     * Returns the same List<Staff> type as productionStaffs, from the QC staff path.
     */
    @GET("/api/user-center/staff/productionQcStaffs")
    fun qcStaffs(): Observable<DataResp<List<Staff>>>

    /**
     * Checks a module's mapping version. alias and version are both required strings, and the
     * untyped payload leaves the DataResp wrapper as the only result.
     */
    @GET("/api/mobile-center/menu/checkMappingVersionByModuleAlias")
    fun checkModuleVersion(
        @Query("alias") alias: String,
        @Query("mappingVersion") version: String
    ): Observable<DataResp<Any>>

    /**
     * Every argument has a default, and all but start and length default to null. A Kotlin call
     * with no arguments therefore sends only start=0 and length=30. For example,
     * getMaterialItems(search = "bolt", start = 30) adds search=bolt and start=30 while length
     * stays 30. The filters text is passed under the filters key as one string, and the body
     * parses straight into MaterialModel.
     */
    @GET("/api/item/products/match")
    fun getMaterialItems(
        @Query("customerId") customerId: Long? = null,
        @Query("supplierId") supplierId: Long? = null,
        @Query("currencyType") currencyType: Int? = null,
        @Query("orderType") orderType: Int? = null,
        @Query("itemType") itemType: Int? = null,
        @Query("filters") attrs: String? = null,
        @Query("search") search: String? = null,
        @Query("category") category: Long? = null,
        @Query("start") start: Int = 0,
        @Query("length") length: Int = 30
    ): Observable<MaterialModel>

    /**
     * Posts PurchaseInspectInParam as the body to the same path that getPurchaseInspectInList
     * reads with GET.
     */
    @POST("/api/inventory/v1/tasks/procurementQcReceive")
    fun confirmPurchaseInspectIn(@Body params: PurchaseInspectInParam): Observable<DataResp<Any>>

    // 销售出库需求
    @GET("/api/inventory/v1/tasks/orderOut/customers")
    fun getSalesOutFilterList(
        @Query("customerName") customerName: String?
    ): Observable<StockTaskFilterBean>

    /**
     * sort_order and sort_type default to desc and create_time, but both are nullable, so an
     * explicit null removes that sort key from the URL. customerIds is a single string, so the
     * caller joins several ids itself. The result is a bare StockTaskBean rather than a DataResp.
     */
    @GET("/api/inventory/v1/tasks/orderOut")
    fun getSalesOutTaskList(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("sort_order") sort_order: String? = "desc",
        @Query("sort_type") sort_type: String? = "create_time",
        @Query("orderNumber") orderNumber: String?,
        @Query("customerIds") customerIds: String?,
        @Query("itemCode") itemCode: String?
    ): Observable<StockTaskBean>

    /**
     * searchMap is marked encoded, so Retrofit places it in the URL exactly as given and the
     * caller must percent-encode reserved characters first. The sort defaults are non-null here,
     * so create_time and desc are always sent unless the caller replaces them.
     */
    @GET("/api/inventory/v1/tasks/orderOutByItemForApp")
    fun getSalesOutProductView(
        @Query(value = "searchMap", encoded = true)
        search: String = "",
        @Query("sort_type") sortType: String = "create_time",
        @Query("sort_order") sortOrder: String = "desc"
    ): Observable<SalesOutProductViewResponse>

    /**
     * Has the same query shape and defaults as getSalesOutProductView. It reads the task-grouped
     * view into SalesOutTaskViewResponse.
     */
    @GET("/api/inventory/v1/tasks/orderOutByTaskForApp")
    fun getSalesOutTaskView(
        @Query(value = "searchMap", encoded = true)
        search: String = "",
        @Query("sort_type") sortType: String = "create_time",
        @Query("sort_order") sortOrder: String = "desc"
    ): Observable<SalesOutTaskViewResponse>

    /**
     * Posts the chosen sales-out rows as an InventoryParam body to the path the task list is read
     * from.
     */
    @POST("/api/inventory/v1/tasks/orderOut")
    fun confirmSalesOut(@Body params: InventoryParam): Observable<DataResp<Any>>

    /**
     * Removes one sales-out batch. batchId travels in the query string, and null omits it.
     */
    @DELETE("/api/inventory/v1/tasks/orderOut")
    fun deleteSalesOutTask(@Query("batchId") batchId: Long?): Observable<DataResp<Any>>

    // 销售退货
    @GET("/api/inventory/v1/tasks/orderReturn/customers")
    fun getSalesReturnInFilterList(
        @Query("customerName") customerName: String?
    ): Observable<StockTaskFilterBean>

    /**
     * Uses the same paging, nullable sort defaults and filters as getSalesOutTaskList, under the
     * orderReturn path.
     */
    @GET("/api/inventory/v1/tasks/orderReturn")
    fun getSalesReturnInTaskList(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("sort_order") sort_order: String? = "desc",
        @Query("sort_type") sort_type: String? = "create_time",
        @Query("orderNumber") orderNumber: String?,
        @Query("customerIds") customerIds: String?,
        @Query("itemCode") itemCode: String?
    ): Observable<StockTaskBean>

    /**
     * Confirms a return with the InventoryParam body type that the sales-out and purchase-receipt
     * confirmations also use.
     */
    @POST("/api/inventory/v1/tasks/orderReturn")
    fun confirmSalesReturnIn(@Body params: InventoryParam): Observable<DataResp<Any>>

    // 采购退货
    @GET("/api/inventory/v1/tasks/procurementReturn/suppliers")
    fun getPurchaseReturnOutFilterList(
        @Query("supplierName") supplierName: String?
    ): Observable<StockTaskFilterBean>

    /**
     * Has no sort arguments. The Kotlin parameter customerIds is sent under the supplierIds key.
     */
    @GET("/api/inventory/v1/tasks/procurementReturn")
    fun getPurchaseReturnOutList(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("orderNumber") orderNumber: String?,
        @Query("supplierIds") customerIds: String?,
        @Query("itemCode") itemCode: String?
    ): Observable<StockTaskBean>

    /**
     * Posts InventoryParam to the purchase-return list's own path.
     */
    @POST("/api/inventory/v1/tasks/procurementReturn")
    fun confirmPurchaseReturnOut(@Body params: InventoryParam): Observable<DataResp<Any>>

    /**
     * Sends the QC batch list query as a form POST rather than a GET. supplierIds and tagIds are
     * single caller-built strings, filter is an Int code, and any null optional field is dropped
     * from the body.
     */
    @FormUrlEncoded
    @POST("/api/procurement_qc/batch")
    fun procurementQcList(
        @Field("search") search: String?,
        @Field("supplierIds") supplierIds: String?,
        @Field("tagIds") tagIds: String?,
        @Field("filter") filter: Int?,
        @Field("sort_type") sortType: String?,
        @Field("sort_order") sortOrder: String?,
        @Field("start") start: Int,
        @Field("length") length: Int
    ): Observable<DataResp<List<ProcurementQcItem>>>

    /**
     * Reads one inspection execution by a required executionId. The response is a bare
     * PurchaseInspectInDetailBean.
     */
    @GET("/api/procurement_qc/qc_execution/detail")
    fun getPurchaseInspectInDetail(@Query("executionId") executionId: Long): Observable<PurchaseInspectInDetailBean>

    /**
     * Pages inspected purchase lines awaiting receipt; confirmPurchaseInspectIn posts to this same
     * path. orderNumber and itemCode are dropped when null.
     */
    @GET("/api/inventory/v1/tasks/procurementQcReceive")
    fun getPurchaseInspectInList(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("orderNumber") orderNumber: String?,
        @Query("itemCode") itemCode: String?
    ): Observable<StockTaskBean>

    /**
     * isApproval is always sent, as the text true or false. isReject and auditMsg are nullable and
     * go out only when non-null.
     */
    @FormUrlEncoded
    @POST("/api/procurement/procurementOrderAudit")
    fun commitProcurementAudit(
        @Field("procurementOrderId") procurementOrderId: Long,
        @Field("isApproval") isApproval: Boolean,
        @Field("isReject") isReject: Boolean?,
        @Field("auditMsg") auditMsg: String?
    ): Observable<DataResp<Any>>

    /**
     * Finance-stage counterpart of commitProcurementAudit, with the same four fields and the same
     * null handling.
     */
    @FormUrlEncoded
    @POST("/api/procurement/procurementOrderFinanceAudit")
    fun financeProcurementAudit(
        @Field("procurementOrderId") procurementOrderId: Long,
        @Field("isApproval") isApproval: Boolean,
        @Field("isReject") isReject: Boolean?,
        @Field("auditMsg") auditMsg: String?
    ): Observable<DataResp<Any>>

    /**
     * Reads production progress for one order. A null orderId leaves the query without that key.
     */
    @GET("/api/order/production/statV2")
    fun getOrderProgress(
        @Query("orderId") orderId: Long?
    ): Observable<DataResp<OrderProgressBean>>

    /**
     * length precedes start in this argument list, so positional Kotlin calls must follow that
     * order. The sort defaults are non-null and are always sent unless replaced.
     */
    @GET("/api/inventory/v1/tasks/procurementReceive")
    fun getPurchaseInList(
        @Query("orderNumber") orderNumber: String?,
        @Query("supplierIds") supplierIds: String?,
        @Query("itemCode") itemCode: String?,
        @Query("length") length: Int,
        @Query("start") start: Int,
        @Query("sort_order") sort_order: String = "desc",
        @Query("sort_type") sort_type: String = "create_time"
    ): Observable<StockTaskBean>

    /**
     * Takes the same parameters as getPurchaseInList but reads the item-grouped view.
     * multiPurchase posts to this same path.
     */
    @GET("/api/inventory/v1/tasks/procurementReceive/groupByItem")
    fun getPurchaseInListGroupByItem(
        @Query("orderNumber") orderNumber: String?,
        @Query("supplierIds") supplierIds: String?,
        @Query("itemCode") itemCode: String?,
        @Query("length") length: Int,
        @Query("start") start: Int,
        @Query("sort_order") sort_order: String = "desc",
        @Query("sort_type") sort_type: String = "create_time"
    ): Observable<StockTaskBean>

    /**
     * Returns supplier filter options for the purchase-receipt pool, narrowed by supplierName when
     * it is given.
     */
    @GET("/api/inventory/v1/tasks/procurementReceive/suppliers")
    fun getPurchaseInFilterList(@Query("supplierName") supplierName: String?): Observable<StockTaskFilterBean>

    /**
     * Confirms receipts chosen from the per-task list by posting to the path getPurchaseInList
     * reads.
     */
    @POST("/api/inventory/v1/tasks/procurementReceive")
    fun purchaseInNew(@Body params: InventoryParam): Observable<DataResp<Any>>

    /**
     * Confirms receipts chosen from the per-item view at the groupByItem path.
     */
    @POST("/api/inventory/v1/tasks/procurementReceive/groupByItem")
    fun multiPurchase(@Body params: InventoryParam): Observable<DataResp<Any>>

    /**
     * Deletes a receipt task batch, with batchId in the query string.
     */
    @DELETE("/api/inventory/v1/tasks/procurementReceive")
    fun deleteProcurementOrderTask(@Query("batchId") batchId: Long?): Observable<DataResp<Any>>

    /**
     * Sends the category id as a nullable String under category_id, unlike the Long ids used
     * elsewhere in this interface.
     */
    @GET("/api/item/m/productList")
    fun products(
        @Query("category_id") id: String?,
        @Query("search") search: String?,
        @Query("start") start: Int,
        @Query("length") length: Int
    ): Observable<DataResp<List<ProductListItem>>>

    /**
     * Posts the same CreateOrderParam body type as createOrderFree and modifyOrder. The three
     * methods differ only by path.
     */
    @POST("/api/order/v2/create")
    fun createOrder(@Body params: CreateOrderParam): Observable<DataResp<Any>>

    /**
     * Uses the free path with the same body type as createOrder.
     */
    @POST("/api/order/v2/free")
    fun createOrderFree(@Body params: CreateOrderParam): Observable<DataResp<Any>>

    /**
     * Reuses CreateOrderParam for edits at the modify path.
     */
    @POST("/api/order/v2/modify")
    fun modifyOrder(@Body params: CreateOrderParam): Observable<DataResp<Any>>

    /**
     * itemQuantityList is marked encoded and is placed in the URL as given, so any list text the
     * caller builds must already be percent-encoded. The result is a list of
     * ProductPriceAndTaxrate.
     */
    @GET("/api/item/productPrice/getProductsPriceList")
    fun getProductsPriceList(
        @Query("currencyTypeId") currencyTypeId: Int?,
        @Query(value = "itemQuantityList", encoded = true) itemQuantityList: String?,
        @Query("customerId") customerId: Long?
    ): Observable<DataResp<List<ProductPriceAndTaxrate>>>

    /**
     * Requires both orderId and the Int type code, unlike most order calls where the id is
     * nullable. start and length page the log.
     */
    @GET("/api/operationLog/getOperationLogs/v1")
    fun getOperationLogs(
        @Query("orderId") orderId: Long,
        @Query("type") type: Int,
        @Query("start") start: Int,
        @Query("length") length: Int
    ): Observable<DataResp<List<OperationLogBean>>>

    /**
     * Reads full order detail by orderId into OrderDetailV1.
     */
    @GET("/api/order/orderDetail/v1")
    fun orderDetail(
        @Query("orderId") orderId: Long?
    ): Observable<DataResp<OrderDetailV1>>

    /**
     * Returns the inventory and delivery records of one order as a DeliveryRecordV1.
     */
    @GET("/api/inventoryDelivery/inventoryAndDeliveryRecord")
    fun orderDeliveryRecord(
        @Query("orderId") orderId: Long?
    ): Observable<DataResp<DeliveryRecordV1>>

    /**
     * order_id and order_type are both optional and are dropped when null.
     */
    @GET("/api/payments")
    fun receiveMoneyRecord(
        @Query("order_id") orderId: Long?,
        @Query("order_type") orderType: Int?
    ): Observable<DataResp<OrderReceiveMoney>>

    /**
     * Returns a server-issued order number as a plain string payload.
     */
    @GET("/api/order/number")
    fun orderNumber(): Observable<DataResp<String>>

    /**
     * This parameterless overload parses order staff as Customer items. The one-argument overload
     * below is a separate endpoint with a different result type.
     */
    @GET("/api/order/staffs")
    fun orderStaffs(): Observable<DataResp<List<Customer>>>

    /**
     * customerId fills the path, so a null here makes Retrofit throw before any request is sent.
     */
    @GET("/api/staffs/CustomerAuth/{id}")
    fun orderStaffs(@Path("id") customerId: Long?): Observable<DataResp<List<Staff>>>

    /**
     * Every argument is nullable and is dropped from the URL when null. filter and
     * productionStates are strings the caller assembles.
     */
    @GET("/api/order/getOrders/v1")
    fun orders(
        @Query("searchCustomerId") customerId: Long?,
        @Query("searchOrderNumber") search: String?,
        @Query("filter") filter: String?,
        @Query("productionStates") productionState: String?,
        @Query("start") start: Int?,
        @Query("length") length: Int?,
        @Query("sort_type") sortType: String?,
        @Query("sort_order") sortOrder: String?
    ): Observable<DataResp<List<OrderItem>>>

    /**
     * Packs the selected orders into one orders form field, a pattern the finance, receive-confirm
     * and finish steps repeat. This method posts to ordersAudit, whereas commitOrderAudit posts to
     * orderAudit.
     */
    @FormUrlEncoded
    @POST("/api/order/ordersAudit")
    fun orderAudit(@Field("orders") orders: String?): Observable<DataResp<Any>>

    /**
     * Finance-audit step, using the same single orders field.
     */
    @FormUrlEncoded
    @POST("/api/order/orderFinanceAudit")
    fun financeOrderAudit(@Field("orders") orders: String?): Observable<DataResp<Any>>

    /**
     * Receive-confirm step, using the same single orders field.
     */
    @FormUrlEncoded
    @POST("/api/order/orderConfirmReceive")
    fun receiveConfirmOrderAudit(@Field("orders") orders: String?): Observable<DataResp<Any>>

    /**
     * Finish step, using the same single orders field.
     */
    @FormUrlEncoded
    @POST("/api/order/orderAuditFinish")
    fun finishOrderAudit(@Field("orders") orders: String?): Observable<DataResp<Any>>

    /**
     * The v2 PUT stages carry an OrderProcessAuditParam body instead of the orders form field.
     */
    @PUT("/api/order/v2/orderAudit")
    fun financeOrderProcessAudit(@Body params: OrderProcessAuditParam): Observable<DataResp<Any>>

    /**
     * Finish stage in the v2 body form.
     */
    @PUT("/api/order/v2/orderAuditFinish")
    fun orderAuditFinish(@Body params: OrderProcessAuditParam): Observable<DataResp<Any>>

    /**
     * Receive-confirm stage in the v2 body form.
     */
    @PUT("/api/order/v2/orderConfirmReceive")
    fun orderConfirmReceive(@Body params: OrderProcessAuditParam): Observable<DataResp<Any>>

    /**
     * Posts the orders field to the singular orderAudit path.
     */
    @FormUrlEncoded
    @POST("/api/order/orderAudit")
    fun commitOrderAudit(@Field("orders") orders: String?): Observable<DataResp<Any>>

    /**
     * Sends orderId as a query parameter on a POST that has no body. The payload is untyped.
     */
    @POST("/api/order/checkAbandon")
    fun checkAbadonOrder(@Query("orderId") orderId: Long): Observable<DataResp<Any>>

    /**
     * abandon_records is a non-null Boolean, so it is always sent as the text true or false next
     * to the orders string.
     */
    @FormUrlEncoded
    @POST("/api/order/orderAuditRevoke")
    fun revokeCommitOrder(
        @Field("orders") orders: String?,
        @Field("abandon_records") abandonOrders: Boolean
    ): Observable<DataResp<Any>>

    /**
     * Finance-stage revoke, with the same two fields as revokeCommitOrder.
     */
    @FormUrlEncoded
    @POST("/api/order/orderFinanceAuditRevoke")
    fun revokeFinanceOrder(
        @Field("orders") orders: String?,
        @Field("abandon_records") abandonOrders: Boolean
    ): Observable<DataResp<Any>>

    /**
     * v2 finish revoke, carried in an OrderProcessAuditParam body.
     */
    @PUT("/api/order/v2/orderAuditFinishRevoke")
    fun orderAuditFinishRevoke(@Body params: OrderProcessAuditParam): Observable<DataResp<Any>>

    /**
     * v2 receive-confirm revoke, carried in the same body type.
     */
    @PUT("/api/order/v2/orderConfirmReceiveRevoke")
    fun orderConfirmReceiveRevoke(@Body params: OrderProcessAuditParam): Observable<DataResp<Any>>

    /**
     * Form-based receive-confirm revoke, with only the orders field.
     */
    @FormUrlEncoded
    @POST("/api/order/orderConfirmReceiveRevoke")
    fun revokeReceiveConfirmOrder(@Field("orders") orders: String?): Observable<DataResp<Any>>

    /**
     * Form-based finish revoke, with only the orders field.
     */
    @FormUrlEncoded
    @POST("/api/order/orderAuditFinishRevoke")
    fun revokeFinishOrde(@Field("orders") orders: String?): Observable<DataResp<Any>>

    /**
     * Links bills to an order through a PUT form. billIds is a required single string, so the
     * caller joins the ids, and a null orderId drops that field.
     */
    @FormUrlEncoded
    @PUT("/api/order/v2/bill/association")
    fun linkProductionRequest(
        @Field("orderId") orderid: Long?,
        @Field("billIds") billIds: String,
    ): Observable<DataResp<Any>>

    /**
     * Reverses linkProductionRequest on the same path with DELETE, carrying orderId and billIds as
     * query parameters instead of form fields.
     */
    @DELETE("/api/order/v2/bill/association")
    fun cancelLinkRequest(
        @Query("orderId") orderId: Long?,
        @Query("billIds") billIds: String,
    ): Observable<DataResp<Any>>

    /**
     * Lists machines for one procedure id, or omits procedure_id when it is null.
     */
    @GET("/api/available_machines")
    fun getMachines(
        @Query("procedure_id") procedureId: Long?
    ): Observable<DataResp<List<MachineItem>>>

    /**
     * Returns the statistics list with no parameters.
     */
    @GET("/api/stats")
    fun chartList(): Observable<DataResp<List<StatisticItem>>>

    /**
     * Returns the home index entries with no parameters.
     */
    @GET("/api/m/v2/index")
    fun mainIndex(): Observable<DataResp<List<Index>>>

    /**
     * Returns the home task entries with no parameters.
     */
    @GET("/api/mobile-center/task")
    fun indexTasks(): Observable<DataResp<List<IndexTaskEntity>>>

    /**
     * Posts a single bill_id to the audit-tasks path; null omits the field.
     */
    @FormUrlEncoded
    @POST("/api/v2/audit_tasks")
    fun finishBill(@Field("bill_id") billId: Long?): Observable<DataResp<Any>>

    // 订单工单关联
    @GET("/api/bill/assemble_remainder_by_order")
    fun checkComplete(@Query("billId") billId: Long?): Observable<DataResp<OrderCompleteCheckBean>>

    /**
     * The id fills the path and must be non-null.
     */
    @GET("/api/bill/checkAbandon/{id}")
    fun checkAbandon(@Path("id") id: Long?): Observable<DataResp<Any>>

    /**
     * Uses a PUT form with a required abandon_reason string next to the bill id.
     */
    @FormUrlEncoded
    @PUT("/api/bill/state")
    fun abandonProductTask(
        @Field("bill_id") billId: Long?,
        @Field("abandon_reason") abandonReason: String
    ): Observable<DataResp<Any>>

    /**
     * multi_unit is a required Int and is sent on every call. billDetail maps to the same URL and
     * response type.
     */
    @GET("/api/bill/{id}")
    fun bill(@Path("id") id: Long?, @Query("multi_unit") multiUnit: Int): Observable<DataResp<BillDetail>>

    /**
     * Adds assembly data to a bill, passed as one caller-built assemble string.
     */
    @FormUrlEncoded
    @POST("/api/bill/assemble")
    fun addBillAssemble(@Field("bill_id") bill_id: Long, @Field("assemble") assemble: String): Observable<DataResp<Any>>

    /**
     * quantity is a Double sent through its toString, so 12.5 goes out as 12.5 and 1e7 goes out as
     * 1.0E7. tags is one caller-built string, and all four fields are required.
     */
    @FormUrlEncoded
    @PUT("/api/bill/assemble")
    fun editBillAssemble(
        @Field("assemble_id") assembleId: Long,
        @Field("quantity") quantity: Double,
        @Field("tags") tags: String,
        @Field("procedureId") procedureId: Long
    ): Observable<DataResp<Any>>

    /**
     * Deletes an assembly record, with assemble_id in the query string.
     */
    @DELETE("/api/bill/assemble")
    fun deleteBillAssemble(@Query("assemble_id") assembleId: Long): Observable<DataResp<Any>>

    /**
     * The Kotlin argument names differ from the query keys processingTaskId and ptProductionId.
     * Either key is dropped when its value is null.
     */
    @GET("/api/machineStatus/status")
    fun getProcedureMachineList(
        @Query("processingTaskId") procedureSectionId: Long?,
        @Query("ptProductionId") productsPSectionId: Long?
    ): Observable<DataResp<List<ProcedureMachineItem>>>

    /**
     * machineStatus is an Int code and comment is optional. Each null field is omitted from the
     * form.
     */
    @FormUrlEncoded
    @POST("/api/machineStatus/status")
    fun updateProcedureMachine(
        @Field("machineId") machineId: Long?,
        @Field("processingTaskId") procedurePSectionId: Long?,
        @Field("ptProductionId") productsPSectionId: Long?,
        @Field("machineStatus") machineStatus: Int?,
        @Field("comment") comment: String?
    ): Observable<DataResp<Any>>

    /**
     * Filters the paged status log by the same three ids that updateProcedureMachine sends.
     */
    @GET("/api/machineStatus/operateLogs")
    fun getProcedureMachineLogs(
        @Query("machineId") machineId: Long?,
        @Query("processingTaskId") procedurePSectionId: Long?,
        @Query("ptProductionId") productsPSectionId: Long?,
        @Query("start") start: Int?,
        @Query("length") length: Int?
    ): Observable<DataResp<List<ProcedureMachineLogItem>>>

    /**
     * qcMethod selects the method and is omitted when null, as is processingId.
     */
    @GET("/api/procedure_qc/record")
    fun procedureQcDetail(
        @Query("processingId") processingId: Long?,
        @Query("qcMethod") qcMethod: String?
    ): Observable<DataResp<ProcedureQcDetail>>

    /**
     * Returns PlanMaterialBean, the same type getPlanMaterials reads from a path-based URL.
     */
    @GET("/api/m/wip/materials/remain")
    fun consumeMaterial(@Query("workOrderId") workOrderId: Long): Observable<DataResp<PlanMaterialBean>>

    /**
     * Records consumption by posting a ConsumeMaterialBean body.
     */
    @POST("/api/m/wip/materials/consume")
    fun confirmConsumeMaterial(@Body params: ConsumeMaterialBean): Observable<DataResp<Any>>

    /**
     * orderId fills the path and is a non-null Long.
     */
    @GET("/api/m/wip/workOrders/{id}/planMaterials")
    fun getPlanMaterials(@Path("id") orderId: Long): Observable<DataResp<PlanMaterialBean>>

    /**
     * quantity is a BigDecimal sent through its toString, which keeps the scale, so 12.50 goes out
     * as 12.50. comments, attachments, qcExecutionItems and snQRCodeParams are caller-built
     * strings, and every null field is omitted from the form.
     */
    @FormUrlEncoded
    @POST("/api/processing/qc_execution")
    fun qcExecution(
        @Field("staff_id") staffId: Long?,
        @Field("processing_id") processingId: Long?,
        @Field("quantity") quantity: BigDecimal?,
        @Field("execution_type") type: Int?,
        @Field("comments") comments: String?,
        @Field("attachments") attachments: String?,
        @Field("multi_unit") multiUnit: Int?,
        @Field("qcMethod") qcMethod: String?,
        @Field("qcExecutionItems") executionItems: String?,
        @Field("snQRCodeParams") snCode: String?
    ): Observable<DataResp<Any>>

    /**
     * Reads QC history by processing id and method, with either key dropped when null.
     */
    @GET("/api/processing/qc_execution")
    fun qcHistory(
        @Query("processing_id") processingId: Long?,
        @Query("qcMethod") qcMethod: String?
    ): Observable<DataResp<List<QcHistory>>>

    /**
     * The Kotlin argument processingId is sent under the workOrderPtId key. The result is the same
     * QcHistory list type as qcHistory.
     */
    @GET("/api/workOrderPt/qcExecution")
    fun qcHistoryMulti(
        @Query("workOrderPtId") processingId: Long?
    ): Observable<DataResp<List<QcHistory>>>

    /**
     * The warehouse, execution and stock batch ids are optional and drop out when null.
     * batchNumber and comments are required strings.
     */
    @FormUrlEncoded
    @POST("/api/inventory_tasks/procedure_qc_task")
    fun procedureQcTask(
        @Field("execution_id") executionId: Long?,
        @Field("warehouse_id") warehouseId: Long?,
        @Field("stockBatchId") stockBatchId: Long?,
        @Field("batchNumber") batchNumber: String,
        @Field("comments") comments: String
    ): Observable<DataResp<Any>>

    /**
     * Every filter is nullable. multi_unit takes the Kotlin argument multi.
     */
    @GET("/api/qc_tasks")
    fun procedureQcTasks(
        @Query("procedure_id") procedureId: Long?,
        @Query("filter") filter: Int?,
        @Query("qcMethod") qcMethod: String?,
        @Query("multi_unit") multi: Int?,
        @Query("search") search: String?
    ): Observable<DataResp<QcTaskSet>>

    /**
     * records is one caller-built string of receipt lines, and comments is required even when
     * empty.
     */
    @FormUrlEncoded
    @POST("/api/inventory_tasks/purchase")
    fun purchaseIn(
        @Field("batch_id") batchId: Long?,
        @Field("comments") comments: String,
        @Field("records") records: String
    ): Observable<DataResp<Any>>

    /**
     * isQc is a required Int flag, sent as its decimal text.
     */
    @GET("/api/ProductsPSection/queryProcedureTaskProcedure")
    fun procedureList(@Query("isQc") isQc: Int): Observable<DataResp<List<ProcedureEntity>>>

    /**
     * Pages the procedures, searchable by text, with each argument dropped when null.
     */
    @GET("/api/procedures/data/data-auth")
    fun getProcedures(
        @Query("search") search: String?,
        @Query("start") start: Int?,
        @Query("length") length: Int?
    ): Observable<DataResp<List<ProcedureBean>>>

    /**
     * Takes date as a required string, paged by optional start and length.
     */
    @GET("/api/statistic/staff/processing")
    fun myMonthRecord(
        @Query("date") date: String,
        @Query("start") start: Int?,
        @Query("length") length: Int?
    ): Observable<DataResp<MyMonthRecord>>

    /**
     * The Kotlin itemId is sent as itemNumber. start_time and end_time are required strings.
     */
    @GET("/api/statistic/processings")
    fun myProcessRecord(
        @Query("itemNumber") itemId: String,
        @Query("start_time") startTime: String,
        @Query("end_time") endTime: String,
        @Query("start") start: Int?,
        @Query("length") length: Int?
    ): Observable<DataResp<List<ProcessRecordItem>>>

    /**
     * Reads one processing record's detail by processingId.
     */
    @GET("/api/statistic/processing")
    fun myProcessRecordDetail(@Query("processingId") processingId: Long?): Observable<DataResp<ProcessRecordDetail>>

    // 出入库新
    @FormUrlEncoded
    @POST("/api/inventory")
    fun newBuildStockInOut(
        @Field("operation") operation: Int,
        @Field("inventory_record") inventoryRecords: String?,
        @Field("attachments") attachments: String? = null,
        @Field("comments") comments: String? = null
    ): Observable<ResultData<String>>

    // 库存列表（按产品）
    @FormUrlEncoded
    @POST("/api/inventory/v2/inventory")
    fun inventoryProducts(
        @Field("warehouse_id") warehouseId: Long?,
        @Field("search_map") searchAttrs: String?,
        @Field("filters") filters: String?,
        @Field("filter") filter: String?,
        @Field("search") search: String?,
        @Field("start") start: Int,
        @Field("length") length: Int
    ): Observable<NewStockData>

    /**
     * Reads procurement detail, with id sent as procurementOrderId.
     */
    @GET("/api/procurement/procurementOrderDetail")
    fun procurementDetail(
        @Query("procurementOrderId") id: Long?
    ): Observable<DataResp<ProcurementDetail>>

    /**
     * Returns a server-issued procurement number as a plain string.
     */
    @GET("/api/procurement/number")
    fun procurementNumber(): Observable<DataResp<String>>

    /**
     * Posts sixteen form fields. products, specialPrice, extraPrice, attachFiles, comment and
     * deadLine are required strings, and hasMoreDeadLine is a required Int. The nullable ids,
     * currency and exchange_rate are dropped when null, and a Double exchange_rate of 6.5 is sent
     * as 6.5.
     */
    @FormUrlEncoded
    @POST("/api/procurement/createProcurementOrder")
    fun createProcurementOrder(
        @Field("customerId") customerId: Long?,
        @Field("orderNumber") orderNumber: String,
        @Field("hasSpecialPrice") hasSpecialPrice: Int?,
        @Field("specialPrice") specialPrice: String,
        @Field("invoiceType") invoiceType: Int?,
        @Field("products") products: String,
        @Field("comment") comment: String,
        @Field("deadLine") deadLine: String,
        @Field("attachFiles") attachFiles: String,
        @Field("extraPrice") extraPrice: String,
        @Field("customerAddressId") customerAddressId: Long?,
        @Field("currency") currency: Int?,
        @Field("exchange_rate") exchangeRate: Double?,
        @Field("hasMoreDeadLine") hasMoreDeadLine: Int,
        @Field("payConditionId") payConditionId: Long?,
        @Field("approvalProcessId") approvalProcessId: Long?
    ): Observable<DataResp<Any>>

    /**
     * Returns all payment conditions, unpaged.
     */
    @GET("/api/paymentsCondition/getPayConditions")
    fun getPayCondition(): Observable<DataResp<List<PayConditionItem>>>

    /**
     * Changes only the payment condition of a procurement order; either field is dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("/api/procurement/updateProcurementOrderInfo")
    fun modifyProcurementPayCondition(
        @Field("procurementOrderId") orderId: Long?,
        @Field("payConditionId") payConditionId: Long?
    ): Observable<DataResp<Any>>

    /**
     * key is a required string. The reply is wrapped in ResultData rather than DataResp.
     */
    @FormUrlEncoded
    @POST("/api/user-center/staff/updateHeadPortrait")
    fun modifyAvatar(
        @Field("key") key: String
    ): Observable<ResultData<Any>>

    /**
     * Sends both password values as required query parameters on a PUT with no body. The reply is
     * a ResultData.
     */
    @PUT("/api/user-center/auth/password")
    fun modifyPwd(
        @Query("password") password: String,
        @Query("new_password") newPassword: String
    ): Observable<ResultData<Any>>

    /**
     * Sends the caller's filter string as procurementOrderStatus and the Int type as
     * procurementOrderType. productIds is one caller-built string, and each argument is dropped
     * when null.
     */
    @GET("/api/procurement/getProcurementOrders")
    fun procurements(
        @Query("search") search: String?,
        @Query("procurementOrderStatus") filter: String?,
        @Query("procurementOrderType") type: Int?,
        @Query("sort_type") sortType: String?,
        @Query("sort_order") sortOrder: String?,
        @Query("productIds") productIds: String?,
        @Query("start") start: Int?,
        @Query("length") length: Int?
    ): Observable<DataResp<List<ProcurementItem>>>

    /**
     * specialPrice here is a nullable Double, whereas createProcurementOrder takes a String.
     * hasSpecialPrice and hasMoreDeadLine are required Ints.
     */
    @FormUrlEncoded
    @POST("/api/procurement/modifyProcurementOrder")
    fun modifyProcurement(
        @Field("procurementOrderId") procurementId: Long?,
        @Field("products") products: String,
        @Field("specialPrice") specialPrice: Double?,
        @Field("extraPrice") extraPrice: String,
        @Field("hasSpecialPrice") hasSpecialPrice: Int,
        @Field("procurementOrderId") procurementOrderId: Long?,
        @Field("customerId") customerId: Long?,
        @Field("customerAddressId") customerAddressId: Long?,
        @Field("payConditionId") payConditionId: Long?,
        @Field("hasMoreDeadLine") hasMoreDeadLine: Int,
        @Field("deadLine") deadLine: String,
        @Field("exchange_rate") exchangeRate: Double?
    ): Observable<DataResp<Any>>

    /**
     * isApproval defaults to true, so a plain call sends isApproval=true.
     */
    @FormUrlEncoded
    @POST("/api/procurement/procurementOrderAuditFinish")
    fun finishProcurementAudit(
        @Field("procurementOrderId") procurementOrderId: Long,
        @Field("isApproval") isApproval: Boolean = true
    ): Observable<DataResp<Any>>

    /**
     * Defaults isApproval to false, as do the finance and finish revocations below. The three
     * differ only by path.
     */
    @FormUrlEncoded
    @POST("/api/procurement/procurementOrderAuditRevoke")
    fun revokeCommitProcurement(
        @Field("procurementOrderId") procurementOrderId: Long,
        @Field("isApproval") isApproval: Boolean = false
    ): Observable<DataResp<Any>>

    /**
     * Finance-stage revocation, with the same false default as revokeCommitProcurement.
     */
    @FormUrlEncoded
    @POST("/api/procurement/procurementOrderFinanceAuditRevoke")
    fun revokeFinanceProcurement(
        @Field("procurementOrderId") procurementOrderId: Long,
        @Field("isApproval") isApproval: Boolean = false
    ): Observable<DataResp<Any>>

    /**
     * Finish-stage revocation, with the same false default as revokeCommitProcurement.
     */
    @FormUrlEncoded
    @POST("/api/procurement/procurementOrderAuditFinishRevoke")
    fun revokeFinishProcurement(
        @Field("procurementOrderId") procurementOrderId: Long,
        @Field("isApproval") isApproval: Boolean = false
    ): Observable<DataResp<Any>>

    /**
     * Parses the accessible warehouses into the pending-delivery Warehouse type. getWarehouse and
     * getWorkshopWarehouse read the same path with other parameters and result types.
     */
    @GET("/api/inventory/warehouse/data/data-auth")
    fun loadWarehouseList(): Observable<ResultData<List<com.jaltero.modules.order.pendingdelivery.entities.Warehouse>>>

    /**
     * length is required and comes first, start may be null, and every filter defaults to null
     * except type, which defaults to 1. For example, getInventoryStockBatch(20, 0, warehouseId =
     * 5) sends length=20, start=0, type=1 and warehouseId=5. The Kotlin itemId is sent as
     * rootItemId.
     */
    @GET("/api/inventory/stockBatch")
    fun getInventoryStockBatch(
        @Query("length") length: Int,
        @Query("start") start: Int?,
        @Query("batchId") batchId: Long? = null,
        @Query("type") type: Int? = 1,  // 期初和盘点类型;0-期初 1-盘点
        @Query("batchNumber") batchNumber: String? = null,
        @Query("warehouseId") warehouseId: Long? = null,
        @Query("rootItemId") itemId: String? = null,
        @Query("warehouseBinId") warehouseBinId: Long? = null
    ): Observable<DataResp<List<StockBatchItem>>>

    /**
     * All four arguments travel in the query string even though the method is POST. warehouseIds
     * is one caller-built string.
     */
    @POST("/api/inventory/stock_batch")
    fun inventoryBatches(
        @Query("warehouseIds") warehouseIds: String?,
        @Query("expiration_type") expirationType: Int?,
        @Query("start") start: Int,
        @Query("length") length: Int
    ): Observable<DataResp<List<StockBatch>>>


    /**
     * Every argument is optional and dropped when null. The result is wrapped in ResultData.
     */
    @GET("/api/enterprises/customers/data/data-auth")
    fun enterprises(
        @Query("search") search: String?,
        @Query("type") type: Int?,
        @Query("start") start: Int?,
        @Query("length") length: Int?
    ): Observable<ResultData<List<CustomerItem>>>

    /**
     * Has the same shape as enterprises at the suppliers path, returning the same CustomerItem
     * list type.
     */
    @GET("/api/enterprises/suppliers/data/data-auth")
    fun suppliers(
        @Query("search") search: String?,
        @Query("type") type: Int?,
        @Query("start") start: Int?,
        @Query("length") length: Int?
    ): Observable<ResultData<List<CustomerItem>>>

    /**
     * Lists the addresses of one customer; a null customer_id is omitted.
     */
    @GET("/api/enterprises/address/data/data-auth")
    fun orderAddress(
        @Query("customer_id") customerId: Long?
    ): Observable<DataResp<List<OrderAddress>>>

    /**
     * Reads one area; a null id omits the parameter.
     */
    @GET("/api/area")
    fun getArea(
        @Query("id") id: Int?
    ): Observable<DataResp<Area>>

    /**
     * All text fields are required strings. The four region ids are optional Ints dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("/api/enterprises/address")
    fun addCustomerAddress(
        @Field("customer_id") customerId: Long?,
        @Field("label") label: String,
        @Field("address") address: String,
        @Field("contacts") contacts: String,
        @Field("mobile") mobile: String,
        @Field("phone") phone: String,
        @Field("country_id") countryId: Int?,
        @Field("province_id") provinceId: Int?,
        @Field("city_id") cityId: Int?,
        @Field("district_id") districtId: Int?,
        @Field("calling_code") callingCode: String
    ): Observable<DataResp<Any>>

    /**
     * label, address, contacts and mobile are marked encoded, so Retrofit writes them into the
     * form body as given and the caller must percent-encode them. phone and calling_code are
     * encoded by Retrofit. For example, an unencoded label of A&B would split into a second form
     * field at the ampersand.
     */
    @FormUrlEncoded
    @PUT("/api/enterprises/address")
    fun updateCustomerAddress(
        @Field("address_id") addressId: Long?,
        @Field(value = "label", encoded = true) label: String,
        @Field(value = "address", encoded = true) address: String,
        @Field(value = "contacts", encoded = true) contacts: String,
        @Field(value = "mobile", encoded = true) mobile: String,
        @Field("phone") phone: String,
        @Field("country_id") countryId: Int?,
        @Field("province_id") provinceId: Int?,
        @Field("city_id") cityId: Int?,
        @Field("district_id") districtId: Int?,
        @Field("calling_code") callingCode: String
    ): Observable<DataResp<Any>>

    /**
     * Deletes an address, with address_id in the query string.
     */
    @DELETE("/api/enterprises/address")
    fun deleteCustomerAddress(
        @Query("address_id") addressId: Long?
    ): Observable<DataResp<Any>>

    /**
     * Abandons a procurement order by its id in the form.
     */
    @FormUrlEncoded
    @POST("/api/procurement/procurementOrderAbandon")
    fun abandonProcurement(
        @Field("procurementOrderId") procurementId: Long?
    ): Observable<DataResp<Any>>

    /**
     * Reads an order by id through the order-detail path but parses the reply as
     * ProcurementDetail.
     */
    @GET("/api/order/orderDetail/v1?")
    fun freeCustomerProcurementDetail(@Query("orderId") id: Long?): Observable<DataResp<ProcurementDetail>>

    /**
     * Posts eleven form fields to the createOrder path. Only customerId, customerAddressId,
     * hasSpecialPrice and invoiceType may be null.
     */
    @FormUrlEncoded
    @POST("/api/order/createOrder")
    fun freeCustomerCreateProcurementOrder(
        @Field("customerId") customerId: Long?,
        @Field("comment") comment: String,
        @Field("customerAddressId") customerAddressId: Long?,
        @Field("orderNumber") orderNumber: String,
        @Field("hasSpecialPrice") hasSpecialPrice: Int?,
        @Field("specialPrice") specialPrice: String,
        @Field("invoiceType") invoiceType: Int?,
        @Field("products") products: String,
        @Field("deadLine") deadLine: String,
        @Field("attachFiles") attachFiles: String,
        @Field("extraPrice") extraPrice: String
    ): Observable<DataResp<Any>>

    /**
     * Takes a required reason. type is a non-null Boolean and is always sent as true or false.
     */
    @FormUrlEncoded
    @POST("/api/receive/abandonInventory")
    fun abandonProcurementRecord(
        @Field("procurementOrderId") procurementId: Long?,
        @Field("inventoryBatchId") inventoryBatchId: Long?,
        @Field("deleteReason") deleteReason: String,
        @Field("type") type: Boolean
    ): Observable<DataResp<Any>>

    /**
     * Carries no reason, unlike abandonProcurementRecord, and returns a ResultData.
     */
    @FormUrlEncoded
    @POST("/api/receive/deleteInventory")
    fun deletePurchaseInventory(
        @Field("procurementOrderId") procurementOrderId: Long?,
        @Field("inventoryBatchId") inventoryBatchId: Long?
    ): Observable<ResultData<Any>>

    /**
     * Deletes a bill, with bill_id in the query string.
     */
    @DELETE("/api/bill")
    fun deleteBill(@Query("bill_id") billId: Long?): Observable<DataResp<Any>>

    /**
     * Reads the tags for a required Int type code.
     */
    @GET("/api/tags")
    fun tags(@Query("type") type: Int): Observable<DataResp<List<Tag>>>

    /**
     * tags is one caller-built string. type is the same code that tags() takes.
     */
    @FormUrlEncoded
    @POST("/api/tags/createTags")
    fun createTags(
        @Field("businessId") businessId: Long,
        @Field("type") type: Int,
        @Field("tags") tags: String
    ): Observable<DataResp<Any>>

    /**
     * Removes tags using the same three required fields as createTags.
     */
    @FormUrlEncoded
    @POST("/api/tags/deleteTags")
    fun deleteTags(
        @Field("businessId") businessId: Long,
        @Field("type") type: Int,
        @Field("tags") tags: String
    ): Observable<DataResp<Any>>

    /**
     * Every field is a required Long, and planStartTime and planEndTime go out as decimal text.
     */
    @FormUrlEncoded
    @POST("/api/procedureSection/updateProcedurePlanTime")
    fun changeProcedurePlanTime(
        @Field("id") id: Long,
        @Field("wipId") wipId: Long,
        @Field("procedureId") procedureId: Long,
        @Field("planStartTime") planStartTime: Long,
        @Field("planEndTime") planEndTime: Long
    ): Observable<DataResp<Any>>

    /**
     * needQc and qcAssigneeScopeType are Int codes, qcAssignees is one caller-built string, and
     * all six fields are required.
     */
    @FormUrlEncoded
    @POST("/api/procedureSection/updateWorkOrderProcedureQcNeed")
    fun changeQcStatus(
        @Field("workOrderProcedureId") id: Long,
        @Field("needQc") wipId: Int,
        @Field("qcPlanId") qcPlanId: Long,
        @Field("qcStandardId") qcStandardId: Long,
        @Field("qcAssignees") qcAssignees: String,
        @Field("qcAssigneeScopeType") qcAssigneeScopeType: Int
    ): Observable<DataResp<Any>>

    /**
     * Replaces the QC standard of a processing task; both ids are required.
     */
    @FormUrlEncoded
    @POST("/api/productionOrder/updateQcStandard")
    fun changeStandard(
        @Field("processingTaskId") processingTaskId: Long,
        @Field("qcStandardId") qcStandardId: Long
    ): Observable<DataResp<Any>>

    /**
     * supplierId and supplierName are dropped when null. The reply carries an Int payload rather
     * than Any.
     */
    @FormUrlEncoded
    @POST("/api/procedureSection/updateWorkOrderProcedureOutsourceInfo")
    fun updateWorkOrderProcedureOutsourceInfo(
        @Field("workOrderProcedureId") workOrderProcedureId: Long,
        @Field("workOrderId") workOrderId: Long,
        @Field("outsourcing") outsourcing: Int,
        @Field("supplierId") supplierId: Long?,
        @Field("supplierName") supplierName: String?
    ): Observable<DataResp<Int>>

    /**
     * The Kotlin recordId fills the qcPlanId path segment and must be non-null.
     */
    @DELETE("/api/qcJobBooking/rec/{qcPlanId}")
    fun deleteQcTaskHistory(@Path("qcPlanId") recordId: Long?): Observable<DataResp<Any>>

    /**
     * Deletes a work order's material task, with workOrderId in the query string.
     */
    @DELETE("/api/production/deleteMaterialTask")
    fun deleteMaterialTask(@Query("workOrderId") workOrderId: Long): Observable<DataResp<Any>>

    /**
     * Parses into the bean Warehouse type rather than the pending-delivery type that
     * loadWarehouseList uses.
     */
    @GET("/api/inventory/warehouse/data/data-auth")
    fun getWarehouse(@Query("authority") authority: Int): Observable<DataResp<List<Warehouse>>>

    /**
     * Shares the warehouse path. filter and authority default to fixed values that are sent unless
     * the caller replaces them, and search is omitted when null.
     */
    @GET("/api/inventory/warehouse/data/data-auth")
    fun getWorkshopWarehouse(
        @Query("length") length: Int,
        @Query("start") start: Int,
        @Query("search") search: String?,
        @Query("filter") filter: String = "22_02",
        @Query("authority") authority: Int = 1,
    ): Observable<DataResp<List<WorkshopWarehouseBean>>>

    /**
     * Assigns a warehouse to a work-order procedure; both ids are required.
     */
    @FormUrlEncoded
    @POST("/api/procedureSection/updateWorkOrderProcedureWarehouse")
    fun changeWorkshopWarehouse(
        @Field("workOrderProcedureId") workOrderProcedureId: Long,
        @Field("warehouseId") warehouseId: Long
    ): Observable<DataResp<Any>>

    /**
     * type defaults to 1. The result is wrapped in ResultData.
     */
    @GET("/api/approval/processes")
    fun getApprovalRocesses(@Query("type") type: Int = 1): Observable<ResultData<List<ApprovalProcesses>>>

    /**
     * Looks up an order from the scanned work-order number and item code, both required.
     */
    @GET("/api/production")
    fun getScanProductionOrder(
        @Query("workOrderNumber") workOrderNumber: String,
        @Query("itemCode") itemCode: String
    ): Observable<DataResp<ScanProductionOrderBean>>

    /**
     * batchIds is one string. When the caller omits it, the literal text [] is sent.
     */
    @GET("/api/inventory/m/saleOut/inventoryDetail")
    fun getInventoryInfoForProduct(
        @Query("batchIds") itemIds: String = "[]"
    ): Observable<InventoryInfoResponse>

    /**
     * Posts StockOutResult and returns a list of StockOutBillItem. confirmStockOut posts the same
     * body type to another path and returns a string payload.
     */
    @POST("/api/inventory/v1/tasks/multiOrderOutResultForApp")
    fun stockOut(@Body params: StockOutResult): Observable<DataResp<List<StockOutBillItem>>>

    /**
     * Shares the StockOutResult body type with stockOut.
     */
    @POST("/api/inventory/v1/tasks/multiOrderOutForApp")
    fun confirmStockOut(@Body params: StockOutResult): Observable<DataResp<String>>

    /**
     * Every argument is optional and dropped when null. The Kotlin codeOrName is sent under the
     * itemValue key.
     */
    @GET("/api/inventoryDelivery/recordList")
    fun pendingDeliveryList(
        @Query(value = "itemValue") codeOrName: String? = null,
        @Query(value = "customerIds") customerIds: String? = null,
        @Query(value = "start_time") startTime: String? = null,
        @Query(value = "end_time") endTime: String? = null,
        @Query(value = "start") start: Int? = null,
        @Query(value = "length") length: Int? = null
    ): Observable<ResultData<PendingDeliveryResponse>>

    /**
     * start and length default to 0 and 20. All filters go in the query string although the method
     * is POST.
     */
    @POST("/api/procurement/pending")
    fun pendingReceiveList(
        @Query("codeOrName") codeOrName: String? = null, // 供应商名称或订单编号
        @Query("start_time") startTime: String? = null,
        @Query("end_time") endTime: String? = null,
        @Query("supplierIds") supplierIds: String? = null,
        @Query("start") start: Int = 0,
        @Query("length") length: Int = 20
    ): Observable<ResultData<List<PendingReceiveItem>>>

    /**
     * Returns a server-issued logistics number as a string.
     */
    @GET("/api/inventoryDelivery/logisticsNumber")
    fun deliveryNumber(): Observable<ResultData<String>>

    /**
     * The outRecords and logisticsNumber form fields are required strings. The other four are
     * optional and dropped when null.
     */
    @FormUrlEncoded
    @POST("/api/inventoryDelivery/mergeOutInventory")
    fun requestDelivery(
        @Field("outRecords") deliveryRecords: String,
        @Field("logisticsNumber") deliveryOrderId: String,
        @Field("deliveryCompany") deliveryCompany: String? = null,
        @Field("deliveryOrderId") logisticsNumber: String? = null,
        @Field("comment") comment: String? = null,
        @Field("deliveryTime") deliveryTime: String? = null
    ): Observable<ResultData<String>>

    /**
     * The Headers annotation sets Content-Type and Accept to application/json for this call only.
     * TakeDeliveryRequest is written as the body by whichever converter the Retrofit instance
     * holds.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/receive/mergeApplyReceive")
    fun requestTakeDelivery(@Body body: TakeDeliveryRequest): Observable<ResultData<String>>

    /**
     * Returns the currency list from the system-config path.
     */
    @GET("/api/user-center/system-config/currencyInfo")
    fun multiCurrency(): Observable<DataResp<List<MultiCurrency>>>

    /**
     * Posts InventoryParam to the path that materialReturnListNew reads.
     */
    @POST("/api/inventory/v1/tasks/material")
    fun materialReturn(@Body params: InventoryParam): Observable<DataResp<Any>>

    /**
     * taskType is a required string. The other filters are dropped when null.
     */
    @GET("/api/inventory/v1/tasks/material")
    fun materialReturnListNew(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("itemCode") itemCode: String?,
        @Query("billIds") billIds: String?,
        @Query("billNumber") billNumber: String?,
        @Query("procedureIds") procedureIds: String?,
        @Query("taskType") taskType: String
    ): Observable<StockTaskBean>

    // 物料退料池-按物料
    @GET("/api/inventory/v1/tasks/materialOut/groupByItem")
    fun materialOutGroupByItem(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("billIds") billIds: String?,
        @Query("procedureIds") procedureIds: String?,
        @Query("batchIds") batchIds: String?,
        @Query("itemCode") itemCode: String?,
        @Query("billNumber") billNumber: String?
    ): Observable<PolyMaterialPreparationBean>

    /**
     * materialType is a required Int. The optional procedureName value comes from the Kotlin
     * argument workOrderNumber.
     */
    @GET("/api/inventory/v1/tasks/material/procedures")
    fun materialFilter(
        @Query("materialType") materialType: Int,
        @Query("procedureName") workOrderNumber: String? = null
    ): Observable<StockTaskFilterBean>

    /**
     * Posts InventoryParam to the path that materialOutGroupByItem reads.
     */
    @POST("/api/inventory/v1/tasks/materialOut/groupByItem")
    fun batchMaterialOut(@Body params: InventoryParam): Observable<DataResp<Any>>

    /**
     * Posts InventoryParam to the storage confirm path beside the list that getWipLists reads.
     */
    @POST("/api/inventory/workInProcess/storage/confirm")
    fun wipInConfirm(@Body params: InventoryParam): Observable<DataResp<Any>>

    /**
     * search has a default, so it is always present. length precedes start in the argument list.
     */
    @GET("/api/inventory/workInProcess/storage")
    fun getWipLists(
        @Query("billNumber") billNumber: String?,
        @Query("procedureIds") procedureIds: String?,
        @Query("search") search: String = "",
        @Query("length") length: Int,
        @Query("start") start: Int
    ): Observable<StockTaskBean>

    /**
     * Takes the same parameters and defaults as getWipLists, at the production task path.
     */
    @GET("/api/inventory/v1/tasks/production")
    fun getProductionInList(
        @Query("billNumber") billNumber: String?,
        @Query("procedureIds") procedureIds: String?,
        @Query("search") search: String = "",
        @Query("length") length: Int,
        @Query("start") start: Int
    ): Observable<StockTaskBean>

    /**
     * Posts InventoryParam to the path that getProductionInList reads.
     */
    @POST("/api/inventory/v1/tasks/production")
    fun productionInNew(@Body params: InventoryParam): Observable<DataResp<Any>>

    //工序报工
    // 待申请半成品
    @GET("/api/wip/WorkInProcess/requireApplyInInventoryForApp")
    fun getApplyInInventory(
        @Query("workOrderId") workOrderId: Long
    ): Observable<DataResp<ArrayList<SemiFinishBean>>>

    /**
     * Posts InventoryParam to the same path that wipReturnListNew reads.
     */
    @POST("/api/inventory/workInProcess/tasks")
    fun wipReturn(@Body params: InventoryParam): Observable<DataResp<Any>>

    /**
     * taskType is an Int here but a String in wipReturnListNew.
     */
    @GET("/api/inventory/workInProcess/tasks/procedures")
    fun wipFilter(
        @Query("taskType") taskType: Int,
        @Query("procedureName") procedureName: String? = null
    ): Observable<StockTaskFilterBean>

    // 在制品列表-按工单
    @GET("/api/inventory/workInProcess/tasks")
    fun wipReturnListNew(
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("itemCode") itemCode: String?,
        @Query("billIds") billIds: String?,
        @Query("billNumber") billNumber: String?,
        @Query("procedureIds") procedureIds: String?,
        @Query("taskType") taskType: String
    ): Observable<StockTaskBean>

    /**
     * The body type is BatchInParamers, nested in SemiFinishInWorker.
     */
    @POST("/api/wip/WorkInProcess/batchApplyWorkInProcessInInventory")
    fun batchIn(@Body params: SemiFinishInWorker.BatchInParamers): Observable<DataResp<Any>>

    /**
     * Returns the pending inventory task counts as an InventoryTaskSize.
     */
    @GET("/api/inventory/task/size")
    fun getInventoryTaskSize(): Observable<DataResp<InventoryTaskSize>>

    /**
     * Sends batch_id as its only query parameter. The payload is untyped.
     */
    @GET("/api/production/material/requirement")
    fun deleteMaterialHis(
        @Query("batch_id") batchId: Long
    ): Observable<DataResp<Any>>

    /**
     * The body type is JbkRecordParam, nested in AssignWorkHistoryWorker.
     */
    @POST("/api/jobBooking/getJbkRecords")
    fun getJbkRecords(
        @Body param: AssignWorkHistoryWorker.JbkRecordParam
    ): Observable<DataResp<List<AssignWorkHisBean>>>

    // 报工
    @GET("/api/jobBooking/rec/{id}")
    fun getJobBookingDetail(
        @Path("id") id: Long?,
        @Query("exectionId") exectionId: Long?
    ): Observable<DataResp<JobBookingDetailBean>>

    // 拉取参数配置
    @GET("/api/user-center/system-config")
    fun systemConfig(): Observable<DataResp<SystemConfig>>

    /**
     * Reads NewSystemConfig from the fe subpath, while systemConfig reads SystemConfig from the
     * parent path.
     */
    @GET("/api/user-center/system-config/fe")
    fun newSystemConfig(): Observable<DataResp<NewSystemConfig>>

    /**
     * rootItemId and warehouseId are positional. The remaining filters default to null and are
     * omitted.
     */
    @GET("/api/inventory/v2/item/inventory")
    fun getItemFetchInventoryInfo(
        @Query("rootItemId") rootItemId: String?,
        @Query("warehouseId") warehouseId: Long?,
        @Query("warehouseBinId") warehouseBinId: Long? = null,
        @Query("type") type: Int? = null,
        @Query("recordId") recordId: Long? = null,
        @Query("itemId") itemId: String? = null
    ): Observable<DataResp<ItemFetchInventoryInfo>>

    /**
     * Posts a DispatchMachineParam body to the dispatch path.
     */
    @POST("/api/production/dispatch_tasks")
    fun dispatchTasks(@Body params: DispatchMachineParam?): Observable<DataResp<Any>>

    /**
     * Posts ReDispatchMachineParam to the production-order redispatch path.
     */
    @POST("/api/productionOrder/redispatch")
    fun reDispatchTasks(@Body params: ReDispatchMachineParam?): Observable<DataResp<Any>>

    // 拉取质检计划
    @GET("/api/production/qcStandards/data/data-auth")
    fun getQcStandard(
        @Query("length") length: Int,
        @Query("start") start: Int
    ): Observable<DataResp<List<QcStandardItem>>>

    /**
     * Uses the same path as getQcStandard, plus a required procedureId that narrows the list.
     */
    @GET("/api/production/qcStandards/data/data-auth")
    fun getQcPlan(
        @Query("length") length: Int,
        @Query("start") start: Int,
        @Query("procedureId") procedureId: Long
    ): Observable<DataResp<List<QcStandardItem>>>

    /**
     * The body type is JbkQcRecordParam, nested in QcHistoryWorker.
     */
    @POST("/api/jobBooking/getQcJbkRecords")
    fun getQcHistory(@Body param: QcHistoryWorker.JbkQcRecordParam): Observable<DataResp<List<QcHistoryBean>>>

    // 工序任务详情、报工 (older procedure-task screens)
    @GET("/api/ProductsPSection")
    fun procedureProductDetail(@Query("procedureSectionId") procedureSectionId: Long?,
                               @Query("itemId") itemId: String?,
                               @Query("productionOrderId") productionOrderId: Long?): Observable<DataResp<ProcedureProductDetail>>

    /**
     * Posts a ProcessUpdateParams body to the job-booking path.
     */
    @POST("/api/jobBooking/productsPSection")
    fun processTaskUpdate(@Body params: ProcessUpdateParams?): Observable<DataResp<Any>>

    /**
     * The path id is required, so it must be non-null.
     */
    @GET("/api/jobBooking/qc/repair/productsPSection/{id}")
    fun getRepairTaskDetail(@Path("id") productsPSectionId: Long?): Observable<DataResp<RepairTaskDetail>>

    /**
     * Reads the serial-number records of one QC execution.
     */
    @GET("/api/jobBooking/qcSnRecords")
    fun getQcSnRecords(@Query("qcExecutionId") qcExecutionId: Long?): Observable<DataResp<List<SnRecordsBean>>>

    /**
     * snWorkReport is a required Int. The reply carries an Int payload.
     */
    @FormUrlEncoded
    @POST("/api/procedureSection/updateSnWorkReport")
    fun updateSnStatus(
        @Field("workOrderProcedureId") workOrderProcedureId: Long,
        @Field("snWorkReport") snWorkReport: Int
    ): Observable<DataResp<Int>>

    // 生产
    @POST("/api/workOrder/{id}/material/return")
    fun productionOrderReturnMaterial(
        @Path("id") orderId: Long,
        @Body param: ReturnMaterialWorker.ReturnMaterialParam
    ): Observable<DataResp<Any>>

    // 获取员工
    @GET("/api/user-center/staff/getStaffsByGroupId")
    fun groupStaffs(@Query("groupId") groupId: Long): Observable<DataResp<List<Staff>>>

    /**
     * Both ids are required. procedureSecId takes the Kotlin taskId.
     */
    @GET("/api/procedureSection/assignee/machines")
    fun getStaffMachines(
        @Query("procedureSecId") taskId: Long,
        @Query("staffId") staffid: Long
    ): Observable<DataResp<List<MachineItem>>>

    /**
     * Maps to the same URL and response type as bill.
     */
    @GET("/api/bill/{id}")
    fun billDetail(@Path("id") id: Long?, @Query("multi_unit") multiUnit: Int): Observable<DataResp<BillDetail>>

    /**
     * procedureId is required. procedureSetId narrows the list and is omitted when null.
     */
    @GET("/api/bill/availableMachines")
    fun getAvailableMachines(@Query("procedureId") procedureId: Long, @Query("procedureSetId") procedureSetId: Long?): Observable<DataResp<List<MachineItem>>>

    /**
     * assignType is a required Int code. Both procedure ids are optional.
     */
    @GET("/api/bill/availableAssignee")
    fun getAvailabelAssignees(
        @Query("assignType") assignType: Int,
        @Query("procedureId") procedureId: Long?,
        @Query("procedureSetId") procedureSetId: Long?
    ): Observable<DataResp<AvailabelAssigneeItem>>

    /**
     * The bills of the older bill lists: filter is one state code (-1 for all), tagIds a JSON
     * array of tag ids.
     */
    @GET("/api/bills")
    fun bills(
        @Query("search") search: String?,
        @Query("filter") filter: Int,
        @Query("tagIds") tagIds: String?,
        @Query("sort_order") sortOrder: String,
        @Query("sort_type") sortType: String,
        @Query("start") start: Int,
        @Query("length") length: Int
    ): Observable<DataResp<List<com.jaltero.bean.ItemBill>>>

    // 获取工单列表
    @GET("/api/bills")
    fun getProductionOrderList(
        @Query("search") search: String?,
        @Query("filter") filter: String?,
        @Query("sort_order") sortOrder: String,
        @Query("sort_type") sortType: String,
        @Query("tagIds") tagIds: String?,
        @Query("start") start: Int,
        @Query("length") length: Int,
        @Query("start_time") startTime: String?,
        @Query("end_time") endTime: String?,
        @Query("searchType") searchType: Int // 0-表示生产工单，1-表示物料编码，2-表示物料名称
    ): Observable<DataResp<List<ItemBill>>>

    /**
     * Pages a bill's material requirement history by start and length.
     */
    @GET("/api/production/material/requirements")
    fun getMaterialHis(
        @Query("bill_id") billId: Long?,
        @Query("length") length: Int,
        @Query("start") start: Int
    ): Observable<DataResp<List<MaterialHistoryBean>>>

    /**
     * Sends the images string for one bill on a PUT form; a null paramsJson drops the images
     * field.
     */
    @FormUrlEncoded
    @PUT("/api/bill/image")
    fun deleteDesignDrawings(
        @Field("bill_id") billId: Long,
        @Field("images") paramsJson: String?
    ): Observable<DataResp<Any>>

    /**
     * Takes the bin id as an Int, while other warehouseBinId parameters in this interface are
     * Long.
     */
    @GET("/api/inventory/warehouse/bin/inventory")
    fun getInventoryLocationDetail(
        @Query("warehouseBinId") warehouseBinId: Int
    ): Observable<DataResp<InventoryLocationDetailResponse>>

}
