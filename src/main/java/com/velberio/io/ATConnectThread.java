package com.velberio.io;

import android.bluetooth.BluetoothDevice;

import com.bimsdk.bluetooth.BluetoothConnect;

/**
 * Connects one scanner through the vendor SDK off the main thread. CONNECT_BLUETOOTH_SUCCESS tells
 * every screen whether a scanner is connected now.
 */
public class ATConnectThread extends Thread {
	public static volatile boolean CONNECT_BLUETOOTH_SUCCESS = false;

	private final BluetoothDevice mDevice;
	private final IConnection mConnection;
	private final OnDataReceive mReceive;

	public ATConnectThread(BluetoothDevice device, IConnection connection, OnDataReceive receive) {
		mDevice = device;
		mConnection = connection;
		mReceive = receive;
	}

	@Override
	public void run() {
		BluetoothConnect.SetOnDataReceive(mReceive);
		BluetoothConnect.SetIConnectionListener(new IConnection() {
			@Override
			public boolean returnSF(boolean connected) {
				CONNECT_BLUETOOTH_SUCCESS = connected;
				return mConnection.returnSF(connected);
			}
		});
		BluetoothConnect.Connect(mDevice);
	}

	public void cancel() {
		CONNECT_BLUETOOTH_SUCCESS = false;
	}
}
