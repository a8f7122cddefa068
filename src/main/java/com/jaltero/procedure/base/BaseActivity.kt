/*
 * Provides a shared activity base that keeps the screen on, asks for storage and camera
 * permissions on Android M and later, and creates the app cache once they are held. onCreate
 * creates the cache at once when the permissions are already granted. Otherwise the permission
 * request is started, and onRequestPermissionsResult creates the cache after every requested
 * permission comes back granted. onResume reloads the system configuration on every resume. A
 * lazily built loading dialog is shown and hidden through two public methods.
 */
package com.jaltero.procedure.base

import android.Manifest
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
import com.jaltero.procedure.module.widgets.LoadingDialog
import com.jaltero.procedure.utils.createAppCache

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Request code that ties requestPermissions to onRequestPermissionsResult; results carrying
     * any other code are only passed to super.
     */
    private val PERMISSION_REQUEST = 1

    private var vibrator: Vibrator? = null
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Assigned in onCreate, so reading it before onCreate throws because it is lateinit.
     */
    protected lateinit var self: Activity

    /**
     * Built on the first showProgressDialog or hideProgressDialog call, so an activity that never
     * uses it never creates a dialog.
     */
    private val mLoadingDlg by lazy { LoadingDialog(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        self = this

        // make sure the program does not go to sleep.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // When something is missing, checkPermission starts the request and returns false, so
        // cache creation waits for the permission result callback.
        if (checkPermission())
            createAppCache()

        checkForceUpdate()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at creation, so the configuration is reloaded each time
        // the activity returns to the foreground.
        SystemConfigHelper.loadConfig(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST) {
            // A denied result asks again for whatever is still missing, unless the user chose not
            // to be asked again; the cache is created only when every result is granted.
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                        checkPermission()
                    // Any denied result leaves without creating the cache, whether or not the
                    // request was repeated.
                    return
                }
            }

            createAppCache()
        }
    }

    /**
     * Returns true below Android M, or when both permissions are already held; otherwise it
     * requests only the missing ones and returns false. For example, with storage granted and
     * camera denied it requests just CAMERA and returns false.
     */
    private fun checkPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var success = true
            val permission = ArrayList<String>()

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                success = false
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.CAMERA)
                success = false
            }
            if (!permission.isEmpty()) {
                requestPermissions(permission.toTypedArray(), PERMISSION_REQUEST)
            }

            return success
        }

        return true
    }

    /**
     * Window alpha runs from 0.0 (fully transparent) to 1.0 (opaque); assigning the attributes
     * back is what applies the change.
     */
    protected fun alphaWindow(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }


    fun showProgressDialog() {
        mLoadingDlg.show()
    }

    fun hideProgressDialog() {
        mLoadingDlg.dismiss()
    }

    private fun checkForceUpdate() {
    }

}
