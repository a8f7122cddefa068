package com.velberio.io;

/**
 * Reports the outcome of a connection attempt: true when the device is connected.
 */
public interface IConnection {
	boolean returnSF(boolean connected);
}
