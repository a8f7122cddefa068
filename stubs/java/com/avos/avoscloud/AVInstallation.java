// Stand-in for the LeanCloud SDK (com.avos.avoscloud), which is not served here: the installation
// of this device. With no push cloud to save it to, a save is logged and reported as done.
package com.avos.avoscloud;

import android.util.Log;

public final class AVInstallation {
    private static final AVInstallation CURRENT = new AVInstallation();

    private AVInstallation() {
    }

    public static AVInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        Log.i(AVOSCloud.TAG, "installation saved, channels " + PushService.channels());
        if (callback != null) {
            callback.done(null);
        }
    }
}
