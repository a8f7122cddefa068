package com.jaltero.ncoutsourcing.module.entities

/**
 * One outsourcing order (GET /api/outsource_order/{id}) with the procedures whose output goes out
 * to the supplier and the materials sent along.
 */
data class OutSourceDetail(
        var outsource_order: OutSourceOrder?,
        var previous: List<OutSourceProcedure>?,
        var outsource_order_materials: List<OutSourceMaterial>?
)
