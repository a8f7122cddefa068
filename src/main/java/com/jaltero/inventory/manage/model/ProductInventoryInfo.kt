/*
 * Holds one material's stock figures, filled by Gson from JSON and passed between Android
 * components as a Parcelable. CREATOR hands each parcel to the secondary constructor, which reads
 * the values in exactly the order writeToParcel writes them. Only the two trailing flags can
 * change after construction.
 */
package com.jaltero.inventory.manage.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class ProductInventoryInfo(
    // 正品数量
    @SerializedName("qualified_quantity")
    val qualifiedQuantity: BigDecimal = BigDecimal.ZERO,
    @SerializedName("unqualified_quantity")
    val unQualifiedQuantity: BigDecimal = BigDecimal.ZERO,
    // 领用申请数量
    val pending_quantity: BigDecimal = BigDecimal.ZERO,
    val alert: BigDecimal = BigDecimal.ZERO,
    /*
     * 物料id + 物料名称
     */
    @SerializedName("item")
    val product: Item,
    val rootItemDto: MaterialItem? = null,
    /*
     * 物料单位
     */
    @SerializedName("inventory_unit")
    val inventoryUnit: InventoryUnit? = null,

    val rootItemId: String? = null,

    val warehouseLocations: List<WarehouseLocation>? = null,

    //采购数量
    val purchasingQuantity: BigDecimal? = null,
    //生产数量
    val productionQuantity: BigDecimal? = null,
    //可用库存
    val availableQuantity: BigDecimal? = null,
    //生产待组装数量
    val productionRemainingAssembleQty: BigDecimal? = null,
    //计划毛需求
    val planGrossDemandQuantity: BigDecimal? = null,
    //是否是超储可用库存
    val isOverStock: Boolean = false,
    //原材料 是否 小于等于安全库存（本地缓存数据）
    var lowerSafetyQuantity: Boolean = false,
    //原材料 是否大于等于 最大库存（本地缓存数据）
    var higherLargestQuantity: Boolean = false

) : Parcelable {
    /**
     * Each read must line up one for one with writeToParcel; adding, removing or reordering a
     * field on only one side shifts every later value. The first four casts are non-null, and
     * product uses !!, so a missing Item fails here with a NullPointerException.
     */
    constructor(source: Parcel) : this(
        source.readSerializable() as BigDecimal,
        source.readSerializable() as BigDecimal,
        source.readSerializable() as BigDecimal,
        source.readSerializable() as BigDecimal,
        source.readParcelable(Item::class.java.classLoader)!!,
        source.readParcelable(MaterialItem::class.java.classLoader),
        source.readParcelable(InventoryUnit::class.java.classLoader),
        source.readString(),
        ArrayList<WarehouseLocation>().apply {
            // A null list written by writeList is read back as an empty list, so after a round
            // trip warehouseLocations is never null.
            source.readList(this, WarehouseLocation::class.java.classLoader)
        },
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )

    /**
     * The nullable BigDecimal fields go through writeSerializable, so null survives the round trip
     * and the nullable casts in the constructor accept it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeSerializable(qualifiedQuantity)
            writeSerializable(unQualifiedQuantity)
            writeSerializable(pending_quantity)
            writeSerializable(alert)
            // Flag 0 is passed to the nested parcelables, so they are written as plain values.
            writeParcelable(product, 0)
            writeParcelable(rootItemDto, 0)
            writeParcelable(inventoryUnit, 0)
            writeString(rootItemId)
            writeList(warehouseLocations)
            writeSerializable(purchasingQuantity)
            writeSerializable(productionQuantity)
            writeSerializable(availableQuantity)
            writeSerializable(productionRemainingAssembleQty)
            writeSerializable(planGrossDemandQuantity)
            // Booleans are stored as 1 or 0, and the constructor treats only 1 as true.
            writeInt(if (isOverStock) 1 else 0)
            writeInt(if (lowerSafetyQuantity) 1 else 0)
            writeInt(if (higherLargestQuantity) 1 else 0)
        }
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductInventoryInfo> =
            object : Parcelable.Creator<ProductInventoryInfo> {
                override fun createFromParcel(source: Parcel): ProductInventoryInfo =
                    ProductInventoryInfo(source)

                // The framework fills the null slots with createFromParcel results.
                override fun newArray(size: Int): Array<ProductInventoryInfo?> = arrayOfNulls(size)
            }
    }

}
