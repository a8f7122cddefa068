/*
 * Holds the relative REST paths the app calls and builds the Retrofit services that call them.
 * getApiService wraps the shared ncbase Retrofit from networkRetrofit() with one more OkHttp
 * interceptor, which passes each outgoing url and its path to insertUrlMapVersion. It caches the
 * resulting ApiService until networkRetrofit() returns a different instance. getAuthService
 * returns that same cached service, while getQiniuService builds a separate, uncached Retrofit for
 * uploads whose host depends on SystemConfigHelper.storageFlag. Several of the path constants are
 * also the match keys that insertUrlMapVersion searches for.
 */
package com.jaltero.api

import android.content.Context
import com.jaltero.ncbase.network.networkRetrofit
import com.jaltero.ncbase.network.qiniuUploadUrl
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each path begins with '/', so Retrofit resolves it from the root of the base url's host and
 * drops any path segment the base url carries.
 */
const val ApplyInInventory = "/api/wip/WorkInProcess/requireApplyInInventoryForApp"

/**
 * No mapping version is added for this path: it holds 'tasks/multiOrderOut', which does not
 * contain the 'tasks/orderOut' key that insertUrlMapVersion checks.
 */
const val CONFIRM_STOCK_OUT = "/api/inventory/v1/tasks/multiOrderOutForApp"

const val CONSUME_MATERIAL = "/api/m/wip/materials/remain"

const val CONSUME_MATERIAL_CONFIRM = "/api/m/wip/materials/consume"

const val INVENTORY_DETAIL = "/api/inventory/m/saleOut/inventoryDetail"

const val LOGISTICS_NUMBER = "/api/inventoryDelivery/logisticsNumber"

const val PENDING_DELIVERY_LIST = "/api/inventoryDelivery/recordList"

const val PENDING_RECEIVE_LIST = "/api/procurement/pending"

const val REQUEST_DELIVERY = "/api/inventoryDelivery/mergeOutInventory"

const val REQUEST_TAKE_DELIVERY = "/api/receive/mergeApplyReceive"

const val SALE_OUT_PRE_STOCK_OUT = "/api/inventory/v1/tasks/multiOrderOutResultForApp"

/**
 * This path does contain confirm_stock_task_sales_out ('.../tasks/orderOut' followed by
 * 'ByItemForApp'), so insertUrlMapVersion tags it with INVENTORY_TASK_VERSION; the same holds for
 * SALE_OUT_TASK_VIEW.
 */
const val SALE_OUT_PRODUCT_VIEW = "/api/inventory/v1/tasks/orderOutByItemForApp"

const val SALE_OUT_TASK_VIEW = "/api/inventory/v1/tasks/orderOutByTaskForApp"

private const val VERSION = "v2"

/**
 * Same string as getWorkshopWarehouse.
 */
const val WAREHOUSE_LIST = "/api/inventory/warehouse/data/data-auth"

/**取消商品采购单*/
const val abandon_procurement_record = "/api/receive/abandonInventory"

const val addMachineGroup = "/api/machineBoard/addMachineGroup"

/**
 * Match key for INVENTORY_TASK_VERSION; productionIn is the same string, so it is tagged too.
 */
const val api_inventory_tasks_production = "/api/inventory/v1/tasks/production"

/**
 * Sits outside /api but is still resolved against the same host as the other paths.
 */
const val app_update = "/app_android_update.json"

const val approval_rocesses = "/api/approval/processes"

const val area = "/api/area"

val assemble = "/api/assemble"

const val audit_tasks = "/api/v2/audit_tasks"

/**
 * Carries its own query, so the interceptor adds no '?'; insertUrlMapVersion only sees the encoded
 * path, which excludes this query.
 */
const val auth = "/api/user-center/auth?from=android"

const val available_assignee = "/api/bill/availableAssignee"

const val available_machines = "/api/bill/availableMachines"

const val batchIn = "/api/wip/WorkInProcess/batchApplyWorkInProcessInInventory"

const val batchWork = "/api/jobBooking/productsPSection/batch"

const val bill = "/api/bill"

const val bill_assemble = "/api/bill/assemble"

/**
 * '{id}' uses Retrofit's path-placeholder syntax.
 */
const val bill_detail = "/api/bill/{id}"

/**
 * Match key for BILL_VERSION; matching is by substring, so any path containing '/api/bills', such
 * as '/api/bills/7', is tagged, while '/api/bill' alone is not.
 */
const val bills = "/api/bills"

/**
 * Same string as linkProduction.
 */
const val cancelLink = "/api/order/v2/bill/association"

const val changeWorkshopWarehouse = "/api/procedureSection/updateWorkOrderProcedureWarehouse"

const val change_qcStandards = "/api/productionOrder/updateQcStandard"

val chart = "/api/order/processing/stat"

/**
 * Match key for STATISTIC_VERSION.
 */
const val chart_stats = "/api/stats"

const val checkAbandon = "/api/bill/checkAbandon/{id}"

const val checkComplete = "/api/bill/assemble_remainder_by_order"

const val check_abadon_order = "/api/order/checkAbandon"

const val check_module_version = "/api/mobile-center/menu/checkMappingVersionByModuleAlias"

const val commit_order_audit = "/api/order/orderAudit"

const val commit_procurement_audit = "/api/procurement/procurementOrderAudit"

const val confirm_stock_task_purchase_inspect_in = "/api/inventory/v1/tasks/procurementQcReceive"

const val confirm_stock_task_purchase_return_out = "/api/inventory/v1/tasks/procurementReturn"

/**
 * Match key for INVENTORY_TASK_VERSION; delete_sales_out_task and stock_task_sales_out_getlist are
 * the same string, and stock_task_sales_out_filter_getlist extends it with '/customers', so all of
 * them are tagged.
 */
const val confirm_stock_task_sales_out = "/api/inventory/v1/tasks/orderOut"

const val confirm_stock_task_sales_return_in = "/api/inventory/v1/tasks/orderReturn"

const val create_procurement_order = "/api/procurement/createProcurementOrder"

const val create_tags = "/api/tags/createTags"

const val deleteMachineGroup = "/api/machineBoard/deleteMachineGroup"

const val deleteMaterialHis = "/api/production/material/requirement"

const val deleteMaterialTask = "/api/production/deleteMaterialTask"

const val delete_image = "/api/bill/image"

/**
 * Same string as inventory_tasks_procurementReceive, so it is tagged with INVENTORY_TASK_VERSION.
 */
const val delete_procurement_OrderTask = "/api/inventory/v1/tasks/procurementReceive"

const val delete_qc_task_history = "/api/qcJobBooking/rec/{qcPlanId}"

const val delete_sales_out_task = "/api/inventory/v1/tasks/orderOut"

const val delete_tags = "/api/tags/deleteTags"

val delivery = "/api/procurement/delivery_status"

const val dispatch_tasks_new = "/api/production/dispatch_tasks"

const val enterprises = "/api/enterprises/customers/data/data-auth"

val express_detail = "/api/expressDetail"

const val finance_order_audit = "/api/order/orderFinanceAudit"

const val finance_order_process_audit = "/api/order/v2/orderAudit"

const val finance_procurement_audit = "/api/procurement/procurementOrderFinanceAudit"

const val finish_order_audit = "/api/order/orderAuditFinish"

const val finish_procurement_audit = "/api/procurement/procurementOrderAuditFinish"

/**
 * 免费客户的 采购单
 */
const val free_customer_create_procurement_order = "/api/order/createOrder"

/**
 * 免费客户的 采购单 列表
 */
const val free_customer_procurement_list = "/api/order/getOrders/v1"

/**
 * 免费客户的 采购单 详情
 */
const val free_customer_purchase_detail = "/api/order/orderDetail/v1?"

const val getJbkRecords = "/api/jobBooking/getJbkRecords"

const val getMachineGroups = "/api/machineBoard/getAllMachineGroups"

const val getMachineLocationLis = "/api/machineBoard/getMachineLocationList"

const val getProductions = "/api/wip/numbers"

const val getWorkshopWarehouse = "/api/inventory/warehouse/data/data-auth"

/**
 * Match key for ORDER_VERSION; free_customer_procurement_list is the same string.
 */
const val getorders_v1 = "/api/order/getOrders/v1"

const val group_staffs = "/api/user-center/staff/getStaffsByGroupId"

const val image = "/api/image"

const val index = "/api/m/v2/index"

const val index_task = "/api/mobile-center/task"

const val inventory = "/api/inventory"

const val inventory_stockBatch = "/api/inventory/stockBatch"

const val inventory_task_size = "/api/inventory/task/size"

/**
 * Begins with materialReturnList's path ('/tasks/material' followed by 'Out'), so it is tagged
 * with INVENTORY_TASK_VERSION.
 */
const val inventory_tasks_materialOut_groupByItem = "/api/inventory/v1/tasks/materialOut/groupByItem"

/**
 * Match key for INVENTORY_TASK_VERSION; it equals purchaseIn and is a prefix of the '/groupByItem'
 * and '/suppliers' paths, so those are tagged as well.
 */
const val inventory_tasks_procurementReceive = "/api/inventory/v1/tasks/procurementReceive"

const val inventory_tasks_procurementReceive_groupByItem = "/api/inventory/v1/tasks/procurementReceive/groupByItem"

/**
 * Contains materialReturnList's path, so it also gets INVENTORY_TASK_VERSION.
 */
const val inventory_v1_tasks_material_procedures = "/api/inventory/v1/tasks/material/procedures"

const val item_fetch_inventory_with_location = "/api/inventory/v2/item/inventory"

const val job_booking = "/api/jobBooking/rec/{id}"

/** 新的跟单接口*/
const val linkProduction = "/api/order/v2/bill/association"

/*material_out_task*/
const val materialOutGroupByItem = "/api/inventory/v1/tasks/materialOut/groupByItem"

/**
 * Match key for INVENTORY_TASK_VERSION; material_return is the same string.
 */
const val materialReturnList = "/api/inventory/v1/tasks/material"

const val material_items = "/api/item/products/match"

const val material_return = "/api/inventory/v1/tasks/material"

/**修改头像*/
const val modify_avatar = "/api/user-center/staff/updateHeadPortrait"

/** 修改订单*/
const val modify_order = "/api/order/v2/modify"

const val modify_procurement = "/api/procurement/modifyProcurementOrder"

/**修改密码*/
const val modify_pwd = "/api/user-center/auth/password"

const val month_record = "/api/statistic/staff/processing"

const val moveLocationInGroup = "/api/machineBoard/moveLocationInGroup"

const val moveMachineLocation = "/api/machineBoard/moveMachineLocation"

/**多币种*/
const val multi_currency = "/api/user-center/system-config/currencyInfo"

const val multi_purchase = "/api/inventory/v1/tasks/procurementReceive/groupByItem"

const val new_system_config = "/api/user-center/system-config/fe"

const val operationLogs = "/api/operationLog/getOperationLogs/v1"

const val orderAuditFinish = "/api/order/v2/orderAuditFinish"

const val orderAuditFinishRevoke = "/api/order/v2/orderAuditFinishRevoke"

const val orderConfirmReceive = "/api/order/v2/orderConfirmReceive"

const val orderConfirmReceiveRevoke = "/api/order/v2/orderConfirmReceiveRevoke"

const val orderProgress = "/api/order/production/statV2"

const val order_address = "/api/enterprises/address"

const val order_audit = "/api/order/ordersAudit"

const val order_create = "/api/order/v2/create"

const val order_create_free = "/api/order/v2/free"

val order_detail = "/api/order/orderDetail"

const val order_number = "/api/order/number"

const val order_out_record = "/api/inventoryDelivery/inventoryAndDeliveryRecord"

const val order_staff_auth = "/api/staffs/CustomerAuth/{id}"

const val order_staffs = "/api/order/staffs"

const val orderdetail_v1 = "/api/order/orderDetail/v1"

val orders = "/api/order/getOrders"

/**
 * Match key for OUTSOURCE_VERSION.
 */
const val outsource_list = "/api/outsource_orders"

const val pay_condition = "/api/paymentsCondition/getPayConditions"

const val procedure_list = "/api/ProductsPSection/queryProcedureTaskProcedure"

const val procedure_machine_logs = "/api/machineStatus/operateLogs"

const val procedure_machine_status = "/api/machineStatus/status"

/**
 * Match key for PRODUCTION_TASK_VERSION, and the first key insertUrlMapVersion tries.
 */
const val procedure_product_tasks = "/api/ProductsPSection/procedure/{id}"

const val procedure_qc_detail = "/api/procedure_qc/record"

const val procedures = "/api/procedures/data/data-auth"

const val process_record = "/api/statistic/processings"

const val process_record_detail = "/api/statistic/processing"

val processing = "/api/processing"

const val procurement_abandon = "/api/procurement/procurementOrderAbandon"

const val procurement_order_number = "/api/procurement/number"

const val procurement_price = "/api/item/procurement/price/itemPrice"

/**
 * Match key for PROCUREMENT_QC_VERSION; stock_task_purchase_inspect_in_detail
 * ('/api/procurement_qc/qc_execution/...') does not contain it, so it stays untagged.
 */
const val procurement_qc = "/api/procurement_qc/batch"

const val productRatetaxAndPrice = "/api/item/productPrice/getProductsPriceList"

const val productionIn = "/api/inventory/v1/tasks/production"

const val productionQcPlans = "/api/production/qcStandards/data/data-auth"

const val production_order_return_material = "/api/workOrder/{id}/material/return"

const val production_qcStandards = "/api/production/qcStandards/data/data-auth"

const val production_staffs = "/api/user-center/staff/productionStaffs"

const val productlog = "/api/m/bill/getBillLogs/v1"

/**
 * Match key for PRODUCT_VERSION.
 */
const val products = "/api/item/m/productList"

val purchase = "/api/inventory_tasks/purchase"

const val purchaseIn = "/api/inventory/v1/tasks/procurementReceive"

const val purchase_audit = "/api/procurement/procurementOrdersAudit"

const val purchase_detail = "/api/procurement/procurementOrderDetail"

const val purchase_inventory_delete = "/api/receive/deleteInventory"

/**
 * Match key for PURCHASE_VERSION.
 */
const val purchase_list = "/api/procurement/getProcurementOrders"

const val qc_execution = "/api/processing/qc_execution"

const val qc_history = "/api/jobBooking/getQcJbkRecords"

const val qc_sn_records = "/api/jobBooking/qcSnRecords"

const val qc_staffs = "/api/user-center/staff/productionQcStaffs"

/**
 * Match key for QC_TASK_VERSION.
 */
const val qc_tasks = "/api/qc_tasks"

/**
 * An absolute url: Retrofit sends absolute endpoint strings as they are, instead of resolving them
 * against the base url.
 */
const val qiniu_upfile = "http://upload.qiniu.com"

/**
 * Carries its own query, like auth.
 */
const val qrcode = "/api/user-center/auth/qrcode?from=android"

const val quit = "/api/user-center/auth/quit"

const val receive_confirm_order_audit = "/api/order/orderConfirmReceive"

const val receive_money = "/api/payments"

const val redispatch_tasks_new = "/api/productionOrder/redispatch"

const val revoke_commit_order = "/api/order/orderAuditRevoke"

const val revoke_commit_procurement = "/api/procurement/procurementOrderAuditRevoke"

const val revoke_finance_order = "/api/order/orderFinanceAuditRevoke"

const val revoke_finance_procurement = "/api/procurement/procurementOrderFinanceAuditRevoke"

const val revoke_finish_order = "/api/order/orderAuditFinishRevoke"

const val revoke_finish_procurement = "/api/procurement/procurementOrderAuditFinishRevoke"

const val revoke_receive_confirm_order = "/api/order/orderConfirmReceiveRevoke"

const val scan_production = "/api/production"

const val stock_batch = "/api/inventory/stock_batch"

/**
 * Contains inventory_tasks_procurementReceive, so it is tagged with INVENTORY_TASK_VERSION.
 */
const val stock_task_purchase_in_filter_getlist = "/api/inventory/v1/tasks/procurementReceive/suppliers"

const val stock_task_purchase_inspect_in_detail = "/api/procurement_qc/qc_execution/detail"

/**
 * Same string as confirm_stock_task_purchase_inspect_in, which is a match key, so it is tagged.
 */
const val stock_task_purchase_inspect_in_getlist = "/api/inventory/v1/tasks/procurementQcReceive"

const val stock_task_purchase_return_out_filter_getlist = "/api/inventory/v1/tasks/procurementReturn/suppliers"

const val stock_task_purchase_return_out_getlist = "/api/inventory/v1/tasks/procurementReturn"

const val stock_task_sales_out_filter_getlist = "/api/inventory/v1/tasks/orderOut/customers"

const val stock_task_sales_out_getlist = "/api/inventory/v1/tasks/orderOut"

const val stock_task_sales_return_in_filter_getlist = "/api/inventory/v1/tasks/orderReturn/customers"

const val stock_task_sales_return_in_getlist = "/api/inventory/v1/tasks/orderReturn"

const val suppliers = "/api/enterprises/suppliers/data/data-auth"

const val system_config = "/api/user-center/system-config"

const val tags = "/api/tags"

const val task_machines_assigne = "/api/procedureSection/assignee/machines"

const val updateMachineGroupName = "/api/machineBoard/updateMachineGroupName"

const val updateProcedurePlanTime = "/api/procedureSection/updateProcedurePlanTime"

const val updateQcStatus = "/api/procedureSection/updateWorkOrderProcedureQcNeed"

const val updateSnWorkReport = "/api/procedureSection/updateSnWorkReport"

const val updateWorkOrderProcedureOutsourceInfo = "/api/procedureSection/updateWorkOrderProcedureOutsourceInfo"

const val update_procurement = "/api/procurement/updateProcurementOrderInfo"

const val warehouses = "/api/inventory/warehouse"

const val wipIn = "/api/inventory/workInProcess/storage/confirm"

/**
 * Same string as wip_return.
 */
const val wipMateriallist = "/api/inventory/workInProcess/tasks"

const val wip_filter = "/api/inventory/workInProcess/tasks/procedures"

const val wip_lists = "/api/inventory/workInProcess/storage"

const val wip_return = "/api/inventory/workInProcess/tasks"

const val workOrderPt_qcExecution = "/api/workOrderPt/qcExecution"

const val workOrders_planMaterials = "/api/m/wip/workOrders/{id}/planMaterials"

/**
 * The app-level services, on the same Retrofit setup as ncbase (endpoint, cookies and the 402
 * check), with the module mapping version added to each request by insertUrlMapVersion.
 */
object ApiManager {
    /**
     * The Retrofit that the cached service was built from; it is compared by reference to detect a
     * rebuilt networkRetrofit().
     */
    private var mRetrofit: Retrofit? = null
    /**
     * Service built on a copy of mRetrofit that carries the mapping-version interceptor; it is
     * null until the first call.
     */
    private var mApiService: ApiService? = null

    /**
     * Returns the cached service, first rebuilding it when none exists or when networkRetrofit()
     * has returned another instance.
     */
    fun getApiService(context: Context): ApiService {
        val retrofit = networkRetrofit()
        // networkRetrofit() is rebuilt when the endpoint changes, so the service follows it.
        if (mApiService == null || mRetrofit !== retrofit) {
            // Requires the shared Retrofit to use an OkHttpClient as its call factory, or the cast
            // throws ClassCastException. newBuilder() keeps the base client's interceptors and
            // appends this one after them, so those earlier interceptors see the url before the
            // mapping version is added.
            val client = (retrofit.callFactory() as OkHttpClient).newBuilder()
                    .addInterceptor { chain ->
                        val request = chain.request()
                        // insertUrlMapVersion joins with '&', so a url without a query gets one.
                        val url = request.url().toString() + if (request.url().query() == null) "?" else ""
                        // Example: '.../api/bills' becomes '.../api/bills?' and then
                        // '.../api/bills?&mappingVersion=1.3'. A path with no key keeps only the
                        // added '?', so that request goes out with an empty query. HttpUrl.parse
                        // returns null on a malformed string, and the !! then throws inside the
                        // interceptor.
                        val mapped = HttpUrl.parse(insertUrlMapVersion(url, request.url().encodedPath()))!!
                        // The request keeps its method, headers and body; only the url is
                        // replaced.
                        chain.proceed(request.newBuilder().url(mapped).build())
                    }
                    .build()
            // newBuilder() on the shared Retrofit keeps its base url, converters and call
            // adapters, so only the client differs.
            mApiService = retrofit.newBuilder().client(client).build().create(ApiService::class.java)
            // Stored after the service is built, so the identity check above only passes once a
            // service exists for this instance.
            mRetrofit = retrofit
        }
        // Non-null here: either the check above was false, which means mApiService was already
        // set, or the block has just assigned it.
        return mApiService!!
    }

    /**
     * Returns the same cached instance as getApiService, with the same interceptor; no separate
     * client is built.
     */
    fun getAuthService(context: Context): ApiService = getApiService(context)

    /**
     * Builds a fresh Retrofit on every call using Retrofit's default OkHttpClient, so none of the
     * ncbase interceptors and no mapping version apply to uploads.
     */
    fun getQiniuService(): QiniuService {
        // The host is read from SystemConfigHelper.storageFlag at call time, so a change to the
        // flag takes effect on the next call.
        val endPoint = if (SystemConfigHelper.storageFlag) "http://storage.filestore.example" else qiniuUploadUrl
        return Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(QiniuService::class.java)
    }
}
