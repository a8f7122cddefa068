/*
 * Holds five inspection stages, each pairing an integer use flag that defaults to 2 with a
 * nullable InspectionItem.
 */
package com.minovia.materials.model

data class MaterialQualityInspectionParam(
    val useInComInspection:Int = 2,
    val inComeInspection:InspectionItem?,//来料检验
    val useProductionInspection:Int = 2,
    val productionInspection:InspectionItem?,//生产检验
    val useDeliveryInspection:Int = 2,
    val deliveryInspection:InspectionItem?,//出货检验
    val usePurReturnInspection:Int = 2,
    val purReturnInspection:InspectionItem?,
    val useInventoryInspection:Int = 2,
    val inventoryInspection:InspectionItem?,//盘点检验
)
