/*
 * Login screen that accepts a user name and password or a scanned QR code, and in debug builds
 * lets the user pick the API server. Both login paths unregister channels first and show a
 * progress dialog. On success they open MainActivity and finish; on failure they toast the
 * returned message. A server picked from the debug spinner is written to ApiConstants and Retrofit
 * is initialised again at once, so later requests go to that host.
 */
package com.jaltero.modules.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.minovia.ncversion.lib.NCVersion
import com.jaltero.BaseActivity
import com.jaltero.MainActivity
import com.jaltero.procedure.module.ZXingActivity
import com.jaltero.api.ApiConstants
import com.jaltero.ncbase.IS_DEBUG
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.network.initRetrofit
import com.jaltero.ncbase.utils.getAppVersionName
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import com.jaltero.ncbase.utils.StatusBarUtil

import android.content.Context

/**
 * 登录界面
 */
class LoginNewActivity : BaseActivity() {
    companion object {
        private val QR_SCAN_REQUEST = 1
        /**
         * FLAG_ACTIVITY_CLEAR_TOP reuses an instance of this activity already in the task and
         * closes the activities stacked above it.
         */
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, LoginNewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    /**
     * This is the request code for the scan activity, and onActivityResult only acts on results
     * that carry it.
     */
    private val QRLOGIN_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.statusBarDarkMode(this, true)
        setContentView(R.layout.activity_login)
        NCVersion.defaultUpdate(this)
        // The user name is prefilled with the last one used. The text watchers are added after
        // this, so the prefill does not run them.
        findViewById<EditText>(R.id.username).setText(User.lastLoginName(this))
        findViewById<TextView>(R.id.version).text = getAppVersionName(this)
        findViewById<RelativeLayout>(R.id.userClear).setOnClickListener({
            findViewById<EditText>(R.id.username).setText("")
        })
        findViewById<RelativeLayout>(R.id.pwdClear).setOnClickListener({
            findViewById<EditText>(R.id.password).setText("")
        })

        // The user-name clear button is shown only while the field holds text, and it is hidden
        // once the field becomes empty.
        findViewById<EditText>(R.id.username).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.username).length() > 0) {
                    findViewById<RelativeLayout>(R.id.userClear).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.userClear).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The password field handles its clear button in the same way.
        findViewById<EditText>(R.id.password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.password).length() > 0) {
                    findViewById<RelativeLayout>(R.id.pwdClear).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.pwdClear).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        DelayClick(findViewById<NCButton>(R.id.submit)).onClick {
            login()
        }
        DelayClick(findViewById<NCButton>(R.id.scan)).onClick {
            startActivityForResult(Intent(this, ZXingActivity::class.java), QRLOGIN_REQUEST)
        }

        // Outside debug builds the server spinner stays hidden and keeps no listener, so the
        // endpoint cannot be changed from this screen.
        if (IS_DEBUG) {
            findViewById<Spinner>(R.id.select_servers).visibility = View.VISIBLE
            initDebugSpinner()
        } else {
            findViewById<Spinner>(R.id.select_servers).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing intent or a missing "content" extra becomes an empty string, and that string
        // is still passed to qrLogin.
        if (requestCode == QRLOGIN_REQUEST && resultCode == RESULT_OK) {
            val content = data?.getStringExtra("content") ?: ""
            qrLogin(content)
        }
    }

    private fun login() {
        // If either field is empty, a toast is shown and the method returns before any channel is
        // unregistered or any request is sent.
        if (findViewById<EditText>(R.id.username).length() == 0 ||
                findViewById<EditText>(R.id.password).length() == 0) {
            showToast(this, "用户名或密码不能为空")
            return
        }

        // Channels are unregistered before the request is made, whatever its outcome turns out to
        // be.
        User.unregisterChannels(this)

        ProgressDialog.show(this)
        User.login(this, findViewById<EditText>(R.id.username).text.toString(),
                findViewById<EditText>(R.id.password).text.toString()) { result, msg ->
            ProgressDialog.dismiss()
            // The progress dialog is dismissed before either branch runs, so it never stays up
            // after a reply.
            if (result) {
                startActivity(MainActivity.newIntent(this))
                // Finishing here takes the login screen off the back stack behind MainActivity.
                finish()
            } else {
                showToast(this, msg)
            }
        }
    }

    private fun qrLogin(code: String) {
        User.unregisterChannels(this)

        ProgressDialog.show(this)
        // The QR flow differs from login only in its request: it sends the scanned text instead of
        // a user name and password.
        User.qrLogin(this, code) { result, msg ->
            ProgressDialog.dismiss()
            if (result) {
                startActivity(MainActivity.newIntent(this))
                finish()
            } else {
                showToast(this, msg)
            }
        }
    }

    private fun initDebugSpinner() {
        // A host saved under "selectHost" takes priority. If none is saved or it is empty, the
        // current endpoint decides which row the spinner starts on.
        var host = getSharedPreferences("selectHost", 0).getString("host", null)
        if (host == null || host.isEmpty()) {
            host = ApiConstants.getEndPoint(this)
        }
        resources.getStringArray(R.array.testservers).let {
            // The first test-server entry equal to the host is selected. If no entry matches, the
            // spinner keeps its default row.
            for ((index, item) in it.withIndex()) {
                if (host == item) {
                    findViewById<Spinner>(R.id.select_servers).setSelection(index)
                    break
                }
            }
        }
        findViewById<TextView>(R.id.host_text).visibility = View.VISIBLE
        findViewById<Spinner>(R.id.select_servers).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?,
                                        position: Int, id: Long) {
                // Only the custom-server entry opens a dialog, and every other entry is treated as
                // a server address used directly.
                when (val select = parent.getItemAtPosition(position) as String) {
                    "自定义服务器" -> {
                        val editText = EditText(this@LoginNewActivity)
                        editText.setText("http://")
                        editText.setSelection(editText.text.length)
                        AlertDialog.Builder(this@LoginNewActivity)
                                .setTitle("自定义服务器地址")
                                .setView(editText)
                                .setPositiveButton("确定", { _, _ ->
                                    val servers = "${editText.text}/"
                                    ApiConstants.setEndPoint(this@LoginNewActivity, servers)
                                    initRetrofit(applicationContext, servers)
                                    findViewById<TextView>(R.id.host_text).setText("服务器：${servers}")
                                })
                                .setNegativeButton("取消", null)
                                .show()
                    }
                    else -> {
                        // A listed server is also saved in preferences, so initDebugSpinner
                        // preselects it the next time this screen opens.
                        ApiConstants.setEndPoint(this@LoginNewActivity, select)
                        getSharedPreferences("selectHost", 0).edit()
                                .putString("host", select).apply()
                        initRetrofit(applicationContext, select)
                        findViewById<TextView>(R.id.host_text).setText("服务器：${select}")
                    }
                }
            }
        }
    }

    /**
     * Back sends the user to the home screen instead of finishing this activity, so the login
     * screen stays in its task.
     */
    override fun onBackPressed() {
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }
}
