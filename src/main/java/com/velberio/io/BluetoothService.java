/*
 * Holds one scanner connection at a time and hands its events to listener lists kept in static
 * fields. startService first ends any earlier connection, then starts an ATConnectThread whose
 * connection and data callbacks are posted to the main looper. There, each listener registered at
 * that moment is called in turn. Because the lists are static, a listener added before a bind or
 * start still gets the events of any later connection.
 */
package com.velberio.io;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bimsdk.bluetooth.BluetoothConnect;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the connection to one Bluetooth scanner: DeviceConnector binds it, starts it with a device
 * and stops it. Connection results and scanned data go to every listener added, on the main
 * thread.
 */
public class BluetoothService extends Service {
	/**
	 * Static, and each list is guarded by its own monitor: add and remove may be called from any
	 * thread, while dispatch reads a copy on the main thread.
	 */
	private static final List<IConnection> mConnListeners = new ArrayList<>();
	private static final List<OnDataReceive> mListeners = new ArrayList<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ATConnectThread mConnectThread;

	/**
	 * Returns this very service, so a client in the same process calls startService and
	 * stopService on it directly.
	 */
	public class ATServiceBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ATServiceBinder();
	}

	public static void addConnListener(IConnection listener) {
		synchronized (mConnListeners) {
			mConnListeners.add(listener);
		}
	}

	public static void addListener(OnDataReceive listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	public static void removeConnListener(IConnection listener) {
		synchronized (mConnListeners) {
			mConnListeners.remove(listener);
		}
	}

	public static void removeListener(OnDataReceive listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	public void startService(BluetoothDevice device) {
		stopService();
		// The return value is always false here; the values the listeners return are ignored.
		mConnectThread = new ATConnectThread(device, new IConnection() {
			@Override
			public boolean returnSF(final boolean connected) {
				// The callback runs on whatever thread the SDK uses, and posting moves delivery to
				// the main thread in the order the events arrived.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Iterating a copy lets a listener remove itself during dispatch without a
						// ConcurrentModificationException.
						for (IConnection listener : copy(mConnListeners)) {
							listener.returnSF(connected);
						}
					}
				});
				return false;
			}
		}, new OnDataReceive() {
			@Override
			public void DataReceive(final byte[] buffer) {
				// Every listener gets the same array the SDK passed in, so one listener's changes
				// to it are visible to the others.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (OnDataReceive listener : copy(mListeners)) {
							listener.DataReceive(buffer);
						}
					}
				});
			}
		});
		mConnectThread.start();
	}

	public void stopService() {
		// Does nothing when no thread was started, so repeated calls are harmless. cancel only
		// clears the static connected flag.
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
			BluetoothConnect.Stop(this);
		}
	}

	@Override
	public void onDestroy() {
		stopService();
		super.onDestroy();
	}

	private static <T> List<T> copy(List<T> list) {
		// Takes the same monitor that the add and remove methods use, so the snapshot never sees a
		// half-done change.
		synchronized (list) {
			return new ArrayList<>(list);
		}
	}
}
