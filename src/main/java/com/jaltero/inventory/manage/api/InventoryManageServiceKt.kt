/*
 * Holds the endpoint paths and shared parameter names used in the InventoryManageService
 * annotations, which need compile-time constants, and hands out the service instance. In debug
 * builds each call creates a fresh Retrofit proxy; otherwise the first one is cached in api and
 * reused.
 */
@file:JvmName("InventoryManageServiceKt")

package com.jaltero.inventory.manage.api

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

const val products_categories = "/api/item/categories/data/data-auth"
const val check_batch = "/api/inventory/stock_batch/existence"
const val item_global_quantity = "/api/product/itemGlobalQuantity"

const val inventory_v2 = "/api/inventory/v2/inventory"
const val inventory_v4 = "/api/inventory/v4/inventory"
const val warehouses = "/api/inventory/warehouse/data/data-auth"
const val warehouse_move = "/api/inventory/transference/v2"
const val stock_batch_item = "/api/inventory/stockBatch"
const val inventory = "/api/inventory"
const val item_locations = "/api/inventory/item/locations"
const val lock_warehouse_detail = "/api/inventory/lock/detail"
const val inventory_detail = "/api/inventory/item/inventory/detail"

const val WAREHOUSE_ID = "warehouse_id"
const val FILTER = "filter"
const val SEARCH = "search"
const val START = "start"
const val LENGTH = "length"
const val END = "end"

/**
 * Cache used outside debug builds; it stays null until apiService() first runs.
 */
private var api: InventoryManageService? = null

fun apiService(): InventoryManageService {
    // IS_DEBUG is checked on every call, so while it is true the cache is neither read nor filled.
    if (IS_DEBUG) {
        return networkRetrofit().create(InventoryManageService::class.java)
    }
    // 单例
    return api ?: networkRetrofit().create(InventoryManageService::class.java).also { api = it }
}

/**
 * The same service, for callers that read it as a property.
 */
val apiService: InventoryManageService
    get() = apiService()
