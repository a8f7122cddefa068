/*
 * Holds the session cookies for OkHttp. Cookies returned by the auth path are kept in a field
 * shared by every instance and written as name/value pairs to a private preferences file, and
 * every other request gets that list back. After a clear or a new process, the list is rebuilt
 * lazily from preferences, with the domain taken from the host of mEndpoint, so the endpoint must
 * be set before the first restore. Requests to the auth path itself send no cookies.
 */
package com.jaltero.ncbase.network

import android.content.Context
import android.net.Uri

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class NCCookieManager(val context: Context) : CookieJar {
    companion object {
        /**
         * Null means not loaded yet, so the next read restores the list from preferences.
         */
        var cachedCookies: List<Cookie>? = null
    }

    fun getCookies(): List<Cookie> {
        if (cachedCookies == null) {
            cachedCookies = restoreCookies()
        }
        return cachedCookies ?: ArrayList()
    }

    fun clearCookies() {
        context.getSharedPreferences("newcore_cookie", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        cachedCookies = null
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Only auth responses replace the cached list; cookies set by any other path are ignored.
        if (url.encodedPath() == "/api/user-center/auth") {
            cachedCookies = cookies
            persistenceCookies(cookies)
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        if (url.encodedPath() == "/api/user-center/auth") {
            return ArrayList()
        }
        if (cachedCookies == null) {
            cachedCookies = restoreCookies()
        }
        return cachedCookies ?: ArrayList()
    }

    private fun persistenceCookies(cookies: List<Cookie>) {
        val editor = context.getSharedPreferences("newcore_cookie", Context.MODE_PRIVATE).edit()
        for (cookie in cookies) {
            // Only name and value survive, so a later cookie with the same name overwrites the
            // earlier one.
            editor.putString(cookie.name(), cookie.value())
        }
        editor.apply()
    }

    private fun restoreCookies(): MutableList<Cookie> {
        val list = mutableListOf<Cookie>()
        val sp = context.getSharedPreferences("newcore_cookie", Context.MODE_PRIVATE)
        for (key in sp.all.keys) {
            val uri = Uri.parse(mEndpoint)
            // A restored cookie gets the builder's defaults for path and expiry, not the values
            // the server sent.
            val cookie = Cookie.Builder().domain(uri.host)
                    .name(key)
                    .value(sp.getString(key, ""))
                    .build()
            list.add(cookie)
        }
        return list
    }
}
