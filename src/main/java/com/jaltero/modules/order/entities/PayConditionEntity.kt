/*
 * The payment condition of an order, passable between screens as a Parcelable.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * The payment condition an order was made with.
 */
data class PayConditionEntity(
        val id: Long?,
        val name: String?
) : Parcelable {
    /**
     * readValue with a class loader restores the boxed id, including null, which readLong could
     * not.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue tags the value's type, so a null id is written too.
        writeValue(id)
        writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Static field so the framework finds CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PayConditionEntity> = object : Parcelable.Creator<PayConditionEntity> {
            override fun createFromParcel(source: Parcel): PayConditionEntity = PayConditionEntity(source)
            override fun newArray(size: Int): Array<PayConditionEntity?> = arrayOfNulls(size)
        }
    }
}
