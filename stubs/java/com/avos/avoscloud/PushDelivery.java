// Stand-in for the LeanCloud push channel (com.avos.avoscloud), which is not served here: it does
// on this device what the SDK does when a push arrives. A push to a channel this device subscribed
// to, whose data names an "action", is broadcast to the app's receivers of that action with the
// extras the SDK sets ("com.avos.avoscloud.Channel" and "com.avos.avoscloud.Data", the data as
// JSON text). Any other push is dropped.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushDelivery {
    private PushDelivery() {
    }

    /** Returns whether the push reached the app. */
    public static boolean deliver(Context context, String channel, String data) {
        if (!PushService.channels().contains(channel)) {
            Log.i(AVOSCloud.TAG, "push to unsubscribed channel " + channel + " dropped");
            return false;
        }
        String action;
        try {
            action = new JSONObject(data).optString("action");
        } catch (JSONException e) {
            Log.i(AVOSCloud.TAG, "push data is no JSON object: " + data);
            return false;
        }
        if (action.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.avos.avoscloud.Channel", channel);
        intent.putExtra("com.avos.avoscloud.Data", data);
        context.sendBroadcast(intent);
        return true;
    }
}
