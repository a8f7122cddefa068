// Stand-in for Fabric (io.fabric.sdk.android), which is not served here: with() keeps and logs the
// kits the app starts; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(Arrays.asList(kits));
            for (Kit kit : singleton.kits) {
                Log.i("Fabric", "started " + kit.getClass().getSimpleName());
            }
        }
        return singleton;
    }
}
