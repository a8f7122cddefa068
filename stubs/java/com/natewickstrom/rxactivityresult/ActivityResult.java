// Stand-in for RxActivityResult (com.natewickstrom.rxactivityresult), which is not served here: one
// result an activity started for a result handed back.
package com.natewickstrom.rxactivityresult;

import android.content.Intent;

public class ActivityResult {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
