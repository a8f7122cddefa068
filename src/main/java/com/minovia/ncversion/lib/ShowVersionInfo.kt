/*
 * Holds the data of one app version and makes it Parcelable, so it can be written into and read
 * back from an Android Parcel. The parcel constructor and writeToParcel must handle the fields in
 * the same order.
 */
package com.minovia.ncversion.lib

import android.os.Parcel
import android.os.Parcelable

/**
 * 解析返回的版本数据
 * @param name 版本名字
 * @param updateLog 更新日志
 * @param appName 应用名字
 * @param packageName 包名
 * @param versionName 版本名字
 * @param versionCode 版本号
 * @param url 下载连接
 */
data class ShowVersionInfo(
    var name: String? = null,
    var updateLog: String? = null,
    var appName: String? = null,
    var packageName: String? = null,
    var versionName: String? = null,
    var versionCode: Int = -1,
    var url: String? = "",
    var filepath: String? = null
) : Parcelable {
    /**
     * Reads five strings, then the Int versionCode, then url and filepath, matching the order
     * writeToParcel writes them. Changing one order without the other would put values into the
     * wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(updateLog)
        writeString(appName)
        writeString(packageName)
        writeString(versionName)
        writeInt(versionCode)
        writeString(url)
        writeString(filepath)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowVersionInfo> =
                object : Parcelable.Creator<ShowVersionInfo> {
                    override fun createFromParcel(source: Parcel): ShowVersionInfo =
                            ShowVersionInfo(source)

                    override fun newArray(size: Int): Array<ShowVersionInfo?> = arrayOfNulls(size)
                }
    }
}
