/*
 * Request body for the category list, which by default asks for entries 0 to 99.
 */
package com.minovia.nccomponents.materials.model

class CPMaterialCategoryParam(
        var name: String? = null,
        var code: String? = null,
        var specGroupName: String? = null,
        var inventoryCycleDays: Int = -1,
        var start: Int = 0,
        var length: Int = 100
)
