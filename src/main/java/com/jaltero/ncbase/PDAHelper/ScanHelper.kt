package com.jaltero.ncbase.PDAHelper

import android.content.Context
import android.provider.Settings

/**
 * The scanner settings of a Cillico PDA, kept in the system settings (hence the write-settings
 * permission CillicoHelper asks for): how a barcode is delivered (2: as key input), the left and
 * right scan keys and the scan sound.
 */
object ScanHelper {
    private const val RECEIVE_MODEL = "barcode_receive_model"
    private const val SWITCH_LEFT = "scan_switch_left"
    private const val SWITCH_RIGHT = "scan_switch_right"
    private const val SOUND = "scan_sound"

    fun getBarcodeReceiveModel(context: Context): Int = Settings.System.getInt(context.contentResolver, RECEIVE_MODEL, 0)

    fun setBarcodeReceiveModel(context: Context, model: Int) {
        Settings.System.putInt(context.contentResolver, RECEIVE_MODEL, model)
    }

    fun getScanSwitchLeft(context: Context): Boolean = Settings.System.getInt(context.contentResolver, SWITCH_LEFT, 0) == 1

    fun setScanSwitchLeft(context: Context, on: Boolean) {
        Settings.System.putInt(context.contentResolver, SWITCH_LEFT, if (on) 1 else 0)
    }

    fun getScanSwitchRight(context: Context): Boolean = Settings.System.getInt(context.contentResolver, SWITCH_RIGHT, 0) == 1

    fun setScanSwitchRight(context: Context, on: Boolean) {
        Settings.System.putInt(context.contentResolver, SWITCH_RIGHT, if (on) 1 else 0)
    }

    fun getScanSound(context: Context): Boolean = Settings.System.getInt(context.contentResolver, SOUND, 0) == 1

    fun setScanSound(context: Context, on: Boolean) {
        Settings.System.putInt(context.contentResolver, SOUND, if (on) 1 else 0)
    }
}
