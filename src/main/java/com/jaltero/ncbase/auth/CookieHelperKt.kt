/*
 * Caches a cookie header string in memory. getCookie fills it lazily from NCCookieManager's
 * cookies, setCookie replaces it and also writes it to the "cookie" preferences, and clearCookie
 * empties the cache and removes that entry.
 */
@file:JvmName("CookieHelperKt")

package com.jaltero.ncbase.auth

import android.content.Context
import com.jaltero.ncbase.network.NCCookieManager
import com.jaltero.ncbase.network.mEndpoint
import okhttp3.Cookie

private var mCookie: String = ""

fun getCookie(context: Context): String {
    // The string is rebuilt only while the cache is empty and mEndpoint is set; cookies a=1 and
    // b=2 give "a=1;b=2;".
    if (mCookie.isEmpty() && !mEndpoint.isNullOrBlank()) {
        val sb = StringBuilder()
        val cookieStore : List<Cookie> = NCCookieManager(context).getCookies()
        for (cookie in cookieStore) {
            sb.append(cookie.name() + "=" + cookie.value() + ";")
        }
        mCookie = sb.toString()
    }
    return mCookie
}


fun setCookie(context: Context, cookie: String) {
    mCookie = cookie
    context.getSharedPreferences("cookie", Context.MODE_PRIVATE)
            .edit()
            .putString("cookie", cookie)
            .apply()
}

fun clearCookie(context: Context) {
    mCookie = ""
    context.getSharedPreferences("cookie", Context.MODE_PRIVATE)
            .edit()
            .remove("cookie")
            .apply()
}
