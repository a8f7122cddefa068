/*
 * Carries a payment condition's id and name between screens as a Parcelable. writeToParcel writes
 * the id and then the name, and CREATOR rebuilds the model through the Parcel constructor, which
 * reads them back in that same order.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A payment condition of /api/paymentsCondition/getPayConditions.
 */
data class PayConditionModel(
        val id: Long = 0,
        val name: String? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; reading them in another order would
     * misread the parcel.
     */
    constructor(source: Parcel) : this(source.readLong(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayConditionModel> = object : Parcelable.Creator<PayConditionModel> {
            override fun createFromParcel(source: Parcel): PayConditionModel = PayConditionModel(source)
            override fun newArray(size: Int): Array<PayConditionModel?> = arrayOfNulls(size)
        }
    }
}
