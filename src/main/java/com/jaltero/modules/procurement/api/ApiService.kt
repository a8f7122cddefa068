/*
 * Declares the Retrofit calls for procurement orders. They edit an order and its settlement
 * method, move it through commit, finance and finish audits and revoke each of these, and abandon
 * it. Others list orders, suppliers and customer-free orders, and fetch detail, overstock
 * material, a share key and past purchase prices. Paths come from the constants in ApiServiceKt.
 * Each call returns an RxJava Observable of ResultData, so no request is sent until it is
 * subscribed. Retrofit leaves out any null @Field or @Query value, so nullable arguments passed as
 * null are simply absent from the request.
 */
package com.jaltero.modules.procurement.api

import com.jaltero.bean.CustomerItem
import com.jaltero.bean.ProcurementItem
import com.jaltero.modules.procurement.entities.ProcurementDetailEntity
import com.jaltero.modules.procurement.entities.ProcurementPriceModel
import com.jaltero.modules.procurement.entities.ProcurementPriceParam
import com.jaltero.modules.procurement.entities.ProcurementStockMaterialEntity
import com.jaltero.modules.procurement.model.ProcurementListModel
import com.jaltero.modules.procurement.params.ProcurementAuditParams
import com.jaltero.ncbase.network.ResultData

import io.reactivex.Observable

import java.math.BigDecimal

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ApiService {

    /**
     * 修改订货单
     *
     * @return 操作结果
     */
    @FormUrlEncoded
    @POST(modify_procurement)
    fun modifyProcurement(@Field("procurementOrderId") procurementId: Long?,
                          @Field("products") products: String,
                          @Field("specialPrice") specialPrice: BigDecimal?,
                          @Field("extraPrice") extraPrice: String,
                          @Field("hasSpecialPrice") hasSpecialPrice: Int,
                          @Field("customerId") customerId: Long?,
                          @Field("customerAddressId") customerAddressId: Long?,
                          @Field("payConditionId") payConditionId: Long?,
                          @Field("hasMoreDeadLine") hasMoreDeadLine: Int,
                          @Field("deadLine") deadLine: String?,
                          @Field("exchange_rate") exchangeRate: BigDecimal?,
                          @Field("approvalProcessId") approvalProcessId: Long?): Observable<ResultData<Any>>


    /**
     * 修改结算方式
     *
     * @param orderId 订货单Id
     * @param payConditionId 结算方式Id
     */
    @FormUrlEncoded
    @POST(update_procurement)
    fun modifyProcurementPayCondition(@Field("procurementOrderId") orderId: Long?,
                                      @Field("payConditionId") payConditionId: Long?
    ): Observable<ResultData<Any>>

    /**
     * 提交订货单审核
     *
     * @param procurementOrderId 订货单id
     */
    @FormUrlEncoded
    @POST(commit_procurement_audit)
    fun commitProcurementAudit(@Field("procurementOrderId") procurementOrderId: Long?,
                               @Field("isApproval") isApproval: Boolean,
                               @Field("isReject") isReject: Boolean?,
                               @Field("auditMsg") auditMsg: String?): Observable<ResultData<Any>>

    /**
     * 提交订货单财务审核
     *
     * @param procurementOrderId 订货单Id
     * @param isApproval 是否通过
     * @param isReject 是否驳回
     * @param auditMsg 审核信息
     */
    @FormUrlEncoded
    @POST(finance_procurement_audit)
    fun financeProcurementAudit(@Field("procurementOrderId") procurementOrderId: Long?,
                                @Field("isApproval") isApproval: Boolean,
                                @Field("isReject") isReject: Boolean?,
                                @Field("auditMsg") auditMsg: String?): Observable<ResultData<Any>>

    /**
     * 提交订货单审核完成
     *
     * @param procurementOrderId 订货单id
     * @param isApproval 是否通过
     */
    @FormUrlEncoded
    @POST(finish_procurement_audit)
    fun finishProcurementAudit(
            @Field("procurementOrderId") procurementOrderId: Long?,
            @Field("isApproval") isApproval: Boolean = true): Observable<ResultData<Any>>

    /**
     * 获取供应商列表
     */
    @GET(supplier)
    fun getSuppliers(@Query("search") search: String? = null,
                     @Query("type") type: Int = 2,
                     @Query("start") start: Int = 0,
                     @Query("length") length: Int = 30): Observable<ResultData<List<CustomerItem>>>

    /**
     * 免客户订货
     */
    @GET(free_customer_procurement_list)
    fun freeCustomerProcurements(
            @Query("filter") filter: Int?,
            @Query("sort_type") sortType: String?,
            @Query("sort_order") sortOrder: String?,
            @Query("start") start: Int?,
            @Query("length") length: Int?): Observable<ResultData<List<ProcurementItem>>>

    /**
     * 订货单管理
     */
    @GET(purchase_list)
    fun procurements(
            @Query("search") search: String? = null,
            @Query("codeOrName") codeOrName: String? = null,
            @Query("procurementOrderStatus") procurementOrderStatus: String? = null,
            @Query("procurementOrderType") procurementOrderType: Int? = null,
            @Query("sort_type") sortType: String = "create_time",
            @Query("sort_order") sortOrder: String = "desc",
            @Query("searchType") searchType: Int? = null,
            @Query("start_time") startTime: String? = null,
            @Query("end_time") endTime: String? = null,
            @Query("start") start: Int = 0,
            @Query("length") length: Int = 30): Observable<ResultData<List<ProcurementListModel>>>

    /**
     * 获取订货单详情
     */
    @GET(purchase_detail)
    fun procurementDetail(
            @Query("procurementOrderId") id: Long?): Observable<ResultData<ProcurementDetailEntity>>

    /**
     * 订货单超量备货
     */
    @GET(procurement_stock_material)
    fun getProcurementStockMaterial(
            @Query("itemIds") itemIds:String?
    ):Observable<ResultData<List<ProcurementStockMaterialEntity>>>

    /**
     * 提交订货单流程审核
     */
    @PUT(procurement_process_audit)
    fun procurementProcessAudit(@Body param: ProcurementAuditParams): Observable<ResultData<Any>>

    /**
     * 订货单废弃
     */
    @FormUrlEncoded
    @POST(procurement_abandon)
    fun abandonProcurement(@Field("procurementOrderId") procurementId: Long?): Observable<ResultData<Any>>

    /*撤销审核*/
    /**
     * 撤销订货单审核
     *
     * @param procurementOrderId
     * @param isApproval 是否审批用户
     */
    @FormUrlEncoded
    @POST(revoke_commit_procurement)
    fun revokeCommitProcurement(@Field("procurementOrderId") procurementOrderId: Long?,
                                @Field("isApproval") isApproval: Boolean = false): Observable<ResultData<Any>>

    /**
     * 撤销订货单财务审核
     *
     * @param procurementOrderId
     * @param isApproval 是否审批用户
     */
    @FormUrlEncoded
    @POST(revoke_finance_procurement)
    fun revokeFinanceProcurement(@Field("procurementOrderId") procurementOrderId: Long?,
                                 @Field("isApproval") isApproval: Boolean = false): Observable<ResultData<Any>>


    /**
     * 撤回订货单审核完成
     *
     * @param procurementOrderId 订货单Key
     * @param recycle 是否废弃到储产
     */
    @FormUrlEncoded
    @POST(revoke_finish_procurement)
    fun revokeFinishProcurement(@Field("procurementOrderId") procurementOrderId: Long?,
                                @Field("abandonRecords") recycle: Boolean = false): Observable<ResultData<Any>>

    /**
     * Both parameters are non-null Long, so id and shareTime are always present in the query, and
     * the key comes back as the String payload of ResultData.
     */
    @GET(share_key)
    fun getShareKey(@Query("id") id:Long,
                    @Query("shareTime") shareTime: Long):Observable<ResultData<String>>

    /**
     * 产品的历史采购价
     */
    @POST(procurement_price)
    fun getProcurementPrice(@Body param: ProcurementPriceParam): Observable<ResultData<List<ProcurementPriceModel>>>
}
