package com.jaltero.ncbase.service

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.jaltero.ncbase.extensions.ActivityLifecycleCallbacksAdapter

fun NCDownloader.autoCanceled(outerActivity: Activity): NCDownloader {
    outerActivity.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
        // Lifecycle callbacks are application-wide, so destruction of any other activity is
        // ignored.
        override fun onActivityDestroyed(activity: Activity?) {
            if (activity != outerActivity) {
                return
            }
            // 取消任务
            cancel()
            // 卸载回调
            activity?.application?.unregisterActivityLifecycleCallbacks(this)
        }
    })

    return this
}

fun NCDownloader.autoCanceled(fragment: Fragment): NCDownloader {
    // Registers on the manager that holds this fragment: the parent's child manager when nested,
    // else the activity's. If neither exists, nothing is registered and the task is never
    // auto-canceled.
    val fragmentManager: FragmentManager? = if (fragment.parentFragment != null) fragment.parentFragment?.childFragmentManager else fragment.activity?.supportFragmentManager

    fragmentManager?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        // Cancels when the fragment's view is destroyed, not the fragment itself. The false flag
        // limits this to fragments held directly by this manager.
        override fun onFragmentViewDestroyed(fm: FragmentManager?, f: Fragment?) {
            if (fragment != f) {
                return
            }
            // 取消任务
            cancel()
            // 卸载回调
            fragmentManager?.unregisterFragmentLifecycleCallbacks(this)
        }
    }, false)

    return this
}
