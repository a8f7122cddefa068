// Stand-in for the LeanCloud SDK (com.avos.avoscloud), which is not served here: keeps the push
// channels this device subscribed to, each with the activity a notification of it opens (or null).
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PushService {
    private static final Map<String, Class<? extends Activity>> SUBSCRIPTIONS = new LinkedHashMap<>();

    private PushService() {
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        SUBSCRIPTIONS.put(channel, cls);
        Log.i(AVOSCloud.TAG, "subscribed to " + channel);
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        SUBSCRIPTIONS.remove(channel);
        Log.i(AVOSCloud.TAG, "unsubscribed from " + channel);
    }

    static synchronized Set<String> channels() {
        return new LinkedHashSet<>(SUBSCRIPTIONS.keySet());
    }
}
