/*
 * Immutable data class holding one material's detail: identity, naming, category, unit, allow
 * flags, album attachments, specifications and one nested parameter object per area.
 */
package com.minovia.materials.model

import com.minovia.nccomponents.model.AttachmentModel

/**
 * Only type and status are non-null, defaulting to 0; all other properties are required but
 * nullable.
 */
data class MaterialDetailModel(
    val id: String?,
    val rootItemId: String?,
    val name: String?,
    val code: String?,
    val type: Int = 0,
    val status: Int = 0,
    val category: MaterialCategory?,
    val unit: String?,
    val unitId: Int?,
    val allowSale: Int?,
    val allowPurchase: Int?,
    val allowProduction: Int?,
    val album: List<AttachmentModel>?,
    val itemSpecifications: List<MaterialValueAttribute>?,
    val productionAndPlanParam: MaterialProductionPlanParam?,
    val inventoryParam: MaterialInventoryParam?,
    val supplyChainParam: MaterialSupplyChainParam?,
    val qualityInspectionParam: MaterialQualityInspectionParam?,
    val projectDataParam: MaterialProjectDataParam?,
    val attachmentInfoParam: MaterialAttachmentParam?
)
