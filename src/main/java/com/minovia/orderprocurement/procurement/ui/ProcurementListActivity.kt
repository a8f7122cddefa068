package com.minovia.orderprocurement.procurement.ui

/**
 * The procurement list of the route /orderprocurement/procurementListActivity: the app's list
 * screen, whose "filter" extra opens it on the orders waiting for the user's audit.
 */
class ProcurementListActivity : com.jaltero.modules.procurement.ProcurementListActivity()
