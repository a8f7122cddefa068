/*
 * Base response fields, a numeric code and a message, inherited by VersionInfo.
 */
package com.minovia.ncversion.lib.api.model

open class BaseResp {
    var code:Int? = 0
    var msg:String? = "none"
}
