/*
 * Configures a handheld scanner's system settings and delivers scanned barcodes to a listener. On
 * a device whose brand or model matches, the constructor reads the current receive mode, left and
 * right scan switches and sound. If settings may be written it calls initCillico at once;
 * otherwise it opens the write-settings screen or requests the permission under
 * CheckWriteSettingsPermission. initCillico turns sound and both switches on and sets receive mode
 * 2 wherever they differ. The host Activity must call onResume and onPause so the receiver is
 * registered and unregistered in step, and each matching broadcast's BARCODE extra goes to
 * resultListener.onScanResult.
 */
package com.jaltero.procedure.helper.PDAHelper

import com.jaltero.ncbase.PDAHelper.ScanHelper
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

class CillicoHelper(val context:Activity, val resultListener:OnScanResultListener) {

    private  val BARCODE_ACTION = "com.barcode.sendBroadcast"//广播类型
    private var scanmode = 2//接收模式 光标接收    焦点接收

    private var bleft = true//左侧扫描开关
    private var bright = true//右侧扫描开关
    private var bsound = true//声音开关
    /**
     * Request code passed to startActivityForResult and requestPermissions; the host Activity can
     * match it in its result callbacks and call initCillico again.
     */
    val CheckWriteSettingsPermission = 110

    init {
        val androidOSVersion = Build.VERSION.RELEASE
        if (Build.BRAND == "alps" || Build.MODEL == "Android Handheld Terminal") {
            // On release "4.2.2" nothing is read and initCillico is not called, so the field
            // defaults stay.
            if (androidOSVersion != "4.2.2") {
                scanmode = ScanHelper.getBarcodeReceiveModel(context)				//从系统中获得“系统接收模式”属性值
                bleft = ScanHelper.getScanSwitchLeft(context)								//从系统中获得“左侧扫描开始状态”属性值
                bright = ScanHelper.getScanSwitchRight(context)							//从系统中获得“右侧扫描开始状态”属性值
                bsound = ScanHelper.getScanSound(context)									//从系统中获得“扫描声音状态”属性值
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.System.canWrite(context)) {
                      initCillico()
                    } else {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:" + context.packageName)
                        context.startActivityForResult(intent, CheckWriteSettingsPermission)
                    }
                } else {
                    val mPermissionList = ArrayList<String>()
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(android.Manifest.permission.WRITE_SETTINGS)
                    }
                    if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                        initCillico()
                    } else {//请求权限方法
                        ActivityCompat.requestPermissions(context, mPermissionList.toTypedArray(), CheckWriteSettingsPermission)
                    }
                }
            }
        }
    }
    /**
     * On API 23+ it checks the permission again. If it is still denied, it shows a dialog whose
     * only button reopens the settings screen. Otherwise it writes only the values that differ
     * from those read in init: for example, a scanmode of 1 becomes 2, while a bsound that is
     * already true is left alone.
     */
    fun initCillico(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(context)) {
                val builder = AlertDialog.Builder(context)
                    .setMessage("请打开系统设置权限")
                    .setPositiveButton("确定"
                        ,
                        DialogInterface.OnClickListener { di, i ->
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            intent.data = Uri.parse("package:" + context.packageName)
                            context.startActivityForResult(intent, CheckWriteSettingsPermission)
                        })
                val dialog = builder.create()
                // Together these keep the dialog from being dismissed by the back key or an
                // outside touch.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }else{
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
        } else {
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
    }


    /**
     * Registers only on a matching device; onPause uses the same check, so register and unregister
     * calls pair up.
     */
    fun onResume(){
        //动态注册广播
        if(isPDADevice()){
            val filter = IntentFilter()//创建一个新的 IntentFilter。
            filter.addAction(BARCODE_ACTION)//添加一个要匹配的行动，使用精确的字符串匹配
            context.registerReceiver(dataReceiver, filter)// 注册广播接收器
        }
    }
    fun onPause(){
        if(isPDADevice()){
            context.unregisterReceiver(dataReceiver)//从活动上下文中取消注册广播接收
        }
    }

    interface OnScanResultListener{
        fun onScanResult(content:String)
    }
    companion object{
        fun isPDADevice(): Boolean {
            return Build.BRAND == "alps" || Build.MODEL == "Android Handheld Terminal"
        }

    }

    private val dataReceiver = object:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts with any other action are ignored; the scanned text is read from the
            // "BARCODE" extra.
            if(intent != null && intent.action == BARCODE_ACTION){
                val content = intent.getStringExtra("BARCODE")
                resultListener.onScanResult(content)
            }
        }

    }
}
