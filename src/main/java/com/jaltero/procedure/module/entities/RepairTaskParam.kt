/*
 * Carries repair-task details between Android components by flattening them into a Parcel and
 * rebuilding them from one. writeToParcel writes the sixteen fields in declaration order, and the
 * Parcel constructor reads them back in that same order, so the two must always change together.
 * CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.jaltero.procedure.module.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class RepairTaskParam(
    var productsPSectionId: Long?,
    var updateStaffName: String?,
    var updateTime: Long?,//处理时间
    var qcStaffName: String?,//报检人
    var qcTime: Long?,//报检时间
    var repairQty: BigDecimal?,//待处理数量
    var jbkAmount: BigDecimal?,//需处理数量
    var shouldRepairQty: BigDecimal?,//总需处理数量
    var qcComments: String?,//备注
    var images: List<ImageItem>?,//相关图片
    var unit: String?,//单位
    var groupId: Long?,//数据组id
    var hasSn: Boolean?,
    var item: NewMaterialItem?,//物料信息
    var billNumber: String?,
    var qcItemsInfo: List<QcItem>?) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them; readValue restores nullable Long
     * and Boolean values, including null.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readSerializable() as BigDecimal?,
        source.readString(),
        source.createTypedArrayList(ImageItem.CREATOR),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readParcelable(NewMaterialItem::class.java.classLoader),
        source.readString(),
        ArrayList<QcItem>().also { list ->
            source.readList(list, QcItem::class.java.classLoader)
        }) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(productsPSectionId)
        dest.writeString(updateStaffName)
        dest.writeValue(updateTime)
        dest.writeString(qcStaffName)
        dest.writeValue(qcTime)
        // Each BigDecimal is written as a Serializable, which matches the readSerializable calls
        // in the Parcel constructor.
        dest.writeSerializable(repairQty)
        dest.writeSerializable(jbkAmount)
        dest.writeSerializable(shouldRepairQty)
        dest.writeString(qcComments)
        // Images and qcItemsInfo are written as lists, so the constructor rebuilds both as
        // ArrayLists.
        dest.writeTypedList(images)
        dest.writeString(unit)
        dest.writeValue(groupId)
        dest.writeValue(hasSn)
        dest.writeParcelable(item, 0)
        dest.writeString(billNumber)
        dest.writeList(qcItemsInfo)
    }

    /**
     * Returns 0 to declare no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RepairTaskParam> = object : Parcelable.Creator<RepairTaskParam> {
            // Delegates to the Parcel constructor, which consumes the fields in write order.
            override fun createFromParcel(source: Parcel): RepairTaskParam {
                return RepairTaskParam(source)
            }

            // Returns an array of nulls of the requested size when Android creates Parcelable
            // arrays.
            override fun newArray(size: Int): Array<RepairTaskParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
