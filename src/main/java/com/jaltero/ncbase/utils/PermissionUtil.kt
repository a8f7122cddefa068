/*
 * Checks one runtime permission for an Activity or a support Fragment and starts the system
 * request when it is missing. Each public wrapper pairs one manifest permission with the caller's
 * request code. It returns true only when the caller may go ahead now. False means a request is
 * pending, and the answer arrives later in the host's onRequestPermissionsResult under that same
 * code.
 */
package com.jaltero.ncbase.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

/**
 * Request codes for the read-storage, write-storage and camera checks; the result callback uses
 * them to tell which request answered.
 */
val CHECK_READ_EXTERNAL_PERMISSION_REQUEST = 200
val CHECK_WRITE_EXTERNAL_PERMISSION_REQUEST = 201
val CHECK_CAMERA_PERMISSION_REQUEST = 202

private fun checkPermission(activity: Activity, permission: String, requestCode: Int): Boolean {
    // Below Android 6.0 permissions are granted at install, so this returns true without asking.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    } else {
        return true
    }
}

private fun checkPermission(fragment: Fragment, permission: String, requestCode: Int): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(fragment.context!!, permission) != PackageManager.PERMISSION_GRANTED) {
        fragment.requestPermissions(arrayOf(permission), requestCode)
        return false
    } else {
        return true
    }
}

fun checkReadExternalPermission(activity: Activity, requestCode: Int) = checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode)

fun checkWriteExternalPermission(activity: Activity, requestCode: Int) = checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)

fun checkCameraPermission(activity: Activity, requestCode: Int) = checkPermission(activity, Manifest.permission.CAMERA, requestCode)

fun checkReadExternalPermission(fragment: Fragment, requestCode: Int) = checkPermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode)

fun checkWriteExternalPermission(fragment: Fragment, requestCode: Int) = checkPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)

fun checkCameraPermission(fragment: Fragment, requestCode: Int) = checkPermission(fragment, Manifest.permission.CAMERA, requestCode)

fun checkCallPhonePermission(activity: Activity, requestCode: Int) = checkPermission(activity, Manifest.permission.CALL_PHONE, requestCode)
