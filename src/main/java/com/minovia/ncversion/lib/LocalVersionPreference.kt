package com.minovia.ncversion.lib

import android.content.Context
import com.google.gson.Gson

/**
 * The version downloaded in the background for each update channel, kept until it is installed.
 */
object LocalVersionPreference {
    private const val PREF = "ncversion_local_version"

    fun updateLocalVersion(context: Context, channelId: String, versionInfo: ShowVersionInfo) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .edit()
                .putString(channelId, Gson().toJson(versionInfo))
                .apply()
    }
}
