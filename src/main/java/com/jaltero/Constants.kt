package com.jaltero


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
