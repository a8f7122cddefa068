/*
 * Base activity that keeps the screen on and checks the storage and camera runtime permissions on
 * creation, calling createAppCache only when both are held. Missing permissions are requested. A
 * denial sends the user to the app details settings screen. Returning from there, or a full grant,
 * runs the check again, so the cycle repeats until both are granted. On API 23 and above each
 * check also prompts the user when notifications are disabled. Every resume calls
 * CustomReceiver.stopAlertSound.
 */
package com.jaltero

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import com.jaltero.push.CustomReceiver
import com.jaltero.procedure.utils.createAppCache

abstract class BaseActivity: AppCompatActivity() {
    /**
     * Request code shared by the permission request and the settings screen launch, so both
     * results lead back to doCheckPermission.
     */
    private val PERMISSION_REQUEST = 1

    private var mediaPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    /**
     * Set to this in onCreate for subclasses to use; it is null before then.
     */
    protected var self: Activity? = null

    /**
     * activity 的生命周期
     * onCreate() -> onStart() -> onResume()
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        self = this

        // 四大组件中的生命周期函数一般都会执行在主线程(UI线程)里，我们不应该在这里执行耗时的操作。
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Runs on every creation, so a recreated activity checks its permissions again.
        doCheckPermission()
    }

    /**
     * 权限
     */
    private fun doCheckPermission() {
        // checkPermission may also start a permission request or show the notification dialog; a
        // true result only means both runtime permissions were already held.
        var permissionAllGranted = checkPermission()
        if (permissionAllGranted) {
            createAppCache()

            // 权限获取完毕
        }
    }

    override fun onResume() {
        super.onResume()

        CustomReceiver.stopAlertSound()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST) {
            // One denied entry is enough to count as a dismissal; an empty grantResults gives
            // false and falls through to a new check.
            val hasPermissionDismiss = grantResults.any { it -> it != PackageManager.PERMISSION_GRANTED }
            if (hasPermissionDismiss) {

                AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("App需要一些权限，请前往设置里授予该权限")
                        .setPositiveButton("设置", DialogInterface.OnClickListener { di, i ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.fromParts("package", packageName, null)
                            // Started for a result with the same code, so onActivityResult runs
                            // the check again when the user comes back, whatever the resultCode.
                            startActivityForResult(intent, PERMISSION_REQUEST)
                        })
                        .show()
            } else {
                // Everything requested was granted, so the check runs again and this time reaches
                // createAppCache.
                doCheckPermission()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERMISSION_REQUEST) {
            doCheckPermission()
        }
    }

    private fun checkPermission(): Boolean {
        // Trace: storage granted and camera denied sets true, then the camera branch resets it to
        // false. Storage denied and camera granted stays false. Only both granted returns true.
        var permissionAllGranted = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // api >= 23
            val needPermissions = ArrayList<String>()

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // 保存文件
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                permissionAllGranted = true
            }

            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // 相机
                needPermissions.add(Manifest.permission.CAMERA)
                permissionAllGranted = false
            }

            if (!needPermissions.isEmpty()) {
                // The answer arrives later in onRequestPermissionsResult; this call still returns
                // false.
                requestPermissions(needPermissions.toTypedArray(), PERMISSION_REQUEST)
            }

            // 检查是否禁止了通知
            val notificationListenerEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
            if (!notificationListenerEnabled) {
                AlertDialog.Builder(this)
                        .setMessage("您需要开启App通知权限")
                        .setPositiveButton("去开启", DialogInterface.OnClickListener { di, i ->
                            val intent = Intent()
                            try {
                                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                if (Build.VERSION.SDK_INT >= 26) {
                                    // android 8.0引导
                                    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                                    intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                                } else {
                                    // android 8.0 以下
                                    intent.putExtra("app_package", packageName)
                                    intent.putExtra("app_uid", applicationInfo.uid)
                                }
                                startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // 出现异常则跳转到应用设置界面
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.putExtra("package", packageName)
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivity(intent)
                            }
                        }).show()
            }
        } else{ // api < 23
            // Below API 23 permissions are granted at install, so the check passes without prompts
            // or the notification check.
            permissionAllGranted = true
        }
        return permissionAllGranted
    }
}
