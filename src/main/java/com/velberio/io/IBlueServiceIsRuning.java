package com.velberio.io;

/**
 * Tells whether the Bluetooth scanner service came up after binding.
 */
public interface IBlueServiceIsRuning {
	void BlueServiceIsRuning(boolean isRunning);
}
