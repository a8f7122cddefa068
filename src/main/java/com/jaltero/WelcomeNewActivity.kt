/*
 * Splash screen that shows a welcome line to a user who looks logged in, waits two seconds, saves
 * the push installation in the background and then picks the next screen. A non-empty cookie only
 * counts as a login; the session is then confirmed by fetching the current user's staff info.
 * Every route ends with finish(), so this screen never stays on the back stack.
 */
package com.jaltero

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.avos.avoscloud.AVException
import com.avos.avoscloud.AVInstallation
import com.avos.avoscloud.SaveCallback
import com.jaltero.api.RxSchedulers
import com.jaltero.helper.AuthUserHelper
import com.jaltero.modules.user.LoginNewActivity
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.auth.getCookie
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncbase.service.NCPublicApis
import com.jaltero.newcore.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_welcome_new.*
import java.util.concurrent.TimeUnit

class WelcomeNewActivity : AppCompatActivity() {
    private val LOGIN_REQUEST = 666
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_new)
        initData()
        post()
    }

    private fun post() {
        (Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.io_main()))
                .subscribe { _ ->
                    AVInstallation.getCurrentInstallation().saveInBackground(object : SaveCallback() {
                        override fun done(e: AVException?) {
                        }

                    })
                    // The login check runs again after the delay, so the cookie's state when the
                    // timer fires decides the route, not its state at onCreate.
                    if (isLogin()) {
                        checkLoginSession()
                    } else {
                        startActivity(LoginNewActivity.newIntent(this@WelcomeNewActivity))
                        finish()
                    }
                }.autoDisposable(this)
    }
    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Uses the same cookie test as the routing, so the title shows exactly when the session
        // check will be attempted.
        if (isLogin()){
            tvWelcomeTitle.visibility = View.VISIBLE
            tvWelcomeTitle.text = AuthUserHelper.getAuthUser(this).companyName+"\n欢迎回到新核云"
        }else{
            tvWelcomeTitle.visibility = View.GONE
        }
    }

    //如果有CookieToken 简单判断为已登录
    private fun isLogin(): Boolean {
        // Any non-empty cookie counts, even an expired one; checkLoginSession is what confirms it
        // with the server.
        return getCookie(this).isNotEmpty()
    }

    //查询员工信息，查看Session是否有效
    private fun checkLoginSession() {
        val staffId = User.current(this)?.staffId
        // Either no current user or a user without staffId falls through to the login screen
        // below.
        if (staffId != null) {
            NCPublicApis.getStaffInfo(staffId).subscribe { result ->
                if (result.success) {
                    //如果staff有头像，则更新头像
                    if (result.data?.headPortrait.isNullOrBlank()) {
                        User.updateAvatar(this,null)
                    }else{
                        User.updateAvatar(this, Uri.parse(result.data!!.headPortrait))
                    }
                    startActivity(MainActivity.newIntent(this))
                    finish()
                } else {
                    startActivity(LoginNewActivity.newIntent(this))
                    finish()
                }
            }.autoDisposable(this)
        } else {
            startActivity(LoginNewActivity.newIntent(this))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK) {
            startActivity(MainActivity.newIntent(this))
            finish()
        }
    }


    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
