/*
 * Holds one procurement line's product, pricing, quantity, stock and return data, and makes it
 * Parcelable so it can be passed through Android Parcels. writeToParcel flattens every property in
 * a fixed order. The secondary constructor, reached through CREATOR, reads them back in that same
 * order and passes them to the primary constructor. Parcel entries carry no names, so adding,
 * removing or reordering a property means changing the write and the read sequence together, or
 * every later value is read into the wrong slot.
 */
package com.minovia.orderprocurement.procurement.model

import android.os.Parcel
import android.os.Parcelable

import com.minovia.nccomponents.materials.model.DefaultWarehouse
import com.minovia.nccomponents.materials.model.MaterialInventoryEquivalent
import com.minovia.orderprocurement.comm.model.UnitEquivalent

import java.math.BigDecimal

/**
 * Callers must always supply returnQty, defaultWarehouse, inventoryUnit and applyReceiveQuantity,
 * because every other property has a default.
 */
class ProcurementDetailProductModel(
        var id: Long? = null,
        var productId: String? = null,
        var rootItemId: String? = null,
        var productName: String? = null,
        var attributes: LinkedHashMap<String, String>? = null,
        var code: String? = null,
        var unit: String? = null,
        var type: String? = null,
        var price: BigDecimal? = null,
        var quantity: BigDecimal? = null,
        var receiveQuantity: BigDecimal? = null,
        var comment: String? = null,
        var inventoryQuantity: BigDecimal? = null,
        var toOutInventoryQuantity: BigDecimal? = null,
        var specialPrice: BigDecimal? = null,
        var totalTaxPrice: BigDecimal? = null,
        var totalSpecialTaxPrice: BigDecimal? = null,
        var baseCurrencyPrice: BigDecimal? = null,
        var baseCurrencySpecialPrice: BigDecimal? = null,
        var baseCurrencySpecialTaxTotalPrice: BigDecimal? = null,
        var baseCurrencyTaxTotalPrice: BigDecimal? = null,
        var taxRate: BigDecimal? = null,
        var imageUrl: String? = null,
        var hasProcurementInspection: Boolean = false,
        var deadLine: String ?= null,
        var purchaseUnit: UnitEquivalent? = null,
        var isOverStock: Boolean = false,
        var extendedFields: List<DetailExtendedFieldModel>? = null,
        /**
         * 转退货相关字段
         */
        val returnStatus: Int = 0,//退货状态
        val returnQty: BigDecimal?,//累计已退数量
        val defaultWarehouse : DefaultWarehouse,
        val inventoryUnit : MaterialInventoryEquivalent,
        val applyReceiveQuantity : BigDecimal?
) : Parcelable {
    // Rebuilds the object by reading values by position, so each read must match the type and slot
    // of the corresponding write in writeToParcel; for example, the ten BigDecimal reads after
    // comment map in order to inventoryQuantity through taxRate.
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readSerializable() as LinkedHashMap<String, String>?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readString(),
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readString(),
            source.readInt() == 1,
            source.readString(),
            source.readParcelable(UnitEquivalent::class.java.classLoader),
            source.readInt() == 1,
            ArrayList<DetailExtendedFieldModel>().apply {
                // extendedFields is always given a fresh ArrayList here, so after unparceling it
                // is never null, even if null was written.
                source.readList(this, DetailExtendedFieldModel::class.java.classLoader)
            },
            source.readInt(),
            source.readSerializable() as BigDecimal?,
            source.readParcelable<DefaultWarehouse>(DefaultWarehouse::class.java.classLoader),
            source.readParcelable<MaterialInventoryEquivalent>(MaterialInventoryEquivalent::class.java.classLoader),
            source.readSerializable() as BigDecimal?
    )

    // Writes the properties in declaration order. The nullable Long id goes through writeValue,
    // which records a type tag so that null survives. The attributes map and the BigDecimal values
    // go through Java serialization.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(productId)
        dest.writeString(rootItemId)
        dest.writeString(productName)
        dest.writeSerializable(attributes)
        dest.writeString(code)
        dest.writeString(unit)
        dest.writeString(type)
        dest.writeSerializable(price)
        dest.writeSerializable(quantity)
        dest.writeSerializable(receiveQuantity)
        dest.writeString(comment)
        dest.writeSerializable(inventoryQuantity)
        dest.writeSerializable(toOutInventoryQuantity)
        dest.writeSerializable(specialPrice)
        dest.writeSerializable(totalTaxPrice)
        dest.writeSerializable(totalSpecialTaxPrice)
        dest.writeSerializable(baseCurrencyPrice)
        dest.writeSerializable(baseCurrencySpecialPrice)
        dest.writeSerializable(baseCurrencySpecialTaxTotalPrice)
        dest.writeSerializable(baseCurrencyTaxTotalPrice)
        dest.writeSerializable(taxRate)
        dest.writeString(imageUrl)
        // Booleans are stored as 1 or 0 ints, and the constructor treats only 1 as true; the same
        // applies to isOverStock below.
        dest.writeInt(if (hasProcurementInspection) 1 else 0)
        dest.writeString(deadLine)
        // Nested Parcelables are written with flags 0, and purchaseUnit is read back with
        // readParcelable using UnitEquivalent's class loader.
        dest.writeParcelable(purchaseUnit, 0)
        dest.writeInt(if (isOverStock) 1 else 0)
        // The reader restores this list into an ArrayList using DetailExtendedFieldModel's class
        // loader, so its elements must be values that Parcel can write.
        dest.writeList(extendedFields)
        dest.writeInt(returnStatus)
        dest.writeSerializable(returnQty)
        dest.writeParcelable(defaultWarehouse, 0)
        dest.writeParcelable(inventoryUnit, 0)
        dest.writeSerializable(applyReceiveQuantity)
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProcurementDetailProductModel> {
            override fun createFromParcel(source: Parcel): ProcurementDetailProductModel {
                return ProcurementDetailProductModel(source)
            }

            override fun newArray(size: Int): Array<ProcurementDetailProductModel?> {
                // Returns an all-null array of the requested size for the framework to fill.
                return arrayOfNulls(size)
            }
        }
    }
}
