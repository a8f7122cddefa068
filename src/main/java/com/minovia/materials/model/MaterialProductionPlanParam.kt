/*
 * Bundles production settings with plan settings, either of which may be null.
 */
package com.minovia.materials.model

data class MaterialProductionPlanParam(
    val productionParam: MaterialProductionParam?,
    val planParam:MaterialPlanParam?,
)
