/*
 * Groups menu items under a module name for indexMenu; list can be reassigned.
 */
package com.jaltero.modules.index.entitties

data class IndexMenuEntity(
    val moduleName: String?,
    var list: List<IndexMenuItemEntity>?
)
