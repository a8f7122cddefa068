/*
 * Parcelable standard item that carries an id, name, procedure, check items and optional attached
 * files between Android components. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. The CREATOR companion rebuilds instances
 * through that constructor.
 */
package com.jaltero.modules.productiontask.entities

import android.os.Parcel
import android.os.Parcelable

import com.jaltero.ncui.photoView.entitity.ImageItem
import com.jaltero.bean.ProcedureBean
import com.jaltero.bean.QcItem

data class QcStandardItem(
        //id
        var id: Long,
        //类型
        var name: String,
        //对应工序
        var procedure: ProcedureBean,
        //检验项目
        var qcItems: List<QcItem>,
        //附加文件
        var attachFiles: List<ImageItem>?
) : Parcelable {
    /**
     * Reads must follow the exact write order (long, string, parcelable, list, list), or every
     * later field is misread.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readParcelable(ProcedureBean::class.java.classLoader),
            parcel.createTypedArrayList(QcItem.CREATOR),
            parcel.createTypedArrayList(ImageItem.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeParcelable(procedure, flags)
        parcel.writeTypedList(qcItems)
        // A null attachFiles is written as length -1, so the read side gets null back rather than
        // an empty list.
        parcel.writeTypedList(attachFiles)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin exposes it as the static CREATOR field that
     * Android looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<QcStandardItem> {
        override fun createFromParcel(parcel: Parcel): QcStandardItem {
            return QcStandardItem(parcel)
        }

        override fun newArray(size: Int): Array<QcStandardItem?> {
            return arrayOfNulls(size)
        }
    }
}
