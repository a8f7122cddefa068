/*
 * Drives a barcode scanner on a PDA, which is enabled only when IS_PDA is true. Construction reads
 * the scanner's current sound, left and right trigger and receive-mode settings through
 * ScanHelper, and then calls initCillico once write-settings permission is held. initCillico
 * writes each setting that differs from its target. The host activity must call onResume and
 * onPause in pairs: they register and unregister a receiver that passes each barcode broadcast to
 * resultListener.
 */
package com.jaltero.ncbase.PDAHelper

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog

/**
 * Cillico PDA
 */

var IS_PDA = false

class CillicoHelper(val context: Activity, val resultListener: OnScanResultListener) {

    private val BARCODE_ACTION = "com.barcode.sendBroadcast"
    /**
     * Defaults to mode 2, the same mode initCillico enforces, so when the device settings are not
     * read, nothing is changed.
     */
    private var scanmode = 2
    private var bleft = true
    private var bright = true
    private var bsound = true
    /**
     * Request code used both for the settings screen launch and for the runtime permission
     * request, so a result carrying it can come from either path.
     */
    val CheckWriteSettingsPermission = 110


    init {
        val sysversion = Build.VERSION.RELEASE
        // When the release string is exactly "4.2.2", the device settings are neither read nor
        // changed, and the defaults above remain.
        if (IS_PDA && sysversion != "4.2.2") {
            scanmode = ScanHelper.getBarcodeReceiveModel(context)
            bleft = ScanHelper.getScanSwitchLeft(context)
            bright = ScanHelper.getScanSwitchRight(context)
            bsound = ScanHelper.getScanSound(context)

            // From API 23 the write-settings grant is made on a system settings screen, not
            // through a runtime dialog.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(context)) {
                    initCillico()
                } else {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:" + context.packageName)
                    // initCillico is not called on this path, so the settings are applied only if
                    // the activity calls it again after returning with
                    // CheckWriteSettingsPermission.
                    context.startActivityForResult(intent, CheckWriteSettingsPermission)
                }
            } else {
                if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context,
                            arrayOf(Manifest.permission.WRITE_SETTINGS),
                            CheckWriteSettingsPermission)
                } else {
                    initCillico()
                }
            }
        }
    }

    private val dataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Other broadcasts that reach this receiver are ignored; the barcode text travels in
            // the "BARCODE" extra.
            if (intent?.action == BARCODE_ACTION) {
                val code = intent.getStringExtra("BARCODE")
                resultListener.onScanResult(code)
            }
        }
    }

    /**
     * Public so that it can be called again after the permission is granted; it checks the
     * permission again and shows a dialog that cannot be dismissed, with no setting written, until
     * the grant exists.
     */
    fun initCillico() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(context)) {
                val alertDialog = AlertDialog.Builder(context)
                        .setMessage("请打开系统设置权限")
                        .setPositiveButton("确定") { di, i ->
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            intent.data = Uri.parse("package:" + context.packageName)
                            context.startActivityForResult(intent, CheckWriteSettingsPermission)
                        }
                        .create()
                alertDialog.setCancelable(false)
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.show()
                return
            }
        }
        // Each setting is compared with the value captured at construction and written only if it
        // differs, turning sound and both triggers on.
        if (!bsound) {
            ScanHelper.setScanSound(context, true)
        }
        if (!bleft) {
            ScanHelper.setScanSwitchLeft(context, true)
        }
        if (!bright) {
            ScanHelper.setScanSwitchRight(context, true)
        }
        if (scanmode != 2) {
            ScanHelper.setBarcodeReceiveModel(context, 2)
        }
    }

    /**
     * Registers only on a PDA; onPause must follow with the same flag, because unregistering a
     * receiver that was never registered throws.
     */
    fun onResume() {
        if (IS_PDA) {
            val filter = IntentFilter()
            filter.addAction(BARCODE_ACTION)
            context.registerReceiver(dataReceiver, filter)
        }
    }

    fun onPause() {
        if (IS_PDA) {
            context.unregisterReceiver(dataReceiver)
        }
    }

    interface OnScanResultListener {
        fun onScanResult(content: String)
    }
}
