/*
 * Keeps the cookie in a static field and in AuthPreference together; while the field is null, each
 * getCookie reads AuthPreference without filling the field.
 */
package com.jaltero.helper;

import android.content.Context;

import com.jaltero.preferences.AuthPreference;

public class CookieHelper {
    private static String mCookie;

    public static String getCookie(Context context) {
        return mCookie == null ? AuthPreference.getCookie(context) : mCookie;
    }

    public static void setCookie(Context context, String cookie) {
        mCookie = cookie;
        AuthPreference.setCookie(context, cookie);
    }

    public static void clearCookie(Context context) {
        mCookie = null;
        AuthPreference.clearCookie(context);
    }
}
