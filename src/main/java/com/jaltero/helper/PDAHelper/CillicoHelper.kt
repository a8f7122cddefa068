/*
 * Prepares the built-in scanner on handheld terminals and relays scanned barcodes. On
 * construction, on a matching device, it reads the current scanner settings through ScanHelper. It
 * then obtains permission to write system settings, either through the system settings screen or
 * through a runtime request. Once writing is allowed, initCillico switches sound and both side
 * switches on and sets the receive model to 2. The host must call onResume and onPause in pairs.
 * While resumed, barcode broadcasts are forwarded to resultListener.
 */
package com.jaltero.helper.PDAHelper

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
import com.jaltero.ncbase.PDAHelper.ScanHelper

class CillicoHelper(val context: Activity, val resultListener: OnScanResultListener) {
    /**
     * Request code used both for the settings-screen launch and for the runtime permission
     * request.
     */
    val CheckWriteSettingsPermission = 110

    private val BARCODE_ACTION = "com.barcode.sendBroadcast"

    /**
     * These defaults already equal the values initCillico targets. If init never reads the device
     * values, initCillico therefore writes nothing.
     */
    private var scanmode = 2
    private var bleft = true
    private var bright = true
    private var bsound = true

    interface OnScanResultListener {
        fun onScanResult(content: String)
    }

    init {
        val version = Build.VERSION.RELEASE
        // The release string is compared exactly, so only "4.2.2" is excluded. On it no settings
        // are read and no permission is asked for.
        if (isPDADevice() && version != "4.2.2") {
            scanmode = ScanHelper.getBarcodeReceiveModel(context)
            bleft = ScanHelper.getScanSwitchLeft(context)
            bright = ScanHelper.getScanSwitchRight(context)
            bsound = ScanHelper.getScanSound(context)

            // From Android M onward, WRITE_SETTINGS is granted through the system settings screen
            // and checked with canWrite, not through the runtime permission dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(context))
                {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:" + context.packageName)
                    // initCillico is not run here. The screen's result goes to the host activity
                    // under CheckWriteSettingsPermission.
                    context.startActivityForResult(intent, CheckWriteSettingsPermission)
                }
                else {
                    initCillico()
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_SETTINGS), CheckWriteSettingsPermission)
                }
                else {
                    initCillico()
                }
            }
        }
    }

    fun initCillico() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With the permission granted, this empty branch falls through to the writes below.
            if (Settings.System.canWrite(context)) {
            } else {
                val dialog = AlertDialog.Builder(context)
                        .setMessage("请打开系统设置权限")
                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                intent.data = Uri.parse("package:" + context.packageName)
                                context.startActivityForResult(intent, CheckWriteSettingsPermission)
                            }
                        }).create()
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // Leaves all scanner settings untouched until initCillico is called again with the
                // permission in place.
                return
            }
        }

        // Each setting is written only when the stored value differs from the target. For example,
        // scanmode 1 leads to one setBarcodeReceiveModel(context, 2) call.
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

    fun onResume() {
        if (isPDADevice()) {
            val filter = IntentFilter()
            filter.addAction(BARCODE_ACTION)
            // Registered on every resume. It must be undone by onPause before the next
            // registration.
            context.registerReceiver(dataReceiver, filter)
        }
    }

    fun onPause() {
        if (isPDADevice()) {
            // Uses the same isPDADevice check as onResume, so registration and removal happen on
            // the same devices.
            context.unregisterReceiver(dataReceiver)
        }
    }

    /**
     * Initialized after the init block runs. It is only touched by onResume and onPause, which run
     * after construction.
     */
    private val dataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            // The filter admits only BARCODE_ACTION. This check also screens out any other action
            // that reaches the receiver.
            if (intent.action == BARCODE_ACTION) {
                val content = intent.getStringExtra("BARCODE")
                resultListener.onScanResult(content)
            }
        }
    }

    companion object {
        fun isPDADevice(): Boolean {
            // Either the brand or the model matching is enough to treat the device as a handheld
            // terminal.
            return (Build.BRAND == "alps" || Build.MODEL == "Android Handheld Terminal")
        }
    }
}
