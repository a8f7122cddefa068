package com.jaltero.ncbase.service

import android.app.Activity
import android.app.Application
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.jaltero.ncbase.extensions.ActivityLifecycleCallbacksAdapter

/**
 * 简单的附加生命周期关联
 */
fun NCUploader.autoCanceled(outerActivity: Activity): NCUploader {
    outerActivity.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
        override fun onActivityDestroyed(activity: Activity?) {
            // Every activity in the app reaches this callback, so only the activity passed in may
            // cancel.
            if (activity != outerActivity) {
                return
            }
            cancel()
            // Unregistering after cancel keeps the callback and its captured activity from
            // outliving the screen.
            activity?.application?.unregisterActivityLifecycleCallbacks(this)
        }
    })
    return this
}

fun NCUploader.autoCanceled(fragment: Fragment): NCUploader {
    // A nested fragment is tracked by its parent's child manager. If no manager exists, nothing is
    // registered and no auto-cancel happens.
    val manager: FragmentManager? = if (fragment.parentFragment != null) {
        fragment.parentFragment?.childFragmentManager
    } else {
        fragment.activity?.supportFragmentManager
    }
    manager?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        // This fires when the view is destroyed, so a fragment kept on the back stack also
        // cancels.
        override fun onFragmentViewDestroyed(fm: FragmentManager?, f: android.support.v4.app.Fragment?) {
            if (fragment != f) {
                return
            }
            cancel()
            manager?.unregisterFragmentLifecycleCallbacks(this)
        }
    }, false)
    return this
}
