/*
 * Inventory item passed between screens as a Parcelable, holding stock, quantity, unit and
 * warehouse data. writeToParcel and the Parcel constructor form a pair that must list the same
 * fields in the same order, with matching read and write calls. Fifteen fields travel through the
 * parcel; isHasProcurementInspection, qrcode, quantity and unqualified_warehouse are not written,
 * so they arrive at their defaults.
 */
package com.jaltero.ncoutsourcing.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.bean.Warehouse
import java.math.BigDecimal

class Item() : Parcelable {
    var isHasProcurementInspection:Boolean = false
    var qrcode: String? = null
    var quantity: BigDecimal? = null
    var unqualified_warehouse: Warehouse? = null
    var id: String? = null
    var name: String? = null
    var tenantId: String? = null
    var inventory: Double? = null
    var unit: String? = null
    var type: String? = null
    var category: String? = null
    var code: String? = null
    var imageUrl: String? = null
    var attributes: LinkedHashMap<String, String>? = null
    var attr: String? = null
    var default_warehouse: Warehouse? = null
    var confirmQty: BigDecimal? = null
    var production_unit: String? = null
    var production_quantity: BigDecimal? = null

    constructor(`in`: Parcel) : this() {
        this.id = `in`.readString()
        this.name = `in`.readString()
        this.tenantId = `in`.readString()
        // inventory uses writeValue and readValue so that a null Double survives the round trip,
        // and the safe cast keeps it null.
        this.inventory = `in`.readValue(Double::class.javaPrimitiveType!!.classLoader) as? Double
        this.unit = `in`.readString()
        this.type = `in`.readString()
        this.category = `in`.readString()
        this.code = `in`.readString()
        this.imageUrl = `in`.readString()
        // attributes and the BigDecimal fields go through Java serialization; the safe casts turn
        // a null read into null instead of throwing.
        this.attributes = `in`.readSerializable() as? LinkedHashMap<String, String>
        this.attr = `in`.readString()
        this.default_warehouse = `in`.readParcelable(Warehouse::class.java.classLoader)
        this.confirmQty = `in`.readSerializable() as? BigDecimal
        this.production_unit = `in`.readString()
        this.production_quantity = `in`.readSerializable() as? BigDecimal
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeString(tenantId)
        dest?.writeValue(inventory)
        dest?.writeString(unit)
        dest?.writeString(type)
        dest?.writeString(category)
        dest?.writeString(code)
        dest?.writeString(imageUrl)
        dest?.writeSerializable(attributes)
        dest?.writeString(attr)
        // The warehouse is nested in its own Parcelable form and is read back with Warehouse's
        // class loader.
        dest?.writeParcelable(default_warehouse, flags)
        dest?.writeSerializable(confirmQty)
        dest?.writeString(production_unit)
        dest?.writeSerializable(production_quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(source: Parcel): Item = Item(source)
        override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
    }
}
