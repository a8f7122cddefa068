/*
 * Base screen for the app's activities: it keeps the display awake and builds the app cache only
 * once storage and camera permissions are granted. When either permission is missing, cache
 * creation moves to onRequestPermissionsResult, which asks again as long as the system still
 * permits a rationale. Each time the screen returns to the foreground, the system configuration is
 * reloaded.
 */
package com.jaltero.ncoutsourcing.base

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.utils.createAppCache

abstract class BaseActivity : AppCompatActivity() {
    private var mediaPlayer: MediaPlayer? = null
    protected lateinit var self: Activity
    private var vibrator: Vibrator? = null
    /**
     * Request code that ties requestPermissions in checkPermission to the result callback; results
     * with any other code are ignored here.
     */
    private val PERMISSION_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        self = this
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//保持屏幕常亮
        // A false result means a request is now pending, so cache creation is left to the
        // permission callback.
        if (checkPermission()) {
            createAppCache()
        }
        checkForceUpdate()
    }

    override fun onResume() {
        super.onResume()
        SystemConfigHelper.loadConfig(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST) {
            // 如有权限被拒绝，则重新申请（用户选择不再询问时除外）
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Rationale is false when the user chose not to be asked again, so no new
                    // request is made; either way the method returns without creating the cache.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                        checkPermission()
                    return
                }
            }
            createAppCache()
        }
    }

    // 检查并申请权限
    @TargetApi(Build.VERSION_CODES.M)
    private fun checkPermission(): Boolean {
        // Below API 23 permissions come with installation, so no check is made.
        if (Build.VERSION.SDK_INT >= 23) {
            var permissionAll = true
            val permissions = ArrayList<String>()
            // Check the SDK version and whether the permission is already granted or not.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissionAll = false
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA)
                permissionAll = false
            }

            // Only the missing permissions are requested: with storage granted and camera denied,
            // just CAMERA is asked for and false is returned.
            if (permissions.isNotEmpty()) {
                requestPermissions(permissions.toTypedArray(), PERMISSION_REQUEST)
            }
            return permissionAll
        }
        return true
    }

    private fun checkForceUpdate() {
    }
}
