/*
 * Holds route path strings of the form /group/Name, which identify screens across the app's
 * modules, plus one parameter key. As compile-time constants they give callers and target screens
 * a single shared spelling.
 */
package com.jaltero.ncbase.utils

/**
 * Route 路由配置
 */
const val app_activity_inventory_task_host = "/app/InventoryHostActivity"

const val ncm_flutter_activity = "/app/NCMFlutterActivity"

const val inventory_activity_inventoryManageActivity = "/inventory/InventoryManageActivity"

const val procedure_activity_procedureListActivity = "/procedure/ProcedureListActivity"

const val procedure_activity_RepairProcessDetailsActivity = "/procedure/RepairProcessDetailsActivity"

const val procedure_activity_procedureTaskDetailActivity = "/procedure/ProcessDetailsActivity"

const val procedure_actvity_ProcessTaskHistoryActivity = "/procedure/ProcessTaskHistoryActivity"

const val material_activity_materialListActivity = "/material/MaterialListActivity"

/**
 * Paths are exact strings, so case matters: this one has a lower-case screen segment, unlike most
 * others here.
 */
const val procedure_activity_productionListActivity = "/procedure/productionListActivity"

const val tools_activity_toolsListActivity = "/toolsManager/ToolsListActivity"

const val tools_activity_returnToolsActivity = "/toolsManager/returnToolsActivity"

const val tools_activity_consumeToolsActivity = "/toolsManager/consumeToolsActivity"

const val tools_activity_pickToolsActivity = "/toolsManager/pickToolsActivity"

const val opt_activity_procurement_list = "/orderprocurement/procurementListActivity"

const val outsourcing_activity_outsourcingTasksActivity = "/outSourcing/OutsourcingTasksActivity"

const val outsourcing_activity_outsourcingTaskDetailActivity = "/outSourcing/OutsourcingTaskDetailActivity"

const val outsourcing_activity_outsourcingHistoryActivity = "/outSourcing/OutsourcingHistoryActivity"

/**
 * Not a route path but a parameter key string, named to go with the outsourcing routes above.
 */
const val outsourcing_param_outsourcingId = "outsourcingId"
