/*
 * Builds ApiService and holds the relative paths its annotations use. @file:JvmName keeps the
 * Java-facing class name as ApiServiceKt. When IS_DEBUG is true, each call builds a fresh service
 * from networkRetrofit(). Otherwise the first service built is kept in api and reused.
 */
@file:JvmName("ApiServiceKt")

package com.jaltero.modules.procurement.api

import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.network.networkRetrofit

/**
 * Filled by apiService only on the first call when IS_DEBUG is false.
 */
private var api: ApiService? = null
fun apiService(): ApiService {
    return if (IS_DEBUG) {
        // Each debug call gets a service built from whatever networkRetrofit() returns at that
        // moment.
        networkRetrofit().create(ApiService::class.java)
    } else {
        if (api == null) {
            api = networkRetrofit().create(ApiService::class.java)
        }
        api!!
    }
}

/**
 * These paths start with a slash, so Retrofit resolves them from the root of the base URL instead
 * of appending them to its path.
 */
const val supplier = "/api/enterprises/suppliers/data/data-auth"
const val purchase_list = "/api/procurement/getProcurementOrders"
const val purchase_detail = "/api/procurement/procurementOrderDetail"
const val update_procurement = "/api/procurement/updateProcurementOrderInfo"
const val modify_procurement = "/api/procurement/modifyProcurementOrder"
const val commit_procurement_audit = "/api/procurement/procurementOrderAudit"
const val finance_procurement_audit = "/api/procurement/procurementOrderFinanceAudit"
const val finish_procurement_audit = "/api/procurement/procurementOrderAuditFinish"
const val procurement_process_audit = "/api/procurement/process/audit"
/**
 * The customer-free order list lives under the order API, not the procurement one.
 */
const val free_customer_procurement_list = "/api/order/getOrders/v1"
const val procurement_abandon = "/api/procurement/procurementOrderAbandon"
const val procurement_stock_material = "/api/inventory/overStockMateriel/fetchSimpleInfo"

/**
 * These revoke the commit, finance and finish audit steps listed above.
 */
const val revoke_commit_procurement = "/api/procurement/procurementOrderAuditRevoke"
const val revoke_finance_procurement = "/api/procurement/procurementOrderFinanceAuditRevoke"
const val revoke_finish_procurement = "/api/procurement/procurementOrderAuditFinishRevoke"


const val share_key = "/api/procurement/share"
const val procurement_price = "/api/item/procurement/price/itemPrice"
