/*
 * Shows one of three guide layouts (not connected, connection help, or device operation help),
 * chosen by the showPage extra that newInstance puts in the Intent. Results go back through
 * setResult: RESULT_OK when a device is connected, 100 from the operation page's OK button, and
 * -100 when the user closes or chooses to print or enter manually. initView runs again in place
 * whenever showPage changes, so the screen moves between pages without starting a new activity.
 * The Bluetooth receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.jaltero.modules.inspection

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.newcore.R
import com.jaltero.preferences.BtPreferences
import com.jaltero.util.BtDeviceUtils
import com.jaltero.util.ToastUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_bluetooth_status.*

import java.util.concurrent.TimeUnit

class BluetoothStatusActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_status)
        // readParams must run before initView, because initView picks the layout from showPage.
        readParams()
        initView()
        // Registered after the views are set up, since an ACL_CONNECTED broadcast calls initView.
        registerReceiver(bluetoothReceiver, makeFilters())
    }

    private fun readParams() {
        // A missing extra falls back to 0, the not-connected page.
        showPage = intent.getIntExtra("showPage", 0)
    }

    /**
     * readParams replaces this value. The start-connect click, the connect broadcast and the
     * return from Settings reassign it before calling initView again.
     */
    private var showPage = CODE_SHOW_NOTCONNET_PAGE

    companion object {
        const val CODE_SHOW_NOTCONNET_PAGE = 0
        const val CODE_SHOW_HELP_PAGE = 1
        const val CODE_OPERATION_PAGE = 2

        fun newInstance(context: Context, show: Int): Intent {
            val intent = Intent(context, BluetoothStatusActivity::class.java)
            intent.putExtra("showPage", show)
            return intent
        }
    }

    private fun initView(){
        // Set first so the help branch can replace it with a back arrow.
        toolbar?.setNavigationIcon(R.mipmap.ic_close_white_24dp)
        // Exactly one of the three layouts is made visible, and only that page's buttons are
        // wired.
        when (showPage){
            CODE_SHOW_NOTCONNET_PAGE -> {
                toolbar?.title = "连接蓝牙设备"
                notConnectLayout.visibility = View.VISIBLE
                connectHelpLayout.visibility = View.GONE
                operateHelpLayout.visibility = View.GONE
                initNotConnectPage()
            }
            CODE_SHOW_HELP_PAGE -> {
                toolbar?.title = "连接帮助"
                toolbar?.setNavigationIcon(com.jaltero.ncui.R.mipmap.ic_arrow_back_white_24dp)
                notConnectLayout.visibility = View.GONE
                connectHelpLayout.visibility = View.VISIBLE
                operateHelpLayout.visibility = View.GONE
                initHelPage()
            }
            CODE_OPERATION_PAGE -> {
                toolbar?.title = "设备操作指导"
                notConnectLayout.visibility = View.GONE
                connectHelpLayout.visibility = View.GONE
                operateHelpLayout.visibility = View.VISIBLE
                initOperateHelpPage()
            }
        }
        // Whatever page is shown, the close or back icon reports -100 and finishes.
        setSupportActionBar(findViewById(R.id.toolbar))
        toolbar?.setNavigationOnClickListener {
            setResult(-100)
            finish()
        }
    }

    private fun initOperateHelpPage(){
        operateGuideView.setImageRes(intArrayOf(
                R.mipmap.operate_help_step_1,
                R.mipmap.icon_connect_help_1,
                R.mipmap.icon_connect_help_2
        ), true, false)
        val ss = arrayOf(
                getString(R.string.operate_help_step1),
                getString(R.string.operate_help_step2),
                getString(R.string.operate_help_step3)
        )
        // The titles are passed in the same order as the three images, one per step.
        operateGuideView.setImageTitle(ss)
        btOperateOk.setOnClickListener {
            // 100 means the guide was acknowledged but stays enabled. The not-again button instead
            // clears the preference and returns RESULT_OK.
            setResult(100)
            finish()
        }
        RxView.clicks(btNotTipAgain)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object :Consumer<Any>{
                    override fun accept(t: Any?) {
                        // Once false, both the broadcast receiver and onActivityResult finish with
                        // RESULT_OK instead of showing the operation page.
                        BtPreferences.saveShowOperateGuildStatus(this@BluetoothStatusActivity,false)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    private fun initHelPage(){
        guideView.setImageRes(intArrayOf(
                R.mipmap.icon_connect_help_1,
                R.mipmap.icon_connect_help_2,
                R.mipmap.icon_connect_help_3
        ), true, true)
        val ss = arrayOf(
                getString(R.string.connect_help_step1),
                getString(R.string.connect_help_step2),
                getString(R.string.connect_help_step3)
        )
        guideView.setImageTitle(ss)
        RxView.clicks(btConnect)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object :Consumer<Any>{
                    override fun accept(t: Any?) {
                        val intent = Intent()
                        // Opens the system Bluetooth settings. Request code 1 is the value
                        // onActivityResult matches when the user comes back.
                        intent.action = "android.settings.BLUETOOTH_SETTINGS"
                        startActivityForResult(intent, 1)
                    }
                })
    }

    private fun initNotConnectPage() {
        RxView.clicks(btStartConnect)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object :Consumer<Any>{
                    override fun accept(t: Any?) {
                        // Switches to the help page in this same activity, which is why finish()
                        // later sees the help value and skips the slide-out animation.
                        showPage = CODE_SHOW_HELP_PAGE
                        initView()
                    }
                })
        RxView.clicks(btPrint)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object :Consumer<Any>{
                    override fun accept(t: Any?) {
                        setResult(-100)
                        finish()
                    }
                })
    }

    override fun finish() {
        super.finish()
        // The slide-out-to-bottom exit runs for every page except help, which keeps the default
        // transition.
        if(showPage != CODE_SHOW_HELP_PAGE)overridePendingTransition(0, R.anim.abc_slide_out_bottom)
    }

    /**
     * 蓝牙连接状态广播接收器
     */
    private val bluetoothReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only ACL_CONNECTED is handled. With the guide preference on, the operation page
                // is shown; otherwise the screen finishes with RESULT_OK.
                when(intent?.action){
                    BluetoothDevice.ACTION_ACL_CONNECTED -> {
                        if(BtPreferences.getShowOperateGuildStatus(context)) {
                            showPage = CODE_OPERATION_PAGE
                            initView()
                        }
                        else{
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun makeFilters(): IntentFilter {
        val intentFilter = IntentFilter()
        //设备连接状态改变
        //蓝牙设备建立连接成功并断开
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        return intentFilter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            1->{
                // The decision rests on the adapter state and BtDeviceUtils, not on the resultCode
                // returned by Settings.
                val bt = BluetoothAdapter.getDefaultAdapter()
                if(bt.isEnabled){
                    if (!BtDeviceUtils.checkBlueIsConnect(BluetoothAdapter.getDefaultAdapter())) {
                        // The dialog's retry button only closes it, leaving the help page open;
                        // manual input finishes with -100.
                        showNotConnectAlert()
                    }else{
                        //关闭此页面并通知已经连接成功
                        //判断是否显示操作指导界面
                        if(BtPreferences.getShowOperateGuildStatus(this)) {
                            // Same branch as the broadcast receiver: show the operation guide if
                            // the preference allows it, otherwise return RESULT_OK.
                            showPage = CODE_OPERATION_PAGE
                            initView()
                        }
                        else{
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }else ToastUtil.show(this,"蓝牙未开启")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showNotConnectAlert() {
        try {
            // Any exception thrown while building or showing the dialog is swallowed, and no
            // result is set in that case.
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.cannot_connect_tip))
                    .setMessage(getString(R.string.not_connect_tip))
                    .setPositiveButton(R.string.try_again) { ddi, _ ->
                        ddi.dismiss()
                        ddi.cancel()
                    }
                    .setNegativeButton(R.string.manual_input) { dddi, _ ->
                        dddi.dismiss()
                        dddi.cancel()
                        setResult(-100)
                        finish()
                    }
                    .show()
        } catch (ignored: Exception) {
        }

    }

    override fun onDestroy() {
        try{
            // All three calls share one try block. If unregisterReceiver throws, the two stopLoop
            // calls are skipped, but super.onDestroy still runs.
            unregisterReceiver(bluetoothReceiver)
            guideView.stopLoop()
            operateGuideView.stopLoop()
        }catch (ignore: Exception){

        }
        super.onDestroy()
    }
}
