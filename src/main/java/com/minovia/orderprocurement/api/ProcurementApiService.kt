/*
 * Declares the Retrofit endpoints for the procurement order lifecycle: listing and numbering,
 * creating and modifying, approval, comments and attachments, deleting and abandoning, receiving
 * goods into inventory, return records, and lookups for prices, products, addresses, extended
 * fields and stock. Most writes are form-encoded, and any nullable @Field or @Query argument that
 * is null is omitted from the request. procurementProcessAudit and getProcurementPrice send a
 * @Body object instead. Each method returns an RxJava Observable of ResultData, and instances come
 * from procurementApiService().
 */
package com.minovia.orderprocurement.api

import com.minovia.orderprocurement.comm.model.AddressModel
import com.minovia.orderprocurement.comm.model.ReturnRecordsModel
import com.minovia.orderprocurement.procurement.model.ExtendedFieldModel
import com.minovia.orderprocurement.procurement.model.InventoryModel
import com.minovia.orderprocurement.procurement.model.ProcurementAuditParams
import com.minovia.orderprocurement.procurement.model.ProcurementDetailModel
import com.minovia.orderprocurement.procurement.model.ProcurementListModel
import com.minovia.orderprocurement.procurement.model.ProcurementPriceModel
import com.minovia.orderprocurement.procurement.model.ProcurementPriceParam
import com.minovia.orderprocurement.procurement.model.ProcurementReceiveProduct
import com.minovia.orderprocurement.procurement.model.ProcurementReceiveRecordModel
import com.minovia.orderprocurement.procurement.model.ProcurementStockMaterialModel
import com.minovia.orderprocurement.procurement.model.ProductionCModel
import com.jaltero.ncbase.network.ResultData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ProcurementApiService {
    /**
     * Only sort_type, sort_order, start and length are always sent, and every other filter is
     * dropped while it is null. For example, procurements(search = "abc") queries
     * search=abc&sort_type=create_time&sort_order=desc&start=0&length=30.
     */
    @GET(procurement_list)
    fun procurements(
            @Query("search") search: String? = null,
            @Query("codeOrName") codeOrName: String? = null,
            @Query("supplierIds") supplierIds: String? = null,
            @Query("procurementOrderStatus") procurementOrderStatus: String? = null,
            @Query("procurementOrderType") procurementOrderType: Int? = null,
            @Query("sort_type") sortType: String = "create_time",
            @Query("sort_order") sortOrder: String = "desc",
            @Query("searchType") searchType: Int? = null,
            @Query("start_time") startTime: String? = null,
            @Query("end_time") endTime: String? = null,
            @Query("extendFields") fields: String? = null,
            @Query("start") start: Int = 0,
            @Query("length") length: Int = 30
    ): Observable<ResultData<List<ProcurementListModel>>> //采购单列表

    @GET(procurement_order_number)
    fun procurementNumber(): Observable<ResultData<String>> //获取采购单编号

    /**
     * Each map entry becomes one form field, with its value converted to a string. The map type
     * forbids null values, so optional fields must be left out of the map rather than set to null.
     */
    @FormUrlEncoded
    @POST(create_procurement_order)
    fun createProcurementOrder(@FieldMap map: HashMap<String, Any>): Observable<ResultData<Any?>> //创建采购单

    @GET(procurement_detail)
    fun procurementDetail(
            @Query("procurementOrderId") procurementOrderId: Long?
    ): Observable<ResultData<ProcurementDetailModel>> //采购单详情

    /**
     * A null comment is omitted from the form, so in that case only procurementOrderId reaches the
     * server.
     */
    @FormUrlEncoded
    @POST(update_procurement_comment)
    fun addComment(
            @Field("procurementOrderId") procurementOrderId: Long?,
            @Field("comment") comment: String?): Observable<ResultData<Any?>>

    /**
     * Sends ProcurementAuditParams as a request body serialized by the Retrofit converter, not as
     * form fields like the neighbouring audit and order calls.
     */
    @PUT(procurement_process_audit)
    fun procurementProcessAudit(@Body param: ProcurementAuditParams): Observable<ResultData<Any?>>

    /**
     * isApproval defaults to true, so finishProcurementAudit(id) sends
     * procurementOrderId=id&isApproval=true.
     */
    @FormUrlEncoded
    @POST(finish_procurement_audit)
    fun finishProcurementAudit(
            @Field("procurementOrderId") procurementOrderId: Long?,
            @Field("isApproval") isApproval: Boolean = true): Observable<ResultData<Any>>

    /**
     * attachFiles travels as one string, and passing null sends only orderId. The order is keyed
     * here as orderId rather than procurementOrderId.
     */
    @FormUrlEncoded
    @POST(update_procurement_attachment)
    fun updateProcurementAttachment(
            @Field("orderId") orderId: Long?,
            @Field("attachFiles") attachFiles: String?
    ): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(delete_procurement)
    fun deleteProcurement(@Field("procurementOrderId") procurementOrderId: Long?): Observable<ResultData<Any>>

    /**
     * The form key stays procurementOrderId even though the Kotlin parameter is named
     * procurementId.
     */
    @FormUrlEncoded
    @POST(procurement_abandon)
    fun abandonProcurement(@Field("procurementOrderId") procurementId: Long?): Observable<ResultData<Any>>

    @GET(procurement_receive_record)
    fun procurementReceiveRecord(
            @Query("procurementOrderId") procurementOrderId: Long?
    ): Observable<ResultData<ProcurementReceiveRecordModel>> //采购收货记录

    /**
     * receiveInventory is sent as a single pre-built string, and any of the five fields left null
     * is dropped from the form.
     */
    @FormUrlEncoded
    @POST(receive_inventory)
    fun receiveInventory(
            @Field("procurementOrderId") procurementOrderId: Long?,
            @Field("receiveInventory") receiveInventory: String?,
            @Field("receiveTime") receiveTime: String?,
            @Field("logisticsNumber") logisticsNumber: String?,
            @Field("comment") comment: String?
    ): Observable<ResultData<Any?>> //入库（收货）

    /**
     * A receipt batch is addressed by the pair procurementOrderId and inventoryBatchId, and
     * abandonProcurementRecord uses the same pair.
     */
    @FormUrlEncoded
    @POST(procurement_inventory_delete)
    fun deleteProcurementRecord(
            @Field("procurementOrderId") procurementOrderId: Long?,
            @Field("inventoryBatchId") inventoryBatchId: Long?
    ): Observable<ResultData<Any>> //删除入库（收货）记录

    /**
     * Unlike deleteProcurementRecord, this call requires a non-null deleteReason and always sends
     * type, which defaults to true.
     */
    @FormUrlEncoded
    @POST(abandon_procurement_record)
    fun abandonProcurementRecord(
            @Field("procurementOrderId") procurementId: Long?,
            @Field("inventoryBatchId") inventoryBatchId: Long?,
            @Field("deleteReason") deleteReason: String,
            @Field("type") type: Boolean = true
    ): Observable<ResultData<Any>> //作废（入库）收货记录

    /**
     * The order id goes out under the query key pOrderId, not procurementOrderId as in the receipt
     * calls.
     */
    @GET(procurement_return_record)
    fun procurementReturnRecords(
            @Query("pOrderId") procurementOrderId: Long?
    ): Observable<ResultData<ReturnRecordsModel>> //采购退补记录

    //删除草稿补抵记录
    @GET(delete_return_record)
    fun deleteReturnRecord(
            @Query("batchId") batchId: Long?
    ): Observable<ResultData<Any?>>

    /**
     * A form-encoded PUT. Like procurementReturnRecords it keys the order as pOrderId, and like
     * deleteReturnRecord it keys the batch as batchId.
     */
    @FormUrlEncoded
    @PUT(abandon_return_record)
    fun abandonReturnRecord(
            @Field("pOrderId") procurementOrderId: Long?,
            @Field("batchId") batchId: Long?,
            @Field("deleteReason") deleteReason: String?
    ): Observable<ResultData<Any?>>

    //采购单获取商品价格信息
    @POST(procurement_price)
    fun getProcurementPrice(
            @Body param: ProcurementPriceParam
    ): Observable<ResultData<ArrayList<ProcurementPriceModel>>>

    //获取采购单商品
    @GET(procurement_product)
    fun getProcurementProducts(
            @Query("procurementOrderId") procurementOrderId: Long?,
            @Query("state") state: Int = 0//0=默认，1=采购记录
    ): Observable<ResultData<List<ProcurementReceiveProduct>>>

    /**
     * Edits an existing order, identified by procurementOrderId, using individual fields instead
     * of the map that createProcurementOrder takes. hasSpecialPrice is non-null and always sent,
     * while every other null argument is omitted. products, extendedFieldList and specialPrice are
     * plain strings that the caller builds, and the rate goes out under the snake_case key
     * exchange_rate.
     */
    @POST(modify_procurementOrder)
    @FormUrlEncoded
    fun modifyProcurementOrder(
            @Field("customerId") customerId: Long?,
            @Field("customerAddressId") addressId: Long?,
            @Field("deadLine") deadLine: String?,
            @Field("hasMoreDeadLine") hasMoreDeadLine: Int?,
            @Field("payConditionId") payConditionId: Long?,
            @Field("extraPrice") extraPrice: String?,
            @Field("products") products: String?,
            @Field("extendedFieldList") extendedFieldedList: String?,
            @Field("procurementOrderId") procurementOrderId: Long?,
            @Field("approvalProcessId") approvalProcessId: Long?,
            @Field("exchange_rate") exchange_rate: String?,
            @Field("specialPrice") specialPrice: String?,
            @Field("hasSpecialPrice") hasSpecialPrice: Int
    ): Observable<ResultData<Any?>>

    //地址接口
    @GET(order_address)
    fun orderAddress(
            @Query("customer_id") customer_id: Long?
    ): Observable<ResultData<ArrayList<AddressModel>>>

    //获取扩展字段
    @GET(extra_field)
    fun getExtraField(
            @Query("orderType") type: Int
    ): Observable<ResultData<ArrayList<ExtendedFieldModel>>>

    //获取物料当前库存和客户需求量
    @FormUrlEncoded
    @POST(material_inventory)
    fun getMaterialInverntory(
            @Field("warehouseIds") warehouseIds: String?,
            @Field("rootItemIds") rootItemIds: String
    ): Observable<ResultData<ArrayList<InventoryModel>>>

    //获取超库存信息
    @GET(procurement_stock_material)
    fun getProcurementStockMaterial(
            @Query("itemIds") itemIds: String?
    ): Observable<ResultData<List<ProcurementStockMaterialModel>>>

    //判断是否有供应商属性
    @GET(products_details)
    fun getProductionDetails(
            @Query("rootItemIds") ids: String,
            @Query("supplierId") supplierId: Long?
    ): Observable<ResultData<List<ProductionCModel>>>
}
