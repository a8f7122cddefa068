/*
 * Signs a user in by password or by QR code. On success it stores the session and registers the
 * device for push channels. Both entry points subscribe the same responseObserver, so they share
 * one success path and one failure path and report through the callback set by bind. unBind clears
 * the pending request and drops the callback.
 */
package com.jaltero.modules.user.workers

import android.content.Context
import android.os.Bundle
import com.avos.avoscloud.PushService
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.ACCOUNT_TYPE_ANDROID
import com.jaltero.MainActivity
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.AuthUser
import com.jaltero.preferences.AuthPreference
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class LoginWorker(private val context: Context){

    private var callback : ((success: Boolean, error: String?)->Unit)? = null

    private var account: String? = null

    private val disposables = CompositeDisposable()

    /**
     * On success the steps run in order: save the user and the username, subscribe to each
     * returned channel with MainActivity as the target, log a login event carrying the tenant ID,
     * and only then notify the callback.
     */
    val responseObserver: ResultObserver<AuthUser> = object : ResultObserver<AuthUser>() {
        override fun onSuccess(data: AuthUser?) {
            AuthPreference.setAuthUser(context, data)
            AuthPreference.setUsername(context,account)

            data!!.channels?.let {
                it.forEach {
                    PushService.subscribe(context, it, MainActivity::class.java)
                }
            }

            val bundle = Bundle()
            bundle.putString("group_id", data.tenantID)
            FirebaseAnalytics.getInstance(context).logEvent("login", bundle)

            callback?.invoke(true,null)
        }

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onFailed(code: Int, msg: String) {
            callback?.invoke(false,msg)
        }
    }

    fun bind(callback: ((success: Boolean, error: String?)-> Unit)) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        this.callback = null
    }

    /**
     * account is stored before the request so that onSuccess can save it as the username.
     */
    fun signIn(account: String, password: String) {
        this.account = account
        ApiManager.getAuthService(context)
                .auth(account,password,ACCOUNT_TYPE_ANDROID)
                .compose(RxSchedulers.io_main())
                .subscribe(responseObserver)

    }

    fun qrSignIn(qrcode: String) {
        ApiManager.getAuthService(context)
                .qrcodeAuth(qrcode,ACCOUNT_TYPE_ANDROID)
                .compose(RxSchedulers.io_main())
                .subscribe(responseObserver)

    }

}
