/*
 * Describes a product and parcels it so it can travel alone or nested inside RecordInventory. The
 * product data covers its IDs, name, code, unit, image, type, cost price, attributes, sale and
 * purchase units and procurement-inspection flag. writeToParcel and the Parcel constructor must
 * stay in lockstep. Both handle the seven strings, then cost price and attributes through
 * serialization, then the two units as nested Parcelables, then the flag as an int.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * hasProcurementInspection defaults to false when a caller omits it, and it is the last value in
 * the parcel.
 */
data class RecordProduct(
        val itemId:String?,
        val rootItemId:String?,
        val name:String?,
        val code:String?,
        val unit:String?,
        val imageUrl:String?,
        val itemType:String?,
        val costPrice:BigDecimal?,
        val attributes:LinkedHashMap<String, String>?,
        val saleUnit: MultiUnit,
        val purchaseUnit: MultiUnit,
        val hasProcurementInspection:Boolean = false
):Parcelable{
        /**
         * Attributes return as a serialized LinkedHashMap, so insertion order survives the round
         * trip. Both units are read with MultiUnit's class loader.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readSerializable() as BigDecimal?,
                source.readSerializable() as LinkedHashMap<String, String>?,
                source.readParcelable<MultiUnit>(MultiUnit::class.java.classLoader),
                source.readParcelable<MultiUnit>(MultiUnit::class.java.classLoader),
                1 == source.readInt()) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(itemId)
                dest.writeString(rootItemId)
                dest.writeString(name)
                dest.writeString(code)
                dest.writeString(unit)
                dest.writeString(imageUrl)
                dest.writeString(itemType)
                dest.writeSerializable(costPrice)
                dest.writeSerializable(attributes)
                dest.writeParcelable(saleUnit, 0)
                dest.writeParcelable(purchaseUnit, 0)
                // The flag is stored as an int: 1 for true, 0 for false. The constructor treats
                // only 1 as true.
                dest.writeInt(if(hasProcurementInspection) 1 else 0)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<RecordProduct> = object : Parcelable.Creator<RecordProduct> {
                        override fun createFromParcel(source: Parcel): RecordProduct {
                                return RecordProduct(source)
                        }

                        // Slots start null and are filled by callers.
                        override fun newArray(size: Int): Array<RecordProduct?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
