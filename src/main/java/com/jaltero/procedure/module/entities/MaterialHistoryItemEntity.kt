/*
 * Pairs a type code and name with one optional MaterialHistoryRecord.
 */
package com.jaltero.procedure.module.entities

    data class MaterialHistoryItemEntity(var type: Int?, var name: String?, var material: MaterialHistoryRecord?)
