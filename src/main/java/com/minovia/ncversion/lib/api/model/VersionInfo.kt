/*
 * Version notice that Gson parses from the broadcast payload; channelId, state and appInfo decide
 * whether the receiver downloads anything.
 */
package com.minovia.ncversion.lib.api.model

class VersionInfo:BaseResp() {
    var appInfo: AppInfo? = null
    var createdDate:String? = null
    var lastUpdatedDate:String? = null
    var updateConfig: UpdateConfig? = null
    var id:Long? = 0L
    var name: String? = ""
    var updateLog:String = ""
    var channelId:String = ""
    var state:Int? = 0 //0:不用更新，1:更新。

}
