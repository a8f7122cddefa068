// Stand-in for the vendor's Bluetooth scanner SDK (com.bimsdk.bluetooth), which is not served here;
// there is no scanner to talk to. Binding reports the service as running, a connection attempt is
// logged and reported as failed, and no data ever arrives. The listeners are kept as given.
package com.bimsdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.velberio.io.IBlueServiceIsRuning;
import com.velberio.io.IConnection;
import com.velberio.io.OnDataReceive;

public final class BluetoothConnect {
    private static final String TAG = "BluetoothConnect";

    private static IBlueServiceIsRuning serviceListener;
    private static IConnection connectionListener;
    private static OnDataReceive dataListener;

    private BluetoothConnect() {
    }

    public static void SetIBlueServiceIsRuning(IBlueServiceIsRuning listener) {
        serviceListener = listener;
    }

    public static void SetIConnectionListener(IConnection listener) {
        connectionListener = listener;
    }

    public static void SetOnDataReceive(OnDataReceive listener) {
        dataListener = listener;
    }

    public static void BindService(Context context) {
        Log.i(TAG, "service bound");
        if (serviceListener != null) {
            serviceListener.BlueServiceIsRuning(true);
        }
    }

    public static void Connect(BluetoothDevice device) {
        Log.i(TAG, "no scanner reachable at " + device.getAddress());
        if (connectionListener != null) {
            connectionListener.returnSF(false);
        }
    }

    public static void Stop(Context context) {
        Log.i(TAG, "stopped");
    }

    public static void UnBindService(Context context) {
        serviceListener = null;
        connectionListener = null;
        dataListener = null;
        Log.i(TAG, "service unbound");
    }
}
