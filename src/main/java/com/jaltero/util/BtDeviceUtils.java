package com.jaltero.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class BtDeviceUtils {
    /**
     * The input-device profile a Bluetooth scanner connects through; the framework keeps its
     * constant hidden.
     */
    private static final int PROFILE_INPUT_DEVICE = 4;

    /**
     * The one tone generator the gauge beep is played through, made on first use.
     */
    private static ToneGenerator sTone;

    /**
     * Sets the PIN the pairing of this device answers with, through the device class given.
     */
    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        return (Boolean) btClass.getMethod("setPin", byte[].class).invoke(device, (Object) pin.getBytes());
    }

    /**
     * Starts pairing with the device, through the device class given.
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        return (Boolean) btClass.getMethod("createBond").invoke(device);
    }

    /**
     * Whether Bluetooth is on and a scanner, headset or audio device is connected now.
     */
    public static boolean checkBlueIsConnect(BluetoothAdapter adapter) {
        if (adapter == null || !adapter.isEnabled()) return false;
        int[] profiles = {PROFILE_INPUT_DEVICE, BluetoothProfile.HEADSET, BluetoothProfile.A2DP};
        for (int profile : profiles) {
            if (adapter.getProfileConnectionState(profile) == BluetoothProfile.STATE_CONNECTED) return true;
        }
        return false;
    }

    /**
     * Tells the user a value came in from the Bluetooth gauge: a short vibration and a beep.
     */
    public static void vibrateAndPlayTone(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(200);
        if (sTone == null) sTone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        sTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
