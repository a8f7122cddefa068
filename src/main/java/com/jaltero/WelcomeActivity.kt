/*
 * Splash screen that waits two seconds, then routes the user. With a stored cookie it calls the
 * system-config API to confirm the session and opens MainActivity on success or the login screen
 * on failure. Without a cookie it goes straight to login. onDestroy cancels both the pending
 * delayed block and any in-flight request, so no screen is started after the activity is gone.
 */
package com.jaltero

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import com.avos.avoscloud.AVException
import com.avos.avoscloud.AVInstallation
import com.avos.avoscloud.SaveCallback
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.NewSystemConfig
import com.jaltero.modules.user.LoginNewActivity
import com.jaltero.ncbase.auth.getCookie
import com.jaltero.newcore.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class WelcomeActivity : AppCompatActivity() {
    /**
     * Bound to the looper of the thread that creates the activity (the main thread), so the
     * delayed block runs on the UI thread.
     */
    val handler = Handler()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        handler.postDelayed({
            AVInstallation.getCurrentInstallation().saveInBackground(object : SaveCallback() {
                override fun done(e: AVException?) {
                }
            })
            // Only a non-empty cookie is checked against the server. An empty one means no prior
            // login.
            if(getCookie(this).isNotEmpty())
                checkLoginSession()
            else {
                startActivity(LoginNewActivity.newIntent(this@WelcomeActivity))
                finish()
            }
        }, 2000)
    }

    override fun onDestroy() {
        // Passing null removes every pending callback, including the two-second routing block if
        // it has not yet run.
        handler.removeCallbacksAndMessages(null)
        disposables.clear()
        super.onDestroy()
    }

    private fun checkLoginSession() {
        // Any successful response counts as a valid session. Any failure code sends the user back
        // to login.
        ApiManager.getApiService(this).newSystemConfig()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<NewSystemConfig>() {
                    override fun onSuccess(result: NewSystemConfig?) {
                        startActivity(MainActivity.newIntent(this@WelcomeActivity))
                        finish()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        startActivity(LoginNewActivity.newIntent(this@WelcomeActivity))
                        finish()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Collected so onDestroy can dispose the subscription.
                        disposables.add(d)
                    }
                })
    }
}
