/*
 * Event carrying a connected flag, which BluetoothReceiver sets and posts on EventBus.
 */
package com.jaltero.bt;

public class BTNotify {
    public boolean connected = false;
    public BTNotify(){
        super();
    }
}
