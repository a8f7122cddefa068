/*
 * Declares the order module's HTTP endpoints as a Retrofit interface and hands out implementations
 * of it through apiService. Callers get an ApiService and call a method to obtain an RxJava
 * Observable; the request runs when that Observable is subscribed and yields the server's
 * ResultData wrapper. Outside debug builds, one implementation is created lazily and kept in the
 * private api field. In debug builds a fresh one is built on every call. The path constants at the
 * end supply each annotation's URL, and because each starts with a slash, Retrofit resolves it
 * from the host root of the base URL.
 */
package com.jaltero.modules.order.api

import android.content.Context
import com.jaltero.modules.order.entities.DeliveryRecordEntity
import com.jaltero.modules.order.entities.OrderDetailEntity
import com.jaltero.modules.order.entities.ProductPriceAndTaxrate
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.ResultData
import com.jaltero.ncbase.network.networkRetrofit
import io.reactivex.Observable
import java.math.BigDecimal
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * On the non-debug path, api is checked for null and filled once, then returned with !!. That
 * cannot fail there, because the field was either just assigned or already set.
 */
fun apiService(context: Context): ApiService {
    if (IS_DEBUG)
        return networkRetrofit().create(ApiService::class.java)
    if (api == null) {
        api = networkRetrofit().create(ApiService::class.java)
    }
    return api!!
}

/**
 * The same service for the workers that call it on their context.
 */
@JvmName("contextApiService")
fun Context.apiService(): ApiService = apiService(this)

/**
 * Cache for non-debug builds; it stays null until the first apiService call outside debug mode and
 * is never reset here.
 */
private var api: ApiService? = null

interface ApiService {

    /**
     * Sends orderId as a URL query parameter on a POST with no body; a null orderId drops the
     * parameter, since Retrofit omits null query values.
     */
    @POST(check_abadon_order)
    fun checkAbandonOrder(@Query("orderId") orderId: Long?): Observable<ResultData<String>>

    /**
     * Because itemQuantityList is marked encoded, Retrofit inserts the string as given without
     * percent-encoding it, so the caller must pass text that is already safe in a URL.
     */
    @GET(productRatetaxAndPrice)
    fun getProductTaxPriceList(@Query("currencyTypeId") currencyTypeId: Int?, @Query("itemQuantityList", encoded = true) itemQuantityList: String?, @Query("customerId") customerId: Long?): Observable<ResultData<List<ProductPriceAndTaxrate>>>

    /**
     * 订单流程操作
     */
    @FormUrlEncoded
    @POST(order_delete)
    fun orderDelete(@Field("orderId") orderId: Long?): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(order_abandon)
    fun orderAbandon(@Field("orderId") orderId: Long?): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(delete_inventory)
    fun deleteInventory(@Field("orderId") orderId: Long?, @Field("inventoryBatchId") batchId: Long?, @Field("type") type: String?): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(abandon_inventory)
    fun abandonInventory(@Field("orderId") orderId: Long?, @Field("inventoryBatchId") batchId: Long?, @Field("deleteReason") deleteReason: String?, @Field("type") type: String?, @Field("noAudited") noAudited: Int?): Observable<ResultData<Any>>

    /**
     * The orders argument is one pre-built string covering every order in the request; the commit,
     * finance, finish and receive-confirm audits and their revokes all take it in this shape.
     */
    @FormUrlEncoded
    @POST(commit_order_audit)
    fun commitOrderAudit(@Field("orders") orders: String?): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(finance_order_audit)
    fun financeOrderAudit(@Field("orders") orders: String?): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(finish_order_audit)
    fun finishOrderAudit(@Field("orders") orders: String?): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(receive_confirm_order_audit)
    fun receiveConfirmOrderAudit(@Field("orders") orders: String?): Observable<ResultData<Any>>


    @FormUrlEncoded
    @POST(out_inventory_audit)
    fun auditOutInventory(@Field("batchId") batchId: Long?, @Field("isMerger") isMerger: Int?): Observable<ResultData<Any>>

    /**
     * The Boolean is sent as its text, so the field carries true or false under the name
     * abandon_records.
     */
    @FormUrlEncoded
    @POST(revoke_commit_order)
    fun revokeCommitOrder(@Field("orders") orders: String?, @Field("abandon_records") abandonOrders: Boolean): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(revoke_finance_order)
    fun revokeFinanceOrder(@Field("orders") orders: String?, @Field("abandon_records") abandonOrders: Boolean): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(revoke_finish_order)
    fun revokeFinishOrder(@Field("orders") orders: String?): Observable<ResultData<Any>>

    @FormUrlEncoded
    @POST(revoke_receive_confirm_order)
    fun revokeReceiveConfirmOrder(@Field("orders") orders: String?): Observable<ResultData<Any>>

    @GET(orderdetail)
    fun orderDetail(@Query("orderId") orderId: Long?): Observable<ResultData<OrderDetailEntity>>

    @GET(order_out_record)
    fun orderDeliveryRecord(@Query("orderId") orderId: Long?): Observable<ResultData<DeliveryRecordEntity>>


    /**
     * Edits an existing order in one form POST. The arguments products and extraPrice are
     * non-null, and hasSpecialPrice and invoiceType are plain Int, so these four are always sent;
     * nullable ones such as specialPrice are dropped when null. BigDecimal values go out through
     * toString, so 12.50 is sent as 12.50 with its scale kept.
     */
    @FormUrlEncoded
    @POST(modify_order)
    fun modifyOrder(
            @Field("orderId") orderId: Long?,
            @Field("customerOrderNumber") customerOrderNumber: String?,
            @Field("products") products: String,
            @Field("specialPrice") specialPrice: BigDecimal?,
            @Field("extraPrice") extraPrice: String,
            @Field("hasSpecialPrice") hasSpecialPrice: Int,
            @Field("invoiceType") invoiceType: Int,
            @Field("exchangeRate") exchangeRate: BigDecimal?,
            @Field("hasMoreDeadLine") hasMoreDeadLine: Int?,
            @Field("payConditionId") payConditionId: Long?,
            @Field("salesStaffId") salesStaffId: Long?,
            @Field("customerAddressId") customerAddressId: Long?,
            @Field("deadLine") deadLine: String?,
            @Field("customerRequestDeadLine") customerRequestDeadLine: String?,
            @Field("save_customer_price") saveCustomerPrice: Int?,
            @Field("update_price_list") updatePriceList: String?

    ): Observable<ResultData<Any>>


}


const val orderdetail = "/api/order/orderDetail/v1"

const val order_out_record = "/api/inventoryDelivery/inventoryAndDeliveryRecord"

const val modify_order = "/api/order/modifyOrder"

const val order_delete = "/api/order/orderDelete"

const val order_abandon = "/api/order/v2/abandon"

const val delete_inventory = "/api/inventoryDelivery/deleteInventory"

const val abandon_inventory = "/api/inventoryDelivery/abandonInventory"

const val commit_order_audit = "/api/order/orderAudit"

const val finance_order_audit = "/api/order/orderFinanceAudit"

const val finish_order_audit = "/api/order/orderAuditFinish"

const val receive_confirm_order_audit = "/api/order/orderConfirmReceive"

const val revoke_commit_order = "/api/order/orderAuditRevoke"

const val revoke_finance_order = "/api/order/orderFinanceAuditRevoke"

const val revoke_finish_order = "/api/order/orderAuditFinishRevoke"

const val revoke_receive_confirm_order = "/api/order/orderConfirmReceiveRevoke"

const val out_inventory_audit = "/api/inventoryDelivery/outInventoryAudit"

const val check_abadon_order = "/api/order/checkAbandon"

const val productRatetaxAndPrice = "/api/item/productPrice/getProductsPriceList"
