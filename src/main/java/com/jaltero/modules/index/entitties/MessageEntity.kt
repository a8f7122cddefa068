/*
 * Holds one message record and lets it travel inside an Android Parcel, for example in an Intent
 * or Bundle. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR is what the platform calls to rebuild an instance.
 */
package com.jaltero.modules.index.entitties

import android.os.Parcel
import android.os.Parcelable

data class MessageEntity(val id: Long?,
                         val status: Int?,
                         val title: String?,
                         val content: String?,
                         val create_time: String?,
                         val msg_type: String?,
                         val user_object: HashMap<Any, Any>?) : Parcelable {
    /**
     * Nullable numbers use readValue so a null survives the round trip.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readSerializable() as HashMap<Any, Any>?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeValue(status)
        writeString(title)
        writeString(content)
        writeString(create_time)
        writeString(msg_type)
        // Every key and value inside the map must itself be Serializable, or this write fails at
        // runtime.
        writeSerializable(user_object)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageEntity> = object : Parcelable.Creator<MessageEntity> {
            override fun createFromParcel(source: Parcel): MessageEntity = MessageEntity(source)
            override fun newArray(size: Int): Array<MessageEntity?> = arrayOfNulls(size)
        }
    }
}
