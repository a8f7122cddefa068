/*
 * Pairs an integer type and nullable name with an optional ReturnMaterialItem.
 */
package com.jaltero.modules.procedure.entities

import com.jaltero.bean.ReturnMaterialItem

data class ListReturnMaterialEntity(
        var type: Int,
        var name: String?,
        var material: ReturnMaterialItem?
)
