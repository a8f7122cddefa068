/*
 * Groups a result flag, stock task items, tags, an insertion-ordered unit map, and an error code
 * and message.
 */
package com.jaltero.modules.inventory.entities

import com.jaltero.bean.Tag

import java.util.LinkedHashMap

class StockTaskRespLKt {
    var ret: Boolean? = false
    var data: List<StockTaskListItemBean>? = null
    var tags: List<Tag>? = null
    var unit_map: LinkedHashMap<String, UnitMapBean>? = null
    var errorCode: Int? = 0
    var errorMsg: String? = null
}
