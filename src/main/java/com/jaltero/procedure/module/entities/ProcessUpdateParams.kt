/*
 * A Parcelable holder for a process-section update: quantities, staff, machine, comments, images,
 * material lists and serial codes. It can be passed between Android components. writeToParcel and
 * the Parcel constructor must handle the same thirteen fields in the same order.
 * transactionReportList is never written, so it comes back null after a round trip.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class ProcessUpdateParams(
    var productsPSectionId: Long? = null,
    var amount: BigDecimal? = null,
    var qualifyNum: BigDecimal? = null,
    var unQualifyNum: BigDecimal? = null,
    var staffId: Long? = null,
    var machineId: Long? = null,
    var comments: String? = null,
    var images: List<ImageParam>? = null,
    var materialParamList: List<CostMaterialParam>? = null,
    var snQRCodeParams: List<SnItem>? = null,
    var qcMethodId: Int? = -1,
    var byOrder: ArrayList<UpdateMaterialParame> = arrayListOf(),
    var allocate: ArrayList<UpdateMaterialParame> = arrayListOf(),
    // The report form sends its reports in this list; it is not carried through a Parcel.
    var transactionReportList: List<TransactionReport>? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. Because byOrder and allocate are
     * never null, they are always written with a size, so the !! reads succeed on parcels this
     * class wrote.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.createTypedArrayList(ImageParam.CREATOR),
        source.createTypedArrayList(CostMaterialParam.CREATOR),
        source.createTypedArrayList(SnItem.CREATOR),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.createTypedArrayList(UpdateMaterialParame.CREATOR)!!,
        source.createTypedArrayList(UpdateMaterialParame.CREATOR)!!
    )

    /**
     * writeValue adds a type tag so that null Long and Int values survive the round trip.
     * writeSerializable also accepts a null BigDecimal.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(productsPSectionId)
        writeSerializable(amount)
        writeSerializable(qualifyNum)
        writeSerializable(unQualifyNum)
        writeValue(staffId)
        writeValue(machineId)
        writeString(comments)
        writeTypedList(images)
        writeTypedList(materialParamList)
        writeTypedList(snQRCodeParams)
        writeValue(qcMethodId)
        writeTypedList(byOrder)
        writeTypedList(allocate)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcessUpdateParams> =
            object : Parcelable.Creator<ProcessUpdateParams> {
                override fun createFromParcel(source: Parcel): ProcessUpdateParams =
                    ProcessUpdateParams(source)

                override fun newArray(size: Int): Array<ProcessUpdateParams?> = arrayOfNulls(size)
            }
    }
}
