/*
 * Runtime permission checks for activities and fragments. checkPermission returns true when the
 * permission is already held or the device is below Android M, where install-time grants apply.
 * Otherwise it starts the system request and returns false, and the answer arrives later in the
 * caller's onRequestPermissionsResult under the given request code. The named wrappers fix the
 * permission string for storage read, storage write and camera.
 */
package com.jaltero.util

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

/**
 * Three distinct request codes, so a single onRequestPermissionsResult can tell these requests
 * apart.
 */
val CHECK_READ_EXTERNAL_PERMISSION_REQUEST = 200
val CHECK_WRITE_EXTERNAL_PERMISSION_REQUEST = 201
val CHECK_CAMERA_PERMISSION_REQUEST = 202


fun checkPermission(activity: Activity, permission: String, requestCode: Int): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // if not authorize , will invoke onRequestPermissionsResult function
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            // False means the request is pending, not denied, so the caller must wait for the
            // callback before going on.
            return false
        }
        return true
    } else {
        // < Android-M
        return true
    }
}

fun checkPermission(fragment: Fragment, permission: String, requestCode: Int): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Requires the fragment to be attached, because a detached fragment has a null context and
        // the !! throws.
        if (ContextCompat.checkSelfPermission(fragment.context!!, permission) != PackageManager.PERMISSION_GRANTED) {
            // if not authorize , will invoke onRequestPermissionsResult function
            fragment.requestPermissions(arrayOf(permission), requestCode)
            return false
        }
        return true
    } else {
        // < Android-M
        return true
    }
}

/**
 * TargetApi only silences lint for these wrappers, while the actual version check happens inside
 * checkPermission.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
fun checkReadExternalPermission(activity: Activity, requestCode: Int): Boolean {
    return checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode)
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
fun checkWriteExternalPermission(activity: Activity, requestCode: Int): Boolean {
    return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
fun checkCameraPermission(activity: Activity, requestCode: Int): Boolean {
    return checkPermission(activity, Manifest.permission.CAMERA, requestCode)
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
fun checkReadExternalPermission(fragment: Fragment, requestCode: Int): Boolean {
    return checkPermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode)
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
fun checkWriteExternalPermission(fragment: Fragment, requestCode: Int): Boolean {
    return checkPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
fun checkCameraPermission(fragment: Fragment, requestCode: Int): Boolean {
    return checkPermission(fragment, Manifest.permission.CAMERA, requestCode)
}
