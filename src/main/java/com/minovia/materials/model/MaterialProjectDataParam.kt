/*
 * Groups optional BOM, process route and production process references, each a MaterialIdDesc.
 */
package com.minovia.materials.model

data class MaterialProjectDataParam(
    val bom:MaterialIdDesc?,
    val processRoute:MaterialIdDesc?,
    val productionProcess:MaterialIdDesc?,
)
