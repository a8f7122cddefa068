// Stand-in for the LeanCloud SDK (com.avos.avoscloud), which is not served here: initialize only
// logs the application id the app read from its manifest; no push cloud is contacted.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public final class AVOSCloud {
    static final String TAG = "AVOSCloud";

    private AVOSCloud() {
    }

    public static void initialize(Context context, String appId, String appKey) {
        Log.i(TAG, "initialized for application " + appId);
    }
}
