/*
 * Mutable filter for material categories: all text fields default null, inventoryCycleDays
 * defaults -1, start 0, length 100.
 */
package com.minovia.materials.parambean

class MaterialCategoryParam(
        var name: String? = null,
        var code: String? = null,
        var specGroupName: String? = null,
        var inventoryCycleDays: Int = -1,
        var start: Int = 0,
        var length: Int = 100
)
