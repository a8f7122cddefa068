/*
 * Holds a list of filter items alongside ret and two record counts; any field may be null.
 */
package com.jaltero.modules.inventory.entities

data class StockTaskFilterBean(
    var ret: Boolean?,
    var recordsTotal: Int?,
    var recordsFiltered: Int?,
    var data: MutableList<StockTaskFilterItemBean>?
)
