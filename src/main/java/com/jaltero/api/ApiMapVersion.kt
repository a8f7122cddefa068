/*
 * Adds a mappingVersion query parameter to request urls whose path contains one of a fixed set of
 * endpoint keys from ApiManager.kt. ApiManager's interceptor calls insertUrlMapVersion with the
 * encoded path and the full url, which already ends in '?' if it had no query; the version strings
 * below are the values sent.
 */
package com.jaltero.api

const val BILL_VERSION = "1.3"

const val INVENTORY_TASK_VERSION = "1.1"

const val INVENTORY_VERSION = "1.1"

const val MACHINE_LIST_VERSION = "1.0"

const val ORDER_VERSION = "1.2"

const val OUTSOURCE_VERSION = "1.0"

const val PRODUCTION_TASK_VERSION = "1.2"

const val PRODUCT_VERSION = "1.1"

const val PROCUREMENT_QC_VERSION = "1.0"

const val PURCHASE_VERSION = "1.2"

const val QC_TASK_VERSION = "1.2"

const val STATISTIC_VERSION = "1.0"

/**
 * Checks the keys in order, stops at the first one the path contains and appends
 * '&mappingVersion=<version>' to url; if none matches, url is returned unchanged. Because matching
 * is by substring, a longer path inherits its prefix's version:
 * '/api/inventory/v1/tasks/materialOut/groupByItem' contains materialReturnList and gets '1.1'.
 * The '&' assumes url already carries a query or a trailing '?'.
 */
fun insertUrlMapVersion(url: String, path: String): String {
    var mappedUrl = url
    // Tried first, so a path holding this key gets PRODUCTION_TASK_VERSION even if it also
    // contains a later key.
    if (path.contains(procedure_product_tasks)) {
        mappedUrl = "$url&mappingVersion=$PRODUCTION_TASK_VERSION"
    } else if (path.contains(qc_tasks)) {
        mappedUrl = "$url&mappingVersion=$QC_TASK_VERSION"
    } else if (path.contains(confirm_stock_task_sales_out)) {
        mappedUrl = "$url&mappingVersion=$INVENTORY_TASK_VERSION"
    } else if (path.contains(confirm_stock_task_sales_return_in)) {
        mappedUrl = "$url&mappingVersion=$INVENTORY_TASK_VERSION"
    } else if (path.contains(confirm_stock_task_purchase_return_out)) {
        mappedUrl = "$url&mappingVersion=$INVENTORY_TASK_VERSION"
    } else if (path.contains(confirm_stock_task_purchase_inspect_in)) {
        mappedUrl = "$url&mappingVersion=$INVENTORY_TASK_VERSION"
    } else if (path.contains(inventory_tasks_procurementReceive)) {
        mappedUrl = "$url&mappingVersion=$INVENTORY_TASK_VERSION"
    } else if (path.contains(api_inventory_tasks_production)) {
        mappedUrl = "$url&mappingVersion=$INVENTORY_TASK_VERSION"
    } else if (path.contains(materialReturnList)) {
        mappedUrl = "$url&mappingVersion=$INVENTORY_TASK_VERSION"
    } else if (path.contains(procurement_qc)) {
        mappedUrl = "$url&mappingVersion=$PROCUREMENT_QC_VERSION"
    } else if (path.contains(getorders_v1)) {
        mappedUrl = "$url&mappingVersion=$ORDER_VERSION"
    } else if (path.contains(purchase_list)) {
        mappedUrl = "$url&mappingVersion=$PURCHASE_VERSION"
    } else if (path.contains(chart_stats)) {
        mappedUrl = "$url&mappingVersion=$STATISTIC_VERSION"
    } else if (path.contains(products)) {
        mappedUrl = "$url&mappingVersion=$PRODUCT_VERSION"
    } else if (path.contains(bills)) {
        mappedUrl = "$url&mappingVersion=$BILL_VERSION"
    } else if (path.contains(outsource_list)) {
        mappedUrl = "$url&mappingVersion=$OUTSOURCE_VERSION"
    }

    return mappedUrl
}
