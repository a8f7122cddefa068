/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface. They cover staff
 * lookups, procurement and its quality checks, bills and production processing, products and
 * customer catalogues, orders, warehouse stock moves, deliveries and statistics. A Retrofit
 * instance built elsewhere turns the interface into an implementation. Each method returns a Call
 * that sends nothing until it is executed or enqueued, and a Call can run only once. Most replies
 * are parsed into DataResp, typed with the payload when one is read and raw when only the outcome
 * matters; getNewStockData parses straight into NewStockData.
 */
package com.jaltero.api;

import com.jaltero.bean.ItemBill;
import com.jaltero.bean.BillDetail;
import com.jaltero.bean.Chart;
import com.jaltero.bean.ChartOrder;
import com.jaltero.bean.CustomerItem;
import com.jaltero.bean.CustomerProduct;
import com.jaltero.bean.ExpressDetail;
import com.jaltero.bean.GroupStaff;
import com.jaltero.bean.StatisticData;
import com.jaltero.bean.InventoryProductionItem;
import com.jaltero.bean.MachineItem;
import com.jaltero.bean.MaterialRecordItem;
import com.jaltero.bean.OrderAddress;
import com.jaltero.bean.OrderLog;
import com.jaltero.bean.ProcurementItem;
import com.jaltero.bean.ProcedureUpdateRecord;
import com.jaltero.bean.ProcessRecord;
import com.jaltero.bean.ProcurementDetail;
import com.jaltero.bean.ProcurementQcDetail;
import com.jaltero.bean.ItemLocation;
import com.jaltero.bean.NewStockData;
import com.jaltero.bean.ProcurementQcHistory;
import com.jaltero.bean.ProcurementQcItem;
import com.jaltero.inventory.manage.model.ProductCategory;
import com.jaltero.bean.ProductDetail;
import com.jaltero.bean.ProductListItem;
import com.jaltero.bean.ProductQrcodeInfo;
import com.jaltero.bean.ProductionStaff;
import com.jaltero.bean.ReceiveRecordV1;
import com.jaltero.bean.StatisticItem;
import com.jaltero.bean.StockBatch;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.Tag;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root and drops any path
 * segment of the base URL. The wire name of each value is the annotation string, not the Java
 * parameter name. A boxed parameter (Long, Integer, Double, String) that is null is left out of
 * the query or form, while a primitive int or long is always sent, zero included.
 */
public interface IRestAPI {

    /**
     * Returns the staff of one group; a null groupId sends the request with no groupId at all.
     */
    @GET("/api/user-center/staff/getStaffsByGroupId")
    Call<DataResp<List<GroupStaff>>> getGroupStaffs(
            @Query("groupId") Long groupId);

    @GET("/api/user-center/staff/getAllCouldProcessingStaffs")
    Call<DataResp<List<ProductionStaff>>> getProductionStaffs();

    @GET("/api/user-center/staff/productionQcStaffs")
    Call<DataResp<List<ProductionStaff>>> getQcStaffs();

    @GET("/api/user-center/staff/procurementQcStaffs")
    Call<DataResp<List<ProductionStaff>>> getProcurementQcStaffs();


    /**
     * Paging here uses boxed Integer, so a null start or length drops the paging parameters
     * instead of sending zero; sort_type and sort_order pass through as given.
     */
    @GET("/api/procurement/getProcurementOrders")
    Call<DataResp<List<ProcurementItem>>> getPurchaseList(
            @Query("search") String search,
            @Query("start") Integer start,
            @Query("length") Integer length,
            @Query("filter") Integer filter,
            @Query("sort_type") String sortType,
            @Query("sort_order") String sortOrder
    );

    /**
     * A null deadline or address id leaves that field out of the form body.
     */
    @POST("/api/procurement/updateProcurementOrderInfo")
    @FormUrlEncoded
    Call<DataResp> updatePurchase(
            @Field("procurementOrderId") Long procurementOrderId,
            @Field("deadLine") String deadline,
            @Field("customerAddressId") Long customerAddressId
    );

    @POST("/api/procurement/updateProcurementOrderComment")
    @FormUrlEncoded
    Call<DataResp> updatePurchaseComment(
            @Field("procurementOrderId") Long procurementOrderId,
            @Field("comment") String comment
    );

    /**
     * The approval flag goes out as isApproval, taken from the parameter named audited.
     */
    @POST("/api/procurement/procurementOrdersAudit")
    @FormUrlEncoded
    Call<DataResp> auditPuchase(
            @Field("procurementOrderId") Long procurementOrderId,
            @Field("isApproval") Integer audited
    );

    @GET("/api/receive/receiveRecord/v1")
    Call<DataResp<ReceiveRecordV1>> purchaseReceiveRecord(
            @Query("procurementOrderId") Long procurementOrderId
    );

    /**
     * PUT with no request body: the order id travels only in the query string as order_id.
     */
    @PUT("/api/procurement/delivery_status")
    Call<DataResp> delivery(
            @Query("order_id") Long purchaseOrderId
    );

    /**
     * The received quantities go as one form string, so the caller serializes them before the
     * call; receiveTime is likewise passed as preformatted text.
     */
    @POST("/api/receive/receiveInventory")
    @FormUrlEncoded
    Call<DataResp> commitReceiveInventory(
            @Field("procurementOrderId") Long procurementOrderId,
            @Field("receiveInventory") String receiveInventory,
            @Field("receiveTime") String receiveTime,
            @Field("comment") String comment
    );

    @GET("/api/procurement/procurementOrderDetail")
    Call<DataResp<ProcurementDetail>> getPurchaseDetail(
            @Query("procurementOrderId") Long procurementOrderId
    );

    /**
     * A list read sent as a POST form; the customerIds argument goes out as supplierIds, and start
     * and length, being int, are always in the body.
     */
    @POST("/api/procurement_qc/batch")
    @FormUrlEncoded
    Call<DataResp<List<ProcurementQcItem>>> getProcurementQcList(
            @Field("search") String search,
            @Field("supplierIds") String customerIds,
            @Field("tagIds") String tagIds,
            @Field("sort_type") String sortType,
            @Field("sort_order") String sortOrder,
            @Field("filter") Integer filterType,
            @Field("start") int start,
            @Field("length") int length
    );


    /**
     * The record id is URL-encoded into the path; Retrofit rejects a null path value with an
     * exception rather than sending a request.
     */
    @GET("/api/procurement_qc/record/{id}")
    Call<DataResp<ProcurementQcDetail>> getProcurementQcDetail(
            @Path("id") Long recordId
    );

    /**
     * Records one QC action on a record; the action code is sent as type, and failedQCItems,
     * attachments and qrcodes are single strings the caller has already serialized. A null
     * quantity or stockBatchId is left out of the form.
     */
    @POST("/api/procurement_qc/qc_execution")
    @FormUrlEncoded
    Call<DataResp> updateProcurementQc(
            @Field("recordId") Long recordId,
            @Field("staffId") Long staffId,
            @Field("type") Integer actionId,
            @Field("quantity") Double quantity,
            @Field("failedQCItems") String failedQCItems,
            @Field("comments") String comments,
            @Field("attachments") String attachments,
            @Field("qrcodes") String qrcodes,
            @Field("stockBatchId") Long stockBatchId
    );



    /**
     * Shares the qc_execution path with the POST above and the GET below; the HTTP method picks
     * the action, and the argument named recordId is sent as executionId.
     */
    @DELETE("/api/procurement_qc/qc_execution")
    Call<DataResp> deleteProcurementHistory(
            @Query("executionId") Long recordId
    );

    /**
     * The argument named orderId is sent as recordId; start and length page through the history.
     */
    @GET("/api/procurement_qc/qc_execution")
    Call<DataResp<List<ProcurementQcHistory>>> getProcurementHistory(
            @Query("recordId") Long orderId,
            @Query("start") int start,
            @Query("length") int length
    );





    /**
     * The bill id fills the path; multi_unit is a primitive flag, so it is always sent, 0
     * included.
     */
    @GET("/api/bill/{id}")
    Call<DataResp<BillDetail>> billDetail(
            @Path("id") Long billId,
            @Query("multi_unit") int isMultiUnit
    );

    @GET("/api/production/material/requirements")
    Call<DataResp<List<MaterialRecordItem>>> getMaterialRecords(
            @Query("bill_id") Long billId
    );



    /**
     * isSkuUnit is sent under the same multi_unit name that billDetail uses.
     */
    @GET("/api/processings")
    Call<DataResp<List<ProcedureUpdateRecord>>> getNewProcessings(
            @Query("production_id") Long productionId,
            @Query("multi_unit") int isSkuUnit
    );

    /**
     * Takes the product id as a String, which is URL-encoded into the path segment.
     */
    @GET("/api/products/{id}")
    Call<DataResp<ProductDetail>> getProductsDetail(
            @Path("id") String productId
    );

    /**
     * A null category_id or search drops that filter from the query; paging is always sent.
     */
    @GET("/api/item/m/productList")
    Call<DataResp<List<ProductListItem>>> getProducts(
            @Query("category_id") String category_id,
            @Query("start") int start,
            @Query("length") int length,
            @Query("search") String search
    );

    @GET("/api/item/categories/data/data-auth")
    Call<DataResp<List<ProductCategory>>> getProductsCategories();

    /**
     * The catalogue a customer sees: attrs is a JSON list of {key, value} filters; null fields are
     * left out of the query.
     */
    @GET("/api/item/products/match")
    Call<DataResp<CustomerProduct>> getCustomerProducts(
            @Query("customerId") Long customerId,
            @Query("supplierId") Long supplierId,
            @Query("category") Long category,
            @Query("attrs") String attrs,
            @Query("search") String search,
            @Query("start") int start,
            @Query("length") int length,
            @Query("itemType") int itemType
    );


    @GET("/api/inventory_tasks/production_tasks")
    Call<DataResp<List<InventoryProductionItem>>> getInventoryProductionTasks(
            @Query("multi_unit") int isMultiUnit
    );

    @FormUrlEncoded
    @POST("/api/inventory_tasks/production_tasks")
    Call<DataResp> confirmInventoryProduction(
            @Field("production_items") String itemsJson,
            @Field("warehouse_id") Long warehouseId
    );

    /**
     * A null type leaves the type filter out of the query.
     */
    @GET("/api/operationLog/getOperationLogs")
    Call<DataResp<List<OrderLog>>> getOrderLog(
            @Query("orderId") Long orderId,
            @Query("type") Integer type,
            @Query("start") int start,
            @Query("length") int length
    );

    @GET("/api/stats")
    Call<DataResp<List<StatisticItem>>> getChartList();

    /**
     * A null orderNumber is left out of the query, while paging is always sent.
     */
    @GET("/api/order/orderInProduction")
    Call<DataResp<List<ChartOrder>>> getChartOrderList(
            @Query("orderNumber") String orderNumber,
            @Query("start") int start,
            @Query("length") int length
    );

    @GET("/api/order/processing/stat")
    Call<DataResp<Chart>> getChart(
            @Query("order_id") Long orderId
    );

    /**
     * Customers, suppliers and the free-customer list below all take the same search, type and
     * paging shape and parse into CustomerItem; only the path differs.
     */
    @GET("/api/enterprises/customers/data/data-auth")
    Call<DataResp<List<CustomerItem>>> getEnterprises(
            @Query("search") String search,
            @Query("type") int type,
            @Query("start") int start,
            @Query("length") int length
    );
    @GET("/api/enterprises/suppliers/data/data-auth")
    Call<DataResp<List<CustomerItem>>> getSuppliers(
            @Query("search") String search,
            @Query("type") int type,
            @Query("start") int start,
            @Query("length") int length
    );

    @GET("/api/enterprises/freeCustomer")
    Call<DataResp<List<CustomerItem>>> getFreeEnterprises(
            @Query("search") String search,
            @Query("type") int type,
            @Query("start") int start,
            @Query("length") int length
    );

    /**
     * Returns a single order number string in the payload; getProcurementNumber has the same shape
     * for procurement.
     */
    @GET("/api/order/number")
    Call<DataResp<String>> getOrderNumber();

    /**
     * An order placed by the customer's own account: products, attachFiles and extraPrice are JSON
     * arrays as text; null fields are left out of the form.
     */
    @POST("/api/order/createOrder")
    @FormUrlEncoded
    Call<DataResp> createOrder(
            @Field("customerId") Long customerId,
            @Field("orderNumber") String orderNumber,
            @Field("salesStaffId") Long salesStaffId,
            @Field("hasSpecialPrice") int hasSpecialPrice,
            @Field("specialPrice") String specialPrice,
            @Field("invoiceType") int invoiceType,
            @Field("products") String products,
            @Field("comment") String comment,
            @Field("deadLine") String deadLine,
            @Field("attachFiles") String attachFiles,
            @Field("extraPrice") String extraPrice,
            @Field("customerAddressId") Long customerAddressId
    );

    @GET("/api/procurement/number")
    Call<DataResp<String>> getProcurementNumber();



    @GET("/api/enterprises/address/data/data-auth")
    Call<DataResp<List<OrderAddress>>> getOrderAddress(
            @Query("customer_id") Long customerId
    );

    /**
     * A read sent as a POST form: a null search, type or batchId is left out, and paging is always
     * in the body.
     */
    @FormUrlEncoded
    @POST("/api/inventory/stockBatch")
    Call<DataResp<List<StockBatchItem>>> getStockBatchItems(
            @Field("search") String search,
            @Field("type") Integer type,
            @Field("batchId") Long batchId,
            @Field("start") int start,
            @Field("length") int length
    );

    /**
     * POST carrying no body: the warehouse ids go as one string in the query, and a null
     * expiration_type is omitted.
     */
    @POST("/api/inventory/stock_batch")
    Call<DataResp<List<StockBatch>>> getStockBatches(
            @Query("warehouseIds") String warehouseIdsArrayJson,
            @Query("expiration_type") Integer type,
            @Query("start") int start,
            @Query("length") int length
    );

    /**
     * A null orderId, attachments or overwrite is left out of the form.
     */
    @FormUrlEncoded
    @POST("/api/inventory/transference/v2")
    Call<DataResp> moveWarehouse(
            @Field("orderId") Long orderId,
            @Field("attachments") String attachments,
            @Field("data") String data,
            @Field("overwrite") Integer overwrite
    );

    /**
     * The Boolean payload answers the existence check for the given batch number, which is sent in
     * the query of a body-less POST.
     */
    @POST("/api/inventory/stock_batch/existence")
    Call<DataResp<Boolean>> checkBatch(
            @Query("batchNumber") String batchNumber
    );


    /**
     * Ships stock out against an order. outInventoryJson is the serialized line list.
     * hasWarehouseTask and send_sms are int flags that are always sent, while null logistics or
     * delivery fields are dropped.
     */
    @POST("/api/inventoryDelivery/outInventory/v1")
    @FormUrlEncoded
    Call<DataResp> outInventoryV1(
            @Field("orderId") Long orderId,
            @Field("outInventory") String outInventoryJson,
            @Field("hasWarehouseTask") int hasWarehouseTask,
            @Field("logisticsNumber") String logisticsNumber,
            @Field("deliveryOrderId") String deliveryOrderId,
            @Field("deliveryCompany") String deliveryCompany,
            @Field("deliveryTime") String deliveryTime,
            @Field("comment") String comment,
            @Field("send_sms") int sendSms
    );


    @GET("/api/inventory/warehouse/data/data-auth")
    Call<DataResp<List<Warehouse>>> getWarehouse(
            @Query("authority") int authority
    );


    @POST("/api/order/v2/updateOrderComment")
    @FormUrlEncoded
    Call<DataResp> modifyOrderComment(
            @Field("orderId") Long orderId,
            @Field("comment") String comment
    );

    @GET("/api/expressList")
    Call<DataResp<Map<String, String>>> getExpressList();

    @GET("/api/expressDetail")
    Call<DataResp<ExpressDetail>> getExpressDetail(
            @Query("deliveryCompanyId") String deliveryCompanyId,
            @Query("deliveryOrderId") String deliveryOrderId
    );


    /**
     * Only non-null fields go in the form, so the caller can send any subset of address, deadline,
     * sales staff and order number.
     */
    @POST("/api/order/updateOrderInfo")
    @FormUrlEncoded
    Call<DataResp> modifyOrderInfo(
            @Field("orderId") Long orderId,
            @Field("customerAddressId") Long customerAddressId,
            @Field("deadLine") String deadline,
            @Field("salesStaffId") Long salesStaffId,
            @Field("orderNumber") String orderNumber
    );

    @POST("/api/order/orderDelete")
    @FormUrlEncoded
    Call<DataResp> orderDelete(
            @Field("orderId") Long orderId
    );

    @GET("/api/inventoryDelivery/logisticsNumber")
    Call<DataResp<String>> getLogisticsNumber(
    );

    /**
     * batchId goes out as inventoryBatchId; send_sms is an int flag and is always sent.
     */
    @POST("/api/inventoryDelivery/updateDeliveryInfo")
    @FormUrlEncoded
    Call<DataResp> updateDelivery(
            @Field("orderId") Long orderId,
            @Field("inventoryBatchId") Long batchId,
            @Field("deliveryTime") String deliveryTime,
            @Field("deliveryOrderId") String deliveryOrderId,
            @Field("deliveryCompany") String deliveryCompany,
            @Field("comment") String comment,
            @Field("send_sms") int sendSms
    );

    /**
     * A null isMerger leaves the flag out of the form.
     */
    @POST("/api/inventoryDelivery/outInventoryAudit")
    @FormUrlEncoded
    Call<DataResp> auditOutInventory(
            @Field("batchId") Long batchId,
            @Field("isMerger") Integer isMerger
    );

    @POST("/api/inventoryDelivery/deleteInventory")
    @FormUrlEncoded
    Call<DataResp> deleteInventory(
            @Field("orderId") Long orderId,
            @Field("inventoryBatchId") Long batchId,
            @Field("type") String type
    );

    /**
     * Takes the same orderId and inventoryBatchId pair as deleteInventory, plus a reason; a null
     * noAudited is left out.
     */
    @POST("/api/inventoryDelivery/abandonInventory")
    @FormUrlEncoded
    Call<DataResp> abandonInventory(
            @Field("orderId") Long orderId,
            @Field("inventoryBatchId") Long batchId,
            @Field("deleteReason") String deleteReason,
            @Field("type") String type,
            @Field("noAudited") Integer noAudited
    );

    /**
     * The parameter named type is sent as operation; the record list goes as one serialized
     * string.
     */
    @POST("/api/inventory")
    @FormUrlEncoded
    Call<DataResp> inventory(
            @Field("inventory_record") String inventoryRecordJson,
            @Field("operation") Integer type,
            @Field("comments") String comments
    );

    /**
     * A page of stock: warehouse_id null for all warehouses, filter the item type, search_map and
     * filters the searched attributes as JSON.
     */
    @POST("/api/inventory/v2/inventory")
    @FormUrlEncoded
    Call<NewStockData> getNewStockData(
            @Field("warehouse_id") Long warehouseId,
            @Field("search_map") String searchMap,
            @Field("filters") String filters,
            @Field("filter") String itemType,
            @Field("search") String search,
            @Field("start") int start,
            @Field("length") int length
    );

    /**
     * POST with only query parameters: both are JSON arrays (warehouse ids, item ids).
     */
    @POST("/api/inventory/item/locations")
    Call<DataResp<List<ItemLocation>>> getItemLocations(
            @Query("warehouse_id") String warehouseIdsJson,
            @Query("item_id") String itemIdsJson
    );

    /**
     * Uses the singular requirement path, unlike the plural one used to read material records; the
     * batch id goes in the query because this DELETE carries no body.
     */
    @DELETE("/api/production/material/requirement")
    Call<DataResp> deleteMaterialRecord(
            @Query("batch_id") Long batchId
    );

    /**
     * GET, PUT and DELETE on /api/processing share one path, and the HTTP method alone selects
     * read, update or removal.
     */
    @GET("/api/processing")
    Call<DataResp<List<ProcessRecord>>> processing(
            @Query("production_id") Long productionId
    );

    /**
     * A null quantity is left out of the form; multi_unit is always sent.
     */
    @PUT("/api/processing")
    @FormUrlEncoded
    Call<DataResp> updateProcessingQuantity(
            @Field("processing_id") Long processingId,
            @Field("qualified_quantity") Double qualifiedQuantity,
            @Field("unqualified_quantity") Double unqualifiedQuantity,
            @Field("multi_unit") int isSkuUnit
    );

    /**
     * Both ids go in the query, and a null one is omitted.
     */
    @DELETE("/api/processing")
    Call<DataResp> deleteProcess(
            @Query("processing_id") Long pid,
            @Query("production_id") Long productionId
    );

    /**
     * Keyed by processingtask_id; getMachines below keys by procedure_id instead.
     */
    @GET("/api/processing_tasks/machines")
    Call<DataResp<List<MachineItem>>> getTaskMachines(
            @Query("processingtask_id") Long processingTaskId
    );

    @GET("/api/available_machines")
    Call<DataResp<List<MachineItem>>> getMachines(
            @Query("procedure_id") Long pid
    );

    @GET("/api/statistic/indexPage")
    Call<DataResp<StatisticData>> indexPage(
    );

    /**
     * The argument named locationNumber is sent as rootItemId; a null value for it or for
     * warehouseId is omitted.
     */
    @GET("/api/inventory/warehouse/locations")
    Call<DataResp<List<WarehouseLocation>>> getWarehouseLocation(
            @Query("warehouseId") Long warehouseId,
            @Query("rootItemId") String locationNumber
    );

    /**
     * Either code_id or product_code may be null and is then left out, so a lookup can go by one
     * of them.
     */
    @GET("/api/products/qrcode/info")
    Call<DataResp<ProductQrcodeInfo>> getProductQrcode(

            @Query("code_id") String codeId,
            @Query("product_code") String productCode
    );

    /**
     * The path comes from ApiConstants and must be a compile-time constant to appear in an
     * annotation. sort_order comes before sort_type here, which matters to positional callers.
     */
    @GET(ApiConstants.bills)
    Call<DataResp<List<ItemBill>>> getBills(
            @Query("search") String search,
            @Query("filter") int filter,
            @Query("sort_order") String sortOrder,
            @Query("sort_type") String sortType,
            @Query("tagIds") String tagIds,
            @Query("start") int start,
            @Query("length") int length
    );

    /**
     * billId is a primitive long, so it is always sent; the Object payload leaves the response
     * body untyped.
     */
    @DELETE(ApiConstants.bill)
    Call<DataResp<Object>> deleteBill(@Query("bill_id") long billId);

    /**
     * Sends a single bill_id form field for the audit tasks of one bill.
     */
    @FormUrlEncoded
    @POST("/api/v2/audit_tasks")
    Call<DataResp<Object>> finishAuditTasks(@Field("bill_id") long billId);

    /**
     * tagType is a primitive int and is always sent.
     */
    @GET("/api/tags")
    Call<DataResp<List<Tag>>> getTags(
            @Query("type") int tagType
    );

}
