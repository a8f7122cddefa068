/*
 * Contract for filter widgets that report their current FieldFilterItem, or null, and reset
 * themselves through onClear.
 */
package com.minovia.orderprocurement.view

import com.minovia.orderprocurement.procurement.model.FieldFilterItem

interface BaseExtendFieldFilter {
    fun getValue(): FieldFilterItem?
    fun onClear()
}
