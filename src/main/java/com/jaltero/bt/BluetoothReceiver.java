/*
 * Turns a Bluetooth connection-state broadcast into an EventBus event: only a connected state
 * posts a BTNotify with connected set to true, and any other state posts nothing.
 */
package com.jaltero.bt;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltero.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class BluetoothReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
        String tag = "BluetoothReceiver";
        // A broadcast without the connection-state extra falls back to STATE_DISCONNECTED, so it
        // is ignored.
        int bondState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,BluetoothAdapter.STATE_DISCONNECTED);
        if(bondState == BluetoothAdapter.STATE_CONNECTED){
            LogUtil.debug(tag, "Device Connected");
            BTNotify btNotify = new BTNotify();
            btNotify.connected = true;
            EventBus.getDefault().post(btNotify);
        }
    }
}
