/*
 * Pairs an optional unitMap, keyed by string, with the list of tasks.
 */
package com.jaltero.modules.inventory.entities

data class PolyTask(var unitMap: LinkedHashMap<String,UnitMapBean>?,var tasks:List<PolymerizationMaterialPreparationBean>)
