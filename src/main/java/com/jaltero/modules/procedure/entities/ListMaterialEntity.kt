/*
 * Pairs an integer type and nullable name with an optional RequireMaterialItem.
 */
package com.jaltero.modules.procedure.entities

import com.jaltero.bean.RequireMaterialItem

data class ListMaterialEntity(
        var type: Int,
        var name: String?,
        var material: RequireMaterialItem?
)
