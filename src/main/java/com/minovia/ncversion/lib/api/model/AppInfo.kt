/*
 * Holds one app build's metadata from the version payload; the receiver compares versionCode and
 * packageName, and downloads the build from url.
 */
package com.minovia.ncversion.lib.api.model

data class AppInfo(      var id: Int?,
                         var appName: String?,
                         var versionName: String?,
                         var versionCode: Int?,
                         var packageName: String?,
                         var fileSize: Long? = 0L,
                         var filename:String?,
                         var url: String,
                         var createdDate: String)
