package com.jaltero

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import com.jaltero.api.ApiManager
import com.jaltero.api.BILL_VERSION
import com.jaltero.api.INVENTORY_TASK_VERSION
import com.jaltero.api.INVENTORY_VERSION
import com.jaltero.api.MACHINE_LIST_VERSION
import com.jaltero.api.ORDER_VERSION
import com.jaltero.api.OUTSOURCE_VERSION
import com.jaltero.api.PROCUREMENT_QC_VERSION
import com.jaltero.api.PRODUCTION_TASK_VERSION
import com.jaltero.api.PRODUCT_VERSION
import com.jaltero.api.PURCHASE_VERSION
import com.jaltero.api.QC_TASK_VERSION
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.api.STATISTIC_VERSION
import com.jaltero.ncbase.utils.ncFormatAttributes
import com.jaltero.ncbase.utils.ncFormatDecimal
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.util.UUID


/**
 * Module aliases of the mobile menu (GET /api/mobile-center/menu). The home screen opens a module
 * by its alias; the two stock bill entries are local and never come from the server.
 */
val ALIAS_PROCEDURE_TASK = "procedure_task"
val ALIAS_QC_TASKS = "qc_tasks"
val ALIAS_INVENTORY_TASK = "inventory_task"
val ALIAS_PROCUREMENT_QC = "procurement_qc"
val ALIAS_ORDER_TASK = "order_task"
val ALIAS_PURCHASE_TASK = "purchase_task"
val ALIAS_ORDER = "order"
val ALIAS_PURCHASE = "purchase"
val ALIAS_PRODUCTS = "products"
val ALIAS_PRODUCTION_TASK = "production_task"
val ALIAS_OUTSOURCE = "outsource"
val ALIAS_INVENTORY = "inventory_manage"
val ALIAS_MACHINE = "machine"
val ALIAS_DASHBOARD = "dashboard"
val ALIAS_HOXUN_NEW_ORDER = "hoxun_new_order"
val ALIAS_NEW_STOCK_IN = "new_stock_in"
val ALIAS_NEW_STOCK_OUT = "new_stock_out"

/**
 * paid_type of a free account (see User.FREE_ACCOUNT).
 */
const val FREE_ACCOUNT = 0

/**
 * The account type a sign-in from this app sends (the older login screen passes 1).
 */
const val ACCOUNT_TYPE_ANDROID = 1

/**
 * A random id without dashes, e.g. for telling a copied product line apart from its source.
 */
fun simpleUUID(): String = UUID.randomUUID().toString().replace("-", "")

/**
 * The mapping version this app speaks for each module alias; modules without one are not checked.
 */
private fun moduleMappingVersion(alias: String): String? = when (alias) {
    ALIAS_PRODUCTION_TASK -> BILL_VERSION
    ALIAS_INVENTORY_TASK -> INVENTORY_TASK_VERSION
    ALIAS_INVENTORY -> INVENTORY_VERSION
    ALIAS_MACHINE -> MACHINE_LIST_VERSION
    ALIAS_ORDER -> ORDER_VERSION
    ALIAS_OUTSOURCE -> OUTSOURCE_VERSION
    ALIAS_PROCEDURE_TASK -> PRODUCTION_TASK_VERSION
    ALIAS_PRODUCTS -> PRODUCT_VERSION
    ALIAS_PROCUREMENT_QC -> PROCUREMENT_QC_VERSION
    ALIAS_PURCHASE -> PURCHASE_VERSION
    ALIAS_QC_TASKS -> QC_TASK_VERSION
    ALIAS_DASHBOARD -> STATISTIC_VERSION
    else -> null
}

/**
 * Asks the server whether it still serves the mapping version this app uses for the module. When
 * it refuses, its message is shown so the user knows to update the app.
 */
fun checkModuleVersion(context: Context, alias: String) {
    val version = moduleMappingVersion(alias) ?: return
    ApiManager.getApiService(context).checkModuleVersion(alias, version)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                }

                override fun onFailed(code: Int, msg: String) {
                    if (context is Activity && (context.isFinishing || context.isDestroyed)) return
                    if (msg.isNotEmpty()) {
                        AlertDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage(msg)
                                .setPositiveButton("确定", null)
                                .show()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
}

/**
 * States of a production bill (生产单). The list and detail screens pick their labels and actions
 * by these values.
 */
const val BILL_TASK_PENDING = 0
const val BILL_TASK_DOING = 1
const val BILL_TASK_DISCARD = 2
const val BILL_TASK_NOT_PREPARE_MATERIAL = 3
const val BILL_TASK_FINISHED = 100

/**
 * Tag type of production bills (GET /api/tags?type=6).
 */
const val BILL_TAG = 6

/**
 * Enterprise type of suppliers (customers are 1), as the enterprise lists and pickers send it.
 */
const val ENTERPRISE_SUPPLIER = 2
const val ENTERPRISE_CUSTOMER = 1

/**
 * Tag type of procurement orders (GET /api/tags?type=...).
 */
const val PROCUREMENT_TAG = 3

/**
 * Client types: of the account (AuthUser.clientType) and of the enterprises it deals with
 * (customers and suppliers, as the customer picker's "clientType").
 */
const val CLIENT_MASTER = 0
const val CLIENT_CUSTOMER = 1
const val CLIENT_SUPPLIER = 2

/**
 * A product's attribute values in their order, joined by " | "; keys holding "_" are internal
 * and left out.
 */
fun Map<String, String>?.formatAttributes(): String = this?.let { LinkedHashMap(it) }.ncFormatAttributes()

/**
 * A quantity with at most the given number of decimals, trailing zeros dropped.
 */
fun formatDecimal(value: BigDecimal?, point: Int): String = value.ncFormatDecimal(point)
