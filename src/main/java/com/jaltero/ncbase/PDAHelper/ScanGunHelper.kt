/*
 * Turns keystrokes from a scan gun that acts as a keyboard into whole barcode strings. The host
 * passes each KeyEvent to onKeyEvent, which maps key-downs to characters through getInputCode and
 * appends them to a buffer. A scan ends when Enter arrives or when no key has come for
 * MESSAGE_DELAY milliseconds. At that point the handler calls performScanSuccess, which gives the
 * text to the listener and clears the buffer. Separately, startMonitor and stopMonitor track
 * physical input devices through InputManager and cache each device's keyboard type by id, so that
 * add and remove callbacks can be reported to the monitor listener.
 */
package com.jaltero.ncbase.PDAHelper

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.input.InputManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.InputDevice
import android.view.KeyEvent

/**
 * Scan gun(known as English type) helper
 *
 */
class ScanGunHelper : InputManager.InputDeviceListener {

    interface OnScanSuccessListener {
        fun onScanSuccess(result: String)
    }

    interface OnScanGunMonitorListener {
        /**
         * Invoked when the keyboard was removed
         */
        fun onDeviceRemove()

        /**
         * Invoked when the keyboard was inserted
         */
        fun onDeviceAdd()
    }

    companion object {
        /**
         * Idle gap in milliseconds after the last key, at the end of which a scan counts as
         * complete.
         */
        private var MESSAGE_DELAY = 300
    }

    private var mOnMonitorListener: OnScanGunMonitorListener? = null
    private var mOnScanSuccessListener: OnScanSuccessListener? = null

    private val mScanBuffer = StringBuffer()
    /**
     * Records every event, key-ups included, as keyCode[action], and is cleared together with the
     * scan buffer.
     */
    private val mDebugBuffer = StringBuffer()
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object; message
     * 1 means the scan is finished.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    performScanSuccess()
                }
            }
        }
    }
    /**
     * True while a shift key is down; it sets the case of letters and picks '|' over backslash.
     */
    private var mCaps = false

    /**
     * Without a listener, the scanned text is simply discarded, because both buffers are cleared
     * anyway.
     */
    private fun performScanSuccess() {
        val code = mScanBuffer.toString()
        mOnScanSuccessListener?.onScanSuccess(code)
        mScanBuffer.setLength(0)
        mDebugBuffer.setLength(0)
    }

    fun setOnScanSuccessListener(listener: OnScanSuccessListener) {
        mOnScanSuccessListener = listener
    }

    fun setOnMonitorListener(listener: OnScanGunMonitorListener) {
        mOnMonitorListener = listener
    }

    fun onKeyEvent(event: KeyEvent) {
        val action = event.action
        val keyCode = event.keyCode

        mDebugBuffer.append("$keyCode[$action]")

        if (action == KeyEvent.ACTION_DOWN) {
            val key = getInputCode(event)
            // Character 0 marks an unmapped key, such as Enter or shift itself, which is never
            // appended.
            if (key.toInt() != 0) {
                mScanBuffer.append(key)
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // skip message delay wait
                mHandler.removeMessages(1)
                mHandler.sendEmptyMessage(1)
            } else {
                // Every other key-down, mapped or not, restarts the timer: keys at 0, 20 and 40 ms
                // are delivered at about 340 ms.
                mHandler.removeMessages(1)
                mHandler.sendEmptyMessageDelayed(1, MESSAGE_DELAY.toLong())
            }
        }
    }

    private fun checkLetterCap(event: KeyEvent) {
        val keyCode = event.keyCode
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            mCaps = event.action == KeyEvent.ACTION_DOWN
        }
    }

    private fun getInputCode(event: KeyEvent): Char {
        val keyCode = event.keyCode
        var key: Char = 0.toChar()
        // letter keys
        checkLetterCap(event)
        when {
            // 29..54 are KEYCODE_A..KEYCODE_Z: for keyCode 31 the result is 65+2 = 'C' with caps
            // or 97+2 = 'c' without.
            keyCode in 29..54 -> // 26
                key = ((if (mCaps) 65 else 97) + (keyCode - KeyEvent.KEYCODE_A)).toChar()
            // 7..16 are KEYCODE_0..KEYCODE_9, so keyCode 10 gives '0'+3 = '3'.
            keyCode in 7..16 -> // 0~9
                key = ('0'.toInt() + (keyCode - KeyEvent.KEYCODE_0)).toChar()
            else -> {
                // special keys
                when (keyCode) {
                    // 56 is KEYCODE_PERIOD; minus and slash ignore shift, and only backslash
                    // changes with it.
                    56 -> key = '.'
                    KeyEvent.KEYCODE_MINUS -> key = '-'
                    KeyEvent.KEYCODE_SLASH -> key = '/'
                    KeyEvent.KEYCODE_BACKSLASH -> key = if (mCaps) '|' else '\\'
                }

            }
        }
        return key
    }

    /**
     * True as soon as any non-virtual device reports an alphabetic keyboard; below API 16 it is
     * always false. It also creates the InputManager shared with startMonitor.
     */
    fun checkInputDevice(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 16) {
            if (mInputManager == null) {
                mInputManager = context.getSystemService(Context.INPUT_SERVICE) as InputManager
            }
            for (deviceId in mInputManager!!.inputDeviceIds) {
                val inputDevice = InputDevice.getDevice(deviceId)
                if (inputDevice != null && !inputDevice.isVirtual) {
                    val keyboard = inputDevice.keyboardType
                    if (keyboard == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                        // The scan GUN type is keyboard
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Null until checkInputDevice or startMonitor runs, and reset to null by stopMonitor.
     */
    private var mInputManager: InputManager? = null
    /**
     * Keeps device id to keyboard type, because a removed device can no longer be queried for its
     * type.
     */
    private val mKeyboardTypes = HashMap<Int, Int>()

    fun startMonitor(context: Context) {
        if (Build.VERSION.SDK_INT >= 16) {
            if (mInputManager == null) {
                mInputManager = context.getSystemService(Context.INPUT_SERVICE) as InputManager
            }
            // With a null handler, device callbacks arrive on the Looper of the calling thread.
            mInputManager!!.registerInputDeviceListener(this, null)
            val deviceIds = mInputManager!!.inputDeviceIds
            for (deviceId in deviceIds) {
                val inputDevice = mInputManager!!.getInputDevice(deviceId)
                // Snapshots devices already attached, so their later removal can still be matched
                // in onInputDeviceRemoved.
                if (inputDevice != null && !inputDevice.isVirtual) {
                    mKeyboardTypes[deviceId] = inputDevice.keyboardType
                }
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun stopMonitor() {
        if (Build.VERSION.SDK_INT >= 16) {
            if (mInputManager != null) {
                mInputManager!!.unregisterInputDeviceListener(this)
            }
            mInputManager = null
        }
    }

    /**
     * Callback method when input device was added
     * @param deviceId the new input device id
     */
    override fun onInputDeviceAdded(deviceId: Int) {
        if (Build.VERSION.SDK_INT >= 16) {
            val inputDevice = mInputManager!!.getInputDevice(deviceId)
            if (inputDevice != null && !inputDevice.isVirtual) {
                val keyboard = inputDevice.keyboardType
                mKeyboardTypes[deviceId] = keyboard
                // Addition is reported only for alphabetic keyboards, while removal is reported
                // for alphabetic and non-alphabetic ones alike.
                if (keyboard == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                    mOnMonitorListener?.onDeviceAdd()
                }
            }
        }
    }

    /**
     * Callback method when input device was removed
     * @param deviceId the released input device id
     */
    override fun onInputDeviceRemoved(deviceId: Int) {
        if (Build.VERSION.SDK_INT >= 16) {
            // Ids that were never cached, such as virtual devices, return null and trigger no
            // callback.
            val keyboard = mKeyboardTypes.remove(deviceId)
            if (keyboard != null) {
                if (keyboard == InputDevice.KEYBOARD_TYPE_ALPHABETIC || keyboard == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {
                    mOnMonitorListener?.onDeviceRemove()
                }
            }
        }
    }

    /**
     * Type changes are not written back to mKeyboardTypes.
     */
    override fun onInputDeviceChanged(deviceId: Int) {

    }
}
