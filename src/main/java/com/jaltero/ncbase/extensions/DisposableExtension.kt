package com.jaltero.ncbase.extensions

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

/**
 * Disposes this subscription when the owner (an activity or fragment) is destroyed, so a late
 * result never reaches a dead screen.
 */
fun Disposable.autoDisposable(owner: LifecycleOwner) {
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        dispose()
        return
    }
    owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            owner.lifecycle.removeObserver(this)
            dispose()
        }
    })
}
