/*
 * Mutable, all-nullable record of one past outsourcing material: its previous procedure, item with
 * name and code, quantity, operator and production unit.
 */
package com.jaltero.ncoutsourcing.module.entities

import com.jaltero.ncoutsourcing.bean.Item

import java.math.BigDecimal

data class OutsourcingHistoryMaterial(
        var previousProcedureId: Long?,
        var item: Item?,
        var itemName: String?,
        var itemCode: String?,
        var quantity: BigDecimal?,
        var operatorName: String?,
        var productionUnitName: String?
)
