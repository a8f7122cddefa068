/*
 * Collects key presses from a hardware scan gun into a code string and watches keyboard devices
 * being added or removed. The host passes each KeyEvent to onKeyEvent, which buffers characters
 * and schedules a Handler message. That message fires at once on Enter, or after 300 ms without
 * further keys, then hands the buffered text to the scan listener and empties the buffers.
 * startMonitor registers this object as the InputManager's device listener and records current
 * keyboards so later removals can be matched; stopMonitor unregisters it.
 */
package com.jaltero.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Set;

public class ScanGunHelper implements InputManager.InputDeviceListener{

    public interface OnScanSuccessListener{
        void onScanSuccess(String code);
    }

    public interface OnScanGunMonitorListener{
        void onDeviceAdd();
        void onDeviceRemove();
    }

    public ScanGunHelper(){}

    private OnScanSuccessListener mOnScanSuccessListener;
    private OnScanGunMonitorListener mOnMonitorListener;
    private InputManager mInputManager;
    /**
     * Ids of physical keyboards seen while monitoring, so removals can still be recognised.
     */
    private final Set<Integer> mKeyboardIds = new HashSet<Integer>();

    /**
     * Characters of the scan in progress; emptied after each delivery.
     */
    private StringBuffer mScanBuffer = new StringBuffer();
    /**
     * Records each event's key code and action as text, for example "66[0]" for Enter going down;
     * it is cleared together with the scan buffer.
     */
    private StringBuffer mDebugBuffer = new StringBuffer();

    /**
     * Milliseconds without a further key, after a non-Enter key, before the buffer counts as a
     * finished scan.
     */
    private static final int MESSAGE_DELAY = 300;
    /**
     * Handler created without a Looper argument, so it is bound to the thread that constructs the
     * helper, and that thread must have a Looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                performScanSuccess();
            }
        }
    };

    /**
     * Delivers the buffer even when it is empty, for example after Enter alone or after keys that
     * map to no character.
     */
    private void performScanSuccess(){
        String qrCode = mScanBuffer.toString();
        if(mOnScanSuccessListener !=null){
            mOnScanSuccessListener.onScanSuccess(qrCode);
        }
        mScanBuffer.setLength(0);
        mDebugBuffer.setLength(0);
    }

    public void setOnScanSuccessListener(OnScanSuccessListener listener){
        mOnScanSuccessListener =listener;
    }

    public void setOnMonitorListener(OnScanGunMonitorListener listener){
        this.mOnMonitorListener =listener;
    }

    public void onKeyEvent(KeyEvent event){
        int keyCode = event.getKeyCode();
        mDebugBuffer.append(keyCode + "[" + event.getAction() + "]");
        // Only key-down events add characters and reset the timer; other actions only update the
        // shift state.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            char input = getInputCode(event);
            if(input !=0) {
                mScanBuffer.append(input);
            }
            if(keyCode == KeyEvent.KEYCODE_ENTER){
                // Any pending message is removed first, so a scan is delivered only once however
                // many keys reset the timer.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);
            }else{
                // Each key restarts the 300 ms wait, so a scan without Enter ends 300 ms after its
                // last key.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, MESSAGE_DELAY);
            }
        }else{
            checkLetterCap(event);
        }
    }

    private boolean mCaps;
    /**
     * mCaps follows the shift keys: true after a shift key goes down, false after it comes up.
     */
    private void checkLetterCap(KeyEvent event){
        int keyCode = event.getKeyCode();
        if(keyCode ==KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mCaps = true;
            } else {
                mCaps = false;
            }
        }
    }

    // Maps a key code to the character the scan gun sends, or 0 if it has none
    private char getInputCode(KeyEvent event){
        char keyChar = 0;
        int keyCode = event.getKeyCode();
        // Also runs for down events, so a shift press sets mCaps before the next letter is mapped.
        checkLetterCap(event);
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            char inputChar = 'a';
            if(mCaps){
                inputChar = 'A';
            }
            // Letters map by their offset from KEYCODE_A: KEYCODE_C is two past A and gives 'c',
            // or 'C' while shift is held.
            keyChar = (char) (inputChar + (keyCode - KeyEvent.KEYCODE_A));
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            char inputChar = '0';
            // Digits map the same way by their offset from KEYCODE_0; shift has no effect on them.
            keyChar = (char) (inputChar + (keyCode - KeyEvent.KEYCODE_0));
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MINUS:
                    keyChar = '-';
                    break;
                case KeyEvent.KEYCODE_BACKSLASH:
                    keyChar = '\\';
                    // Shift turns backslash into '|'; the other symbols here ignore shift.
                    if(mCaps){
                        keyChar = '|';
                    }
                    break;
                case KeyEvent.KEYCODE_SLASH:
                    keyChar = '/';
                    break;
                case KeyEvent.KEYCODE_PERIOD:
                    keyChar = '.';
                    break;
                // Any other key, Enter and shift included, yields 0, and onKeyEvent then adds
                // nothing.
                default:
                    break;
            }
        }
        return keyChar;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkInputDevice(Context context){
        if (Build.VERSION.SDK_INT >= 16){
            if(mInputManager ==null) {
                mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            }
            int[] ids = mInputManager.getInputDeviceIds();
            for (int i = 0; i < ids.length; i++) {
                InputDevice device = InputDevice.getDevice(ids[i]);
                if (device == null || device.isVirtual()) {
                    continue;
                }
                int type = device.getKeyboardType();
                if (type == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                    return true;
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startMonitor(Context context){
        if (Build.VERSION.SDK_INT >= 16) {
            if (mInputManager == null) {
                mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            }
            // A null handler makes the framework deliver device callbacks on the calling thread's
            // Looper.
            mInputManager.registerInputDeviceListener(this, null);

            // Ids are collected again on each start, so devices removed while monitoring was
            // stopped are not kept.
            mKeyboardIds.clear();
            for (int id : mInputManager.getInputDeviceIds()) {
                rememberKeyboard(mInputManager.getInputDevice(id));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void rememberKeyboard(InputDevice device){
        // Any non-virtual device with a keyboard type, alphabetic or not, is remembered.
        if (device != null && !device.isVirtual()
                && device.getKeyboardType() != InputDevice.KEYBOARD_TYPE_NONE) {
            mKeyboardIds.add(device.getId());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void stopMonitor(Context context){
        if (Build.VERSION.SDK_INT >= 16) {
            if(mInputManager !=null){
                mInputManager.unregisterInputDeviceListener(this);
            }
            // Cleared so that the next check or start fetches the service again.
            mInputManager =null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onInputDeviceAdded(int deviceId) {
        if (Build.VERSION.SDK_INT >= 16) {
            InputDevice inputDevice = mInputManager.getInputDevice(deviceId);
            // Remembered before the checks below, so non-alphabetic keyboards are tracked even
            // though they raise no add callback.
            rememberKeyboard(inputDevice);
            if(inputDevice ==null){
                return;
            }
            if(inputDevice.isVirtual()){
                return;
            }
            int type = inputDevice.getKeyboardType();
            if (type == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                if(mOnMonitorListener !=null){
                    mOnMonitorListener.onDeviceAdd();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onInputDeviceRemoved(int deviceId) {
        if (Build.VERSION.SDK_INT >= 16) {
            InputDevice inputDevice = mInputManager.getInputDevice(deviceId);
            // When the device can no longer be looked up, the remembered ids decide whether a
            // keyboard went away, and ids never remembered raise nothing.
            if(inputDevice ==null){
                if(mKeyboardIds.remove(deviceId) && mOnMonitorListener !=null){
                    mOnMonitorListener.onDeviceRemove();
                }
                return;
            }
            if(inputDevice.isVirtual()){
                return;
            }
            int type = inputDevice.getKeyboardType();
            // If the device can still be found, both alphabetic and non-alphabetic keyboards
            // report a removal, whereas an addition is reported only for alphabetic ones.
            if (type == InputDevice.KEYBOARD_TYPE_ALPHABETIC ||
                    type == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {
                if(mOnMonitorListener !=null){
                    mOnMonitorListener.onDeviceRemove();
                }
            }
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {

    }

}
