// Stand-in for Crashlytics (com.crashlytics.android), which is not served here: the Fabric kit the
// app starts. Crash reports are not collected; crashes go to the log as usual.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
