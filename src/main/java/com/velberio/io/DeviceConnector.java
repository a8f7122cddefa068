/*
 * Routes Bluetooth device connections through a bound BluetoothService and reports outcomes to one
 * listener at a time. bindService must run first: its ServiceConnection stores the service that
 * connect needs, and without it connect reports failure at once. All state is static, so each new
 * listener, connection callback or data receiver replaces the previous one.
 */
package com.velberio.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.jaltero.util.BtDeviceUtils;

public class DeviceConnector {
	private static Handler mHandler = new Handler();
	private static BluetoothService mService;
	/**
	 * Milliseconds set by connect from the device's bond state.
	 */
	private static long mDelay = 5000;
	private static OnConnectListener mConnectListener;
	private static OnDeviceListener mDeviceListener;
	private static IConnection mConnection;
	private static OnDataReceive mReceive;

	private static ServiceConnection mConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casts the binder to BluetoothService.ATServiceBinder; any other binder type would
			// fail the cast.
			mService = ((BluetoothService.ATServiceBinder) service).getService();
			if (mDeviceListener != null) {
				mDeviceListener.onServiceConnect();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			if (mDeviceListener != null) {
				mDeviceListener.onServiceDisConnect();
			}
		}
	};

	public static void bindService(final Context context, OnDeviceListener listener) {
		mDeviceListener = listener;
		Intent intent = new Intent(context, BluetoothService.class);
		context.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
	}

	public static void connect(final String address, OnConnectListener listener) {
		mConnectListener = listener;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter is null on hardware without Bluetooth, and getRemoteDevice rejects a
		// malformed address.
		BluetoothDevice device = adapter.getRemoteDevice(address);
		connect(device);
	}

	public static void connect(BluetoothDevice device) {
		if (mService != null) {
			// Removes the previous callback before adding a new one, so only the latest connect
			// reports success or failure.
			BluetoothService.removeConnListener(mConnection);
			BluetoothService.addConnListener(mConnection = new IConnection() {
				@Override
				public boolean returnSF(boolean bool) {// 连接情况
					if (bool) {
						if (mConnectListener != null) {
							mConnectListener.onDeviceConnectSuccess();
						}
					} else {
						if (mConnectListener != null) {
							mConnectListener.onDeviceConnectFail();
						}
					}

					return false;
				}
			});

			// An unpaired device gets a fixed pin and a bond request; errors there are printed and
			// the connection still starts. The wait is set to 8000 ms here, 5000 while bonding and
			// 3000 once bonded.
			if (device.getBondState() == BluetoothDevice.BOND_NONE) {// 未配对
				try {
					String pin = "1234";
					BtDeviceUtils.setPin(device.getClass(), device, pin);
					BtDeviceUtils.createBond(device.getClass(), device);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mDelay = 8000;

			} else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {// 正在配对
				mDelay = 5000;
			} else {
				mDelay = 3000;
			}

			mService.startService(device);
		} else if (mConnectListener != null) {
			mConnectListener.onDeviceConnectFail();
		}
	}

	public static void stop() {
		if (mService != null) {
			mService.stopService();
		}
	}

	public static void setOnDataReceive(OnDataReceive receive) {
		// Swaps in the new receiver and drops the old one from the service.
		BluetoothService.removeListener(mReceive);
		BluetoothService.addListener(mReceive = receive);
	}

	public interface OnConnectListener {
		void onDeviceConnectSuccess();

		void onDeviceConnectFail();
	}

	public interface OnDeviceListener {
		void onServiceConnect();

		void onServiceDisConnect();
	}

}
