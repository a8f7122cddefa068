/*
 * Carries one material item's IDs, code, names, image album and image URL so it can be passed
 * through an Android Parcel. The secondary constructor rebuilds an item by reading the fields back
 * in the same order that writeToParcel writes them.
 */
package com.jaltero.inventory.manage.model

import android.os.Parcel
import android.os.Parcelable
import com.minovia.nccomponents.model.ImageModel
import kotlin.jvm.JvmField

data class MaterialItem(
  val itemId: String?,
  val code: String?,
  val name: String?,
  val categoryName: String?,
  val album: List<ImageModel>?,
  val rootItemId: String?,
  val imageUrl: String?
) : Parcelable {
  /**
   * Reads must follow writeToParcel field for field, or values land in the wrong properties; the
   * album list is read back with ImageModel's creator.
   */
  constructor(source: Parcel) : this(
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.createTypedArrayList(ImageModel.CREATOR),
    source.readString(),
    source.readString()
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(itemId)
    writeString(code)
    writeString(name)
    writeString(categoryName)
    writeTypedList(album)
    writeString(rootItemId)
    writeString(imageUrl)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<MaterialItem> = object : Parcelable.Creator<MaterialItem> {
      override fun createFromParcel(source: Parcel): MaterialItem = MaterialItem(source)
      override fun newArray(size: Int): Array<MaterialItem?> = arrayOfNulls(size)
    }
  }
}
