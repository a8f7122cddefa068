/*
 * Mutable response holder with empty defaults; unit_map is a LinkedHashMap, so UnitMapBean entries
 * keep insertion order.
 */
package com.jaltero.modules.inventory.entities

import java.util.LinkedHashMap

class MaterailPreparePolyBean {
    var data: List<Task>? = null
    var ret: Boolean = false
    var tags: List<Any>? = null
    var unit_map: LinkedHashMap<String, UnitMapBean>? = null
    var recordsTotal: Int = 0
}
