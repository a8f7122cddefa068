package com.jaltero.helper

import android.content.Context

/**
 * Registration of this app with WeChat. The WeChat SDK is not part of this build (no code here
 * shares to WeChat), so this is a plain stand-in with nothing to register.
 */
object WechatHelper {
    fun regWechat(context: Context) {
    }
}
