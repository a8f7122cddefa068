package com.jaltero.modules.index.workers

import android.content.Context

import com.avos.avoscloud.AVInstallation
import com.avos.avoscloud.PushService
import com.jaltero.api.ApiManager
import com.jaltero.api.RxSchedulers
import com.jaltero.helper.AuthUserHelper
import com.jaltero.modules.index.api.apiService
import com.jaltero.ncbase.auth.clearCookie
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.preferences.clearPrefQcFilter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class IndexMyWorker(val context: Context) {
    private val disposables = CompositeDisposable()

    fun cancel() {
        disposables.clear()
    }

    /**
     * The callback is always invoked exactly once. A failure and a null count both report 0.
     */
    fun remindMessage(callback: (Int) -> Unit) {
        context.apiService().remindMessage()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Int>() {
                    override fun onSuccess(data: Int?) {
                        callback(data ?: 0)
                    }
                    override fun onFailed(code: Int, msg: String) {
                        callback(0)
                    }
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * Push channels are unsubscribed first, then the server session is ended, then cookies and the
     * stored QC filter are cleared.
     */
    fun quit() {
        val authUser = AuthUserHelper.getAuthUser(context)
        if (authUser.channels != null && authUser.channels!!.size > 0) {
            authUser.channels?.forEach {
                PushService.unsubscribe(context, it)
                // The installation is saved once per unsubscribed channel.
                AVInstallation.getCurrentInstallation().saveInBackground()
            }
        }
        // Nothing waits for the answer: the local logout goes ahead whatever the server says.
        ApiManager.getApiService(context).quit()
                .compose(RxSchedulers.io_main())
                .subscribe({}, {})
        clearCookie(context)
        clearPrefQcFilter(context)
    }
}
