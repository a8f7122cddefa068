/*
 * Holds one product line of an order, with its quantities and many price variants, and lets it
 * travel between Android components as a Parcelable. Prices come in tax-inclusive and
 * tax-exclusive forms, each as a unit price, special price and discounted price, plus their totals
 * and a return total, and the whole set is repeated for the base currency. A Parcel stores no
 * field names, so the Parcel constructor and writeToParcel must handle the same fifty values in
 * the same order, and copy() must list every field too. Adding or reordering a property therefore
 * means changing all three places together.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.bean.SaleEquivalent
import com.jaltero.simpleUUID
import java.math.BigDecimal

/**
 * Every property is mutable and nullable except copyId and taxRate, which default to an empty
 * string and BigDecimal.ZERO, so a line built with no arguments has no prices or quantities yet.
 */
class OrderDetailProductEntity(
    var copyId: String = "",
    var id: Long? = null,
    var itemId: String? = null,
    var rootItemId: String? = null,
    var category: String? = null,
    var imageUrl: String? = null,
    var name: String? = null,
    var code: String? = null,
    var unit: String? = null,
    var itemType: String? = null,
    var taxRate: BigDecimal = BigDecimal.ZERO,
    var costPrice: BigDecimal? = null,
    var attributes: LinkedHashMap<String, String>? = null,
    var quantity: BigDecimal? = null,
    var outQuantity: BigDecimal? = null,
    var comment: String? = null,
    var price: BigDecimal? = null,               //单价 含税
    var specialPrice: BigDecimal? = null,        //特价含税
    var discountPrice: BigDecimal? = null,       //折后含税

    var totalTaxPrice: BigDecimal? = null,          //小计
    var totalSpecialTaxPrice: BigDecimal? = null,   //特价
    var totalDiscountTaxPrice: BigDecimal? = null,  //折后
    var totalReturnTaxPrice: BigDecimal? = null,    // 退货

    var noTaxPrice: BigDecimal? = null,          //单价 不含税
    var noTaxSpecialPrice: BigDecimal? = null,   //特价 不含税
    var noTaxDiscountPrice: BigDecimal? = null,  //折后 不含税

    var totalNoTaxPrice: BigDecimal? = null,            //小计
    var totalSpecialNoTaxPrice: BigDecimal? = null,     //特价小计
    var totalDiscountNoTaxPrice: BigDecimal? = null,    //折后小计
    var totalReturnNoTaxPrice: BigDecimal? = null,      //退货小计

    var discount: BigDecimal? = null,

    var returnQuantity: BigDecimal? = null,    // 退货数量

    //本位币
    var baseCurrencyPrice: BigDecimal? = null,               //单价 含税
    var baseCurrencyDiscountPrice: BigDecimal? = null,       //折后含税
    var baseCurrencySpecialPrice: BigDecimal? = null,        //特价含税

    //未税
    var baseCurrencyNoTaxPrice: BigDecimal? = null,          //单价 不含税
    var baseCurrencyNoTaxSpecialPrice: BigDecimal? = null,   //特价 不含税
    var baseCurrencyNoTaxDiscountPrice: BigDecimal? = null,  //折后 不含税

    //总价
    var baseCurrencyTotalTaxPrice: BigDecimal? = null,          //小计
    var baseCurrencyTotalSpecialTaxPrice: BigDecimal? = null,   //特价
    var baseCurrencyTotalDiscountTaxPrice: BigDecimal? = null,  //折后
    var baseCurrencyTotalReturnTaxPrice: BigDecimal? = null,    // 退货

    //总价 未税
    var baseCurrencyTotalNoTaxPrice: BigDecimal? = null,            //小计
    var baseCurrencyTotalSpecialNoTaxPrice: BigDecimal? = null,     //特价小计
    var baseCurrencyTotalDiscountNoTaxPrice: BigDecimal? = null,    //折后小计
    var baseCurrencyTotalReturnNoTaxPrice: BigDecimal? = null,      //退货小计

    var deadLine: String? = null,
    var customerRequestDeadLine: String? = null,

    var saleUnit: SaleEquivalent? = null,

    var orderProcess: OrderProcessBean? = null

) : Parcelable {
    // Reads values by position into the primary constructor, so each read fills the parameter in
    // declaration order, not by name. For example, the 33rd to 35th reads fill baseCurrencyPrice,
    // baseCurrencyDiscountPrice and baseCurrencySpecialPrice, because that trio is declared as
    // price, discount, special, unlike the non-base trio declared as price, special, discount;
    // writeToParcel follows the same order. A null written by writeSerializable reads back as
    // null, hence the nullable casts, while taxRate is cast to a non-null BigDecimal.
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readSerializable() as BigDecimal,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as LinkedHashMap<String, String>?,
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
        source.readString(),
        source.readParcelable<SaleEquivalent>(SaleEquivalent::class.java.classLoader),
        source.readParcelable<OrderProcessBean>(OrderProcessBean::class.java.classLoader)
    )

    // Builds a new line with a fresh copyId from simpleUUID() and every other property taken from
    // this one, so two copies of the same product line can be told apart by copyId while sharing
    // id and itemId. Only references are passed: the attributes map, saleUnit and orderProcess are
    // shared with the original, so mutating them through either line affects both; BigDecimal
    // values are immutable, so sharing those cannot cause this.
    fun copy() = OrderDetailProductEntity(
        copyId = simpleUUID(),
        id = id,
        itemId = itemId,
        rootItemId = rootItemId,
        category = category,
        imageUrl = imageUrl,
        name = name,
        code = code,
        unit = unit,
        itemType = itemType,
        taxRate = taxRate,
        costPrice = costPrice,
        attributes = attributes,
        quantity = quantity,
        outQuantity = outQuantity,
        comment = comment,

        price = price,
        specialPrice = specialPrice,
        discountPrice = discountPrice,

        totalTaxPrice = totalTaxPrice,
        totalSpecialTaxPrice = totalSpecialTaxPrice,
        totalDiscountTaxPrice = totalDiscountTaxPrice,
        totalReturnTaxPrice = totalReturnTaxPrice,

        noTaxPrice = noTaxPrice,
        noTaxSpecialPrice = noTaxSpecialPrice,
        noTaxDiscountPrice = noTaxDiscountPrice,

        totalNoTaxPrice = totalNoTaxPrice,
        totalSpecialNoTaxPrice = totalSpecialNoTaxPrice,
        totalDiscountNoTaxPrice = totalDiscountNoTaxPrice,
        totalReturnNoTaxPrice = totalReturnNoTaxPrice,

        discount = discount,

        returnQuantity = returnQuantity,

        baseCurrencyPrice = baseCurrencyPrice,
        baseCurrencyDiscountPrice = baseCurrencyDiscountPrice,
        baseCurrencySpecialPrice = baseCurrencySpecialPrice,
        baseCurrencyNoTaxPrice = baseCurrencyNoTaxPrice,
        baseCurrencyNoTaxSpecialPrice = baseCurrencyNoTaxSpecialPrice,
        baseCurrencyNoTaxDiscountPrice = baseCurrencyNoTaxDiscountPrice,

        baseCurrencyTotalTaxPrice = baseCurrencyTotalTaxPrice,
        baseCurrencyTotalSpecialTaxPrice = baseCurrencyTotalSpecialTaxPrice,
        baseCurrencyTotalDiscountTaxPrice = baseCurrencyTotalDiscountTaxPrice,
        baseCurrencyTotalReturnTaxPrice = baseCurrencyTotalReturnTaxPrice,
        baseCurrencyTotalNoTaxPrice = baseCurrencyTotalNoTaxPrice,
        baseCurrencyTotalSpecialNoTaxPrice = baseCurrencyTotalSpecialNoTaxPrice,
        baseCurrencyTotalDiscountNoTaxPrice = baseCurrencyTotalDiscountNoTaxPrice,
        baseCurrencyTotalReturnNoTaxPrice = baseCurrencyTotalReturnNoTaxPrice,
        deadLine = deadLine,
        customerRequestDeadLine = customerRequestDeadLine,
        saleUnit = saleUnit,
        orderProcess = orderProcess
    )

    // Writes fields in exactly the order the Parcel constructor reads them; with(dest) makes each
    // call target the Parcel, and the block's Unit result is the function's return value.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(copyId)
        // writeValue tags the value's type, so a null id round-trips, which is why the reader uses
        // readValue with a class loader instead of readLong.
        writeValue(id)
        writeString(itemId)
        writeString(rootItemId)
        writeString(category)
        writeString(imageUrl)
        writeString(name)
        writeString(code)
        writeString(unit)
        writeString(itemType)
        // BigDecimal values and the map go through Java serialization; taxRate is non-null by type
        // here, and the reader casts it without a null check.
        writeSerializable(taxRate)
        writeSerializable(costPrice)
        // Attributes travel as one serialized map and are cast back to LinkedHashMap, keeping
        // their insertion order.
        writeSerializable(attributes)
        writeSerializable(quantity)
        writeSerializable(outQuantity)
        writeString(comment)
        writeSerializable(price)
        writeSerializable(specialPrice)
        writeSerializable(discountPrice)
        writeSerializable(totalTaxPrice)
        writeSerializable(totalSpecialTaxPrice)
        writeSerializable(totalDiscountTaxPrice)
        writeSerializable(totalReturnTaxPrice)
        writeSerializable(noTaxPrice)
        writeSerializable(noTaxSpecialPrice)
        writeSerializable(noTaxDiscountPrice)
        writeSerializable(totalNoTaxPrice)
        writeSerializable(totalSpecialNoTaxPrice)
        writeSerializable(totalDiscountNoTaxPrice)
        writeSerializable(totalReturnNoTaxPrice)
        writeSerializable(discount)
        writeSerializable(returnQuantity)
        // Base-currency values start here, in their declared order of price, discount, then
        // special, matching the constructor's reads.
        writeSerializable(baseCurrencyPrice)
        writeSerializable(baseCurrencyDiscountPrice)
        writeSerializable(baseCurrencySpecialPrice)
        writeSerializable(baseCurrencyNoTaxPrice)
        writeSerializable(baseCurrencyNoTaxSpecialPrice)
        writeSerializable(baseCurrencyNoTaxDiscountPrice)
        writeSerializable(baseCurrencyTotalTaxPrice)
        writeSerializable(baseCurrencyTotalSpecialTaxPrice)
        writeSerializable(baseCurrencyTotalDiscountTaxPrice)
        writeSerializable(baseCurrencyTotalReturnTaxPrice)
        writeSerializable(baseCurrencyTotalNoTaxPrice)
        writeSerializable(baseCurrencyTotalSpecialNoTaxPrice)
        writeSerializable(baseCurrencyTotalDiscountNoTaxPrice)
        writeSerializable(baseCurrencyTotalReturnNoTaxPrice)
        writeString(deadLine)
        writeString(customerRequestDeadLine)
        // saleUnit is written with flags 0, while orderProcess receives the caller's flags; the
        // reader passes each class's loader so the parceled type named in the stream can be
        // instantiated.
        writeParcelable(saleUnit, 0)
        writeParcelable(orderProcess, flags)
    }

    // 0 signals that no file descriptors are among the contents.
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderDetailProductEntity> = object : Parcelable.Creator<OrderDetailProductEntity> {
            override fun createFromParcel(source: Parcel): OrderDetailProductEntity = OrderDetailProductEntity(source)
            // Returns an array of nulls for the framework to fill when reading a typed array of
            // these lines.
            override fun newArray(size: Int): Array<OrderDetailProductEntity?> = arrayOfNulls(size)
        }
    }
}
