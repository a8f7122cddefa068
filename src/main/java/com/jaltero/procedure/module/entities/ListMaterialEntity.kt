/*
 * Mutable holder of an integer type, an optional name and an optional material.
 */
package com.jaltero.procedure.module.entities

data class ListMaterialEntity(
        var type: Int,
        var name: String?,
        var material: RequireMaterialItem?
)
