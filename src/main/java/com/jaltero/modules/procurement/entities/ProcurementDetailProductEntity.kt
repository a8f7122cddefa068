/*
 * Holds one product line of a procurement detail in mutable fields, and lets it be duplicated in
 * memory or passed between Android components as a Parcelable. copy() builds a new instance field
 * by field with its own copyId. writeToParcel and the Parcel constructor are a matched pair, so
 * the read sequence must mirror the write sequence exactly. The companion CREATOR is what the
 * platform calls to rebuild instances, and copyId, editPrice and editTaxRate never cross a Parcel.
 */
package com.jaltero.modules.procurement.entities

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.bean.PurchaseEquivalent
import com.jaltero.simpleUUID
import java.math.BigDecimal

/**
 * The no-argument primary constructor leaves every field null or false and copyId empty, and both
 * copy() and the Parcel constructor start from that blank state.
 */
class ProcurementDetailProductEntity() : Parcelable {

    var copyId=""//复制后产生的新id,仅用于手机端使用

    /**
     * writeValue/readValue store a type marker with the value, so a null id survives the round
     * trip.
     */
    var id: Long? = null

    var productId: String? = null

    var rootItemId: String? = null

    var productName: String? = null

    /**
     * copy() assigns this same map object to the new instance, so editing entries in one
     * instance's map also changes the other's.
     */
    var attributes: LinkedHashMap<String, String>? = null

    var code: String? = null

    var unit: String? = null

    var type: String? = null

    var price: BigDecimal? = null

    var quantity: BigDecimal? = null

    var receiveQuantity: BigDecimal? = null

    var comment: String? = null

    var inventoryQuantity: BigDecimal? = null

    var toOutInventoryQuantity: BigDecimal? = null

    var specialPrice: BigDecimal? = null //特价金额

    var totalTaxPrice: BigDecimal? = null

    var totalSpecialTaxPrice: BigDecimal? = null

    var baseCurrencyPrice: BigDecimal? = null

    var baseCurrencySpecialPrice: BigDecimal? = null

    var baseCurrencySpecialTaxTotalPrice: BigDecimal? = null

    var baseCurrencyTaxTotalPrice: BigDecimal? = null

    var taxRate: BigDecimal? = null

    var imageUrl: String? = null

    var isHasProcurementInspection: Boolean = false

    var deadLine: String? = null // 最晚交货时间

    var purchaseUnit: PurchaseEquivalent? = null // 采购单位

    var isOverStock : Boolean = false //是否库存超额

    var editPrice: BigDecimal? = null //编辑页面产品本币金额

    var editTaxRate: BigDecimal? = null //编辑页面产品本币税额

    /**
     * editPrice and editTaxRate are not assigned, so they are null on the result. Sharing the
     * immutable BigDecimal values is harmless, but attributes and purchaseUnit are the same
     * objects as in the source.
     */
    fun copy(): ProcurementDetailProductEntity {
        return ProcurementDetailProductEntity().also {
            it.copyId = simpleUUID()
            it.id = id
            it.productId = productId
            it.rootItemId = rootItemId
            it.productName = productName
            it.attributes = attributes
            it.code = code
            it.unit = unit
            it.type = type
            it.price = price
            it.quantity = quantity
            it.receiveQuantity = receiveQuantity
            it.comment = comment
            it.inventoryQuantity = inventoryQuantity
            it.toOutInventoryQuantity = toOutInventoryQuantity
            it.specialPrice = specialPrice
            it.totalTaxPrice = totalTaxPrice
            it.totalSpecialTaxPrice = totalSpecialTaxPrice
            it.baseCurrencyPrice = baseCurrencyPrice
            it.baseCurrencySpecialPrice = baseCurrencySpecialPrice
            it.baseCurrencySpecialTaxTotalPrice = baseCurrencySpecialTaxTotalPrice
            it.baseCurrencyTaxTotalPrice = baseCurrencyTaxTotalPrice
            it.taxRate = taxRate
            it.imageUrl = imageUrl
            it.isHasProcurementInspection = isHasProcurementInspection
            it.deadLine = deadLine
            it.purchaseUnit = purchaseUnit
            it.isOverStock = isOverStock
        }
    }

    /**
     * Adding, removing or reordering a field here or in writeToParcel without the other shifts
     * every later read onto the wrong value. copyId is not in the parcel, so it is reset to empty.
     */
    protected constructor(`in`: Parcel) : this() {
        copyId=""
        this.id = `in`.readValue(Long::class.java.classLoader) as Long?
        this.productId = `in`.readString()
        this.rootItemId = `in`.readString()
        this.productName = `in`.readString()
        // The unchecked cast holds only because writeToParcel writes a LinkedHashMap or null in
        // this slot.
        this.attributes = `in`.readSerializable() as LinkedHashMap<String, String>?
        this.code = `in`.readString()
        this.unit = `in`.readString()
        this.type = `in`.readString()
        this.price = `in`.readSerializable() as BigDecimal?
        this.quantity = `in`.readSerializable() as BigDecimal?
        this.receiveQuantity = `in`.readSerializable() as BigDecimal?
        this.comment = `in`.readString()
        this.inventoryQuantity = `in`.readSerializable() as BigDecimal?
        this.toOutInventoryQuantity = `in`.readSerializable() as BigDecimal?
        this.specialPrice = `in`.readSerializable() as BigDecimal?
        this.totalTaxPrice = `in`.readSerializable() as BigDecimal?
        this.totalSpecialTaxPrice = `in`.readSerializable() as BigDecimal?
        this.baseCurrencyPrice = `in`.readSerializable() as BigDecimal?
        this.baseCurrencySpecialPrice = `in`.readSerializable() as BigDecimal?
        this.baseCurrencySpecialTaxTotalPrice = `in`.readSerializable() as BigDecimal?
        this.baseCurrencyTaxTotalPrice = `in`.readSerializable() as BigDecimal?
        this.taxRate = `in`.readSerializable() as BigDecimal?
        this.imageUrl = `in`.readString()
        // The flag travels as one byte, so any nonzero byte reads as true.
        this.isHasProcurementInspection = `in`.readByte() != 0.toByte()
        this.deadLine = `in`.readString()
        this.purchaseUnit = `in`.readParcelable(PurchaseEquivalent::class.java.classLoader)
        // The non-null cast holds because writeToParcel always writes a boxed Boolean for this
        // non-null field.
        this.isOverStock = `in`.readSerializable() as Boolean
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(this.id)
        dest.writeString(this.productId)
        dest.writeString(this.rootItemId)
        dest.writeString(this.productName)
        dest.writeSerializable(this.attributes)
        dest.writeString(this.code)
        dest.writeString(this.unit)
        dest.writeString(this.type)
        dest.writeSerializable(this.price)
        dest.writeSerializable(this.quantity)
        dest.writeSerializable(this.receiveQuantity)
        dest.writeString(this.comment)
        dest.writeSerializable(this.inventoryQuantity)
        dest.writeSerializable(this.toOutInventoryQuantity)
        dest.writeSerializable(this.specialPrice)
        dest.writeSerializable(this.totalTaxPrice)
        dest.writeSerializable(this.totalSpecialTaxPrice)
        dest.writeSerializable(this.baseCurrencyPrice)
        dest.writeSerializable(this.baseCurrencySpecialPrice)
        dest.writeSerializable(this.baseCurrencySpecialTaxTotalPrice)
        dest.writeSerializable(this.baseCurrencyTaxTotalPrice)
        dest.writeSerializable(this.taxRate)
        dest.writeString(this.imageUrl)
        dest.writeByte((if (this.isHasProcurementInspection) 1 else 0).toByte())
        dest.writeString(this.deadLine)
        dest.writeParcelable(this.purchaseUnit, flags)
        dest.writeSerializable(this.isOverStock)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProcurementDetailProductEntity> = object : Parcelable.Creator<ProcurementDetailProductEntity> {
            override fun createFromParcel(source: Parcel): ProcurementDetailProductEntity {
                return ProcurementDetailProductEntity(source)
            }

            override fun newArray(size: Int): Array<ProcurementDetailProductEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
