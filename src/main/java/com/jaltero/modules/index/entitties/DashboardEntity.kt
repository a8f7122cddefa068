/*
 * Holds one dashboard statistics module from getDashboardModules; only url can be reassigned.
 */
package com.jaltero.modules.index.entitties

data class DashboardEntity(
    val name: String?,
    val alias: String?,
    val icon: String?,
    var url: String?,
    val uri: String?
)
