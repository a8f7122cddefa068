/*
 * Holds tasks, a unit map keyed by string that keeps insertion order, and nullable search info.
 */
package com.jaltero.modules.inventory.salesout.entities

import com.jaltero.modules.inventory.entities.UnitMapBean

data class Data(
    val tasks: List<Task>,
    val unitMap: LinkedHashMap<String, UnitMapBean>,
    val searchInfo: SearchInfo?
)
