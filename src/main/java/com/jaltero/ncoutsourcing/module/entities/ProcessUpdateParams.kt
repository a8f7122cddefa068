/*
 * Carries the values submitted for a process update (section id, quantities, staff, machine,
 * notes, images, material costs and serial-number items) and flattens them into an Android Parcel
 * so they can travel in Intents or Bundles. The secondary constructor reads fields in exactly the
 * order writeToParcel writes them, and CREATOR passes each parcel to that constructor.
 */
package com.jaltero.ncoutsourcing.module.entities

import android.os.Parcel
import android.os.Parcelable
import com.jaltero.modules.comm.entities.ImageParam
import com.jaltero.procedure.module.entities.CostMaterialParam
import java.math.BigDecimal
import kotlin.jvm.JvmField

data class ProcessUpdateParams(
    var productsPSectionId: Long?,
    var amount: BigDecimal?,
    var qualifyNum: BigDecimal?,
    var unQualifyNum: BigDecimal?,
    var staffId: Long?,
    var machineId: Long?,
    var comments: String?,
    var images: List<ImageParam>?,
    var materialParamList: List<CostMaterialParam>?,
    var snQRCodeParams: List<SnItem>?,
    var qcMethodId: Int? = -1
) : Parcelable {

    /**
     * Must mirror writeToParcel field for field, because any reordering shifts every later read.
     * readValue returns null where null was written, so the nullable ids come back as null.
     */
    constructor(source: Parcel) : this(
        productsPSectionId = source.readValue(Long::class.java.classLoader) as Long?,
        amount = source.readSerializable() as BigDecimal?,
        qualifyNum = source.readSerializable() as BigDecimal?,
        unQualifyNum = source.readSerializable() as BigDecimal?,
        staffId = source.readValue(Long::class.java.classLoader) as Long?,
        machineId = source.readValue(Long::class.java.classLoader) as Long?,
        comments = source.readString(),
        images = source.createTypedArrayList(ImageParam.CREATOR),
        materialParamList = source.createTypedArrayList(CostMaterialParam.CREATOR),
        snQRCodeParams = source.createTypedArrayList(SnItem.CREATOR),
        qcMethodId = source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(productsPSectionId)
        dest.writeSerializable(amount)
        dest.writeSerializable(qualifyNum)
        dest.writeSerializable(unQualifyNum)
        dest.writeValue(staffId)
        dest.writeValue(machineId)
        dest.writeString(comments)
        // writeTypedList records a null list distinctly, so createTypedArrayList later returns
        // null rather than an empty list.
        dest.writeTypedList(images)
        dest.writeTypedList(materialParamList)
        dest.writeTypedList(snQRCodeParams)
        // Written as a tagged value, so a null qcMethodId stays null after unparceling instead of
        // taking the -1 default.
        dest.writeValue(qcMethodId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcessUpdateParams> = object : Parcelable.Creator<ProcessUpdateParams> {
            override fun createFromParcel(source: Parcel): ProcessUpdateParams {
                return ProcessUpdateParams(source)
            }

            override fun newArray(size: Int): Array<ProcessUpdateParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
