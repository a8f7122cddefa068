/*
 * Address and contact record that Android can pass as a Parcelable. The secondary constructor and
 * writeToParcel must handle the fields in the same order, and CREATOR rebuilds instances from a
 * Parcel.
 */
package com.minovia.orderprocurement.comm.model

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.ncbase.service.model.IdNameModel

data class AddressModel(
        val id: Long = 0,
        val default_address: Int = 0,
        val phone: String = "",
        val address: String = "",
        val province: IdNameModel? = null,
        val label: String? = "",
        val district: IdNameModel? = null,
        val city: IdNameModel? = null,
        val country: IdNameModel? = null,
        val mobile: String? = "",
        val contacts: String? = "",
        val calling_code: String? = ""
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them, so any mismatch shifts every
     * later value. The four IdNameModel parts are read with that class's loader.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readParcelable<IdNameModel>(IdNameModel::class.java!!.getClassLoader()),
            source.readString(),
            source.readParcelable<IdNameModel>(IdNameModel::class.java!!.getClassLoader()),
            source.readParcelable<IdNameModel>(IdNameModel::class.java!!.getClassLoader()),
            source.readParcelable<IdNameModel>(IdNameModel::class.java!!.getClassLoader()),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeInt(default_address)
        writeString(phone)
        writeString(address)
        // Nested parcelables are written with flags 0, and a null part is written as a null marker
        // that reads back as null.
        writeParcelable(province, 0)
        writeString(label)
        writeParcelable(district, 0)
        writeParcelable(city, 0)
        writeParcelable(country, 0)
        writeString(mobile)
        writeString(contacts)
        writeString(calling_code)
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressModel> = object : Parcelable.Creator<AddressModel> {
            override fun createFromParcel(source: Parcel): AddressModel = AddressModel(source)
            override fun newArray(size: Int): Array<AddressModel?> = arrayOfNulls(size)
        }
    }
}
