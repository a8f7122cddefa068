/*
 * Declares the Retrofit endpoints of the inventory module, each returning an RxJava Observable
 * that emits the decoded reply. Paths and shared parameter names are the constants from
 * InventoryManageServiceKt, where apiService() hands out the implementation. Form-encoded POST
 * methods send their arguments as body fields, while GET methods and the unannotated POSTs put
 * them in the URL query. Most replies arrive wrapped in ResultData; the two inventory listing
 * calls decode to their own response types.
 */
package com.jaltero.inventory.manage.api

import com.jaltero.inventory.manage.model.InventoryDetailData
import com.jaltero.inventory.manage.model.ItemGlobalQuantity
import com.jaltero.inventory.manage.model.ItemLocation
import com.jaltero.inventory.manage.model.LockWarehouseDetailModel
import com.jaltero.inventory.manage.model.NewStockData
import com.jaltero.inventory.manage.model.ProductCategory
import com.jaltero.inventory.manage.model.ProductInventoryInfoResponse
import com.jaltero.inventory.manage.model.StockBatchItem
import com.jaltero.inventory.manage.model.Warehouse
import com.jaltero.ncbase.network.ResultData

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InventoryManageService {
    /**
     * The authority value goes in the query; as Retrofit drops null query values, passing null
     * leaves it out of the URL.
     */
    @GET(warehouses)
    fun getWarehouses(@Query("authority") authority: Int?): Observable<ResultData<List<Warehouse>>>

    /**
     * Paged by start offset and length, both required here, while each nullable field is left out
     * of the form when null.
     */
    @FormUrlEncoded
    @POST(inventory_v2)
    fun getNewStockData(
            @Field(WAREHOUSE_ID) warehouseId: Long?,
            @Field("search_map") attrs: String?,
            @Field("filters") filters: String?,
            @Field(FILTER) filter: String?,
            @Field(SEARCH) search: String?,
            @Field(START) start: Int,
            @Field(LENGTH) length: Int
    ): Observable<NewStockData>

    /**
     * Kotlin callers may omit arguments to get the defaults, so start 0 and length 10 fetch the
     * first ten rows; a null passed explicitly is left out of the form.
     */
    @FormUrlEncoded
    @POST(inventory_v4)
    fun getProductInventoryInfos(
        @Field("warehouses") warehouses: String? = null,
        @Field("filter") inventoryState: Int? = 0,
        @Field("filters") attributes: String? = null,
        @Field("categoryIds") categoryIds: String? = null,
        @Field("isOverStock") isOverStock: Boolean? = false,
        @Field("itemType") materialType: String? = null,
        @Field("searchCodeOrName") searchCodeOrName: String? = null,
        @Field(START) start: Int = 0,
        @Field(LENGTH) length: Int = 10
    ): Observable<ProductInventoryInfoResponse>


    /**
     * Although this is a POST, it has no body: both id strings travel in the query.
     */
    @POST(item_locations)
    fun getItemLocations(
            @Query(WAREHOUSE_ID) warehouseIds: String?,
            @Query("item_id") itemIds: String?
    ): Observable<ResultData<List<ItemLocation>>>

    /**
     * The defaults request 30 rows starting at offset 0.
     */
    @GET(lock_warehouse_detail)
    fun getLockWarehouseDetail(
            @Query("rootItemId") rootItemId: String?,
            @Query("batchId") batchId: Long?,
            @Query("warehouseId") warehouseId: Long?,
            @Query("warehouseBinId") warehouseBinId: Long?,
            @Query(START) start: Int = 0,
            @Query(LENGTH) length: Int = 30
    ): Observable<ResultData<LockWarehouseDetailModel>>

    @GET(products_categories)
    fun getProductsCategories(): Observable<ResultData<List<ProductCategory>>>

    /**
     * All three values go in the form body; inventoryRecord and comments are non-null so they are
     * always sent, operation only when non-null.
     */
    @FormUrlEncoded
    @POST(inventory)
    fun inventory(
        @Field("inventory_record") inventoryRecord: String,
        @Field("operation") operation: Int?,
        @Field("comments") comments: String
    ): Observable<ResultData<Any>>

    @GET(stock_batch_item)
    fun getStockBatchItems(
            @Query(SEARCH) search: String?,
            @Query("type") type: Int?,
            @Query("batchId") batchId: Long?,
            @Query("rootItemId") rootItemId: String?,
            @Query(START) start: Int,
            @Query(LENGTH) length: Int
    ): Observable<ResultData<List<StockBatchItem>>>

    @FormUrlEncoded
    @POST(warehouse_move)
    fun moveWarehouse(
            @Field("orderId") orderId: Long?,
            @Field("attachments") attachments: String?,
            @Field("data") transData: String,
            @Field("overwrite") overwrite: Int?
    ): Observable<ResultData<Any>>

    @GET(item_global_quantity)
    fun getItemGlobalQuantity(
        @Query("rootItemIds") itemIds: String
    ): Observable<ResultData<Map<String, ItemGlobalQuantity>>>

    @GET(inventory_detail)
    fun getInventoryDetail(@Query("rootItemId") itemId: String?): Observable<ResultData<InventoryDetailData>>

    /**
     * Sends batchNumber in the query and yields the Boolean carried inside ResultData.
     */
    @POST(check_batch)
    fun checkBatch(@Query("batchNumber") batchNumber: String?): Observable<ResultData<Boolean>>
}
