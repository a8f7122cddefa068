/*
 * Carries an approval process's id, name and isDefault flag between Android components by writing
 * them to a Parcel and rebuilding them from one through CREATOR.
 */
package com.jaltero.modules.order.entities

import android.os.Parcel
import android.os.Parcelable

data class ApprovalProcesses(
        val id:Long,
        val name:String,
        val isDefault:Int
) : Parcelable{

    /**
     * Reads the fields in exactly the order writeToParcel writes them (long, string, int);
     * changing one order without the other misaligns every value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(isDefault)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApprovalProcesses> {
        override fun createFromParcel(parcel: Parcel): ApprovalProcesses {
            return ApprovalProcesses(parcel)
        }

        override fun newArray(size: Int): Array<ApprovalProcesses?> {
            return arrayOfNulls(size)
        }
    }
}
