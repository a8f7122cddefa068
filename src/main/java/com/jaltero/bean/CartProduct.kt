package com.jaltero.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.LinkedHashMap

/**
 * A product picked for an order being written: the product itself, and the price, tax rate,
 * number, discount, remark and deadline the order gives it. quantity is the product's stock.
 * copyId tells apart rows that hold the same product.
 */
class CartProduct() : Parcelable {
    var item_id: String? = null
    var rootItemId: String? = null
    var name: String = ""
    var code: String = ""
    var unit: String? = null
    var imageUrl: String? = null
    var attributes: LinkedHashMap<String, String>? = null
    var price: BigDecimal = BigDecimal.ZERO
    var tax_rate: BigDecimal = BigDecimal.ZERO
    var number: BigDecimal = BigDecimal.ZERO
    var discount: BigDecimal = BigDecimal.ZERO
    var comment: String = ""
    var deadLine: String? = null
    var quantity: BigDecimal? = null
    var productUnit: ProductUnit? = null
    @JvmField
    var copyId: String = ""

    @Suppress("UNCHECKED_CAST")
    constructor(source: Parcel) : this() {
        item_id = source.readString()
        rootItemId = source.readString()
        name = source.readString() ?: ""
        code = source.readString() ?: ""
        unit = source.readString()
        imageUrl = source.readString()
        attributes = source.readSerializable() as LinkedHashMap<String, String>?
        price = source.readSerializable() as BigDecimal
        tax_rate = source.readSerializable() as BigDecimal
        number = source.readSerializable() as BigDecimal
        discount = source.readSerializable() as BigDecimal
        comment = source.readString() ?: ""
        deadLine = source.readString()
        quantity = source.readSerializable() as BigDecimal?
        productUnit = source.readParcelable(ProductUnit::class.java.classLoader)
        copyId = source.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(item_id)
        dest.writeString(rootItemId)
        dest.writeString(name)
        dest.writeString(code)
        dest.writeString(unit)
        dest.writeString(imageUrl)
        dest.writeSerializable(attributes)
        dest.writeSerializable(price)
        dest.writeSerializable(tax_rate)
        dest.writeSerializable(number)
        dest.writeSerializable(discount)
        dest.writeString(comment)
        dest.writeString(deadLine)
        dest.writeSerializable(quantity)
        dest.writeParcelable(productUnit, flags)
        dest.writeString(copyId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CartProduct> = object : Parcelable.Creator<CartProduct> {
            override fun createFromParcel(source: Parcel) = CartProduct(source)
            override fun newArray(size: Int): Array<CartProduct?> = arrayOfNulls(size)
        }
    }
}
