package com.velberio.io;

/**
 * Receives each buffer the connected scanner sends.
 */
public interface OnDataReceive {
	void DataReceive(byte[] buffer);
}
