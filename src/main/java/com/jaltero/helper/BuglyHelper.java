/*
 * Keeps the buglyId preference in a static cache, reading it from shared preferences on the first
 * get; a stored null leaves the cache empty, so later gets read preferences again.
 */
package com.jaltero.helper;

import android.content.Context;

import com.jaltero.preferences.SharedPreferencesHelper;

public class BuglyHelper {
    private static String mBuglyId;

    public static String getBuglyId(Context context) {
        if (mBuglyId == null) {
            mBuglyId = SharedPreferencesHelper.getInstance(context).getString("buglyId", null);
        }
        return mBuglyId;
    }

    public static void setBuglyId(Context context, String buglyId) {
        mBuglyId = buglyId;
        SharedPreferencesHelper.getInstance(context).setString("buglyId", buglyId);
    }

}
