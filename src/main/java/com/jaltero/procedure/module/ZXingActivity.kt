/*
 * Runs a scan screen whose results arrive from a scan gun, the CillicoHelper listener, a bound
 * Bluetooth scanner, or any caller of the overridden onDecodeResult, which strips whitespace,
 * returns the text as the "content" extra with RESULT_OK and finishes. Bluetooth setup is a chain
 * of callbacks: BindService reports through IBlueServiceIsRuning, whose handler registers the data
 * and connection listeners and then connects to the address at index 1 of the bound device info. A
 * successful connection hides the camera panel, shows the Bluetooth panel and stops the camera.
 * mBindBtService records whether the service is bound, so that the back dialog or onDestroy can
 * stop and unbind it.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import com.velberio.io.IBlueServiceIsRuning
import com.velberio.io.IConnection
import com.velberio.io.OnDataReceive
import com.bimsdk.bluetooth.BluetoothConnect
import com.google.zxing.client.android.CaptureActivity
import com.jaltero.ncbase.PDAHelper.CillicoHelper
import com.jaltero.ncbase.PDAHelper.ScanGunHelper
import com.jaltero.ncbase.auth.User
import com.jaltero.ncui.utils.screenHeight
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.module.widgets.LoadingDialog
import com.jaltero.procedure.preferences.BtPreferences
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class ZXingActivity : CaptureActivity(), View.OnClickListener {

    /**
     * Set only through switchInput. onPause calls stop() only while this is true, so it must be
     * true exactly when onResume called start().
     */
    private var mCameraMode = true  // false -> bt mode
    private var mIsLighted = false

    /**
     * Shown only when an enabled adapter exists and a device is bound for the current user (see
     * getContentView).
     */
    private var mReconnBtn: Button? = null

    private val mHandler = Handler()

    private var mPDAHelper: CillicoHelper? = null
    /**
     * Routes CillicoHelper scans into the same result path as the other inputs, with a null second
     * argument.
     */
    private val pdaResultListener: CillicoHelper.OnScanResultListener = object : CillicoHelper.OnScanResultListener {
        override fun onScanResult(content: String) {
            onDecodeResult(content, null)
        }
    }

    /**
     * Starts the Bluetooth binding only when an adapter exists, is enabled and bound device info
     * is stored for the current user; otherwise the remaining inputs are the only sources.
     */
    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        mPDAHelper = CillicoHelper(this, pdaResultListener)

        mLoadingDlg = LoadingDialog(this)

        val context = this
        val userid = User.current(context)?.id
        // The lookup is keyed by the current user's id, which is null when there is no current
        // user.
        val bindDeviceInfo: Array<String>? = BtPreferences.getBindBarscanDeviceInfo(context, userid)
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        if (btAdapter != null && btAdapter.isEnabled && bindDeviceInfo != null) {

            mLoadingDlg?.show(getString(R.string.initial_bt))

            // The status listener is registered before BindService is called, so the bind result
            // has a receiver.
            BluetoothConnect.SetIBlueServiceIsRuning(object : IBlueServiceIsRuning {

                override fun BlueServiceIsRuning(BlueServiceStatus: Boolean) {
                    // Stored whether binding succeeded or not, so onDestroy unbinds only a service
                    // that actually bound.
                    mBindBtService = BlueServiceStatus
                    if (BlueServiceStatus) {

                        BluetoothConnect.SetOnDataReceive(object : OnDataReceive {
                            override fun DataReceive(bytes: ByteArray) {
                                try {
                                    // Each received chunk is treated as one complete scan.
                                    // Trailing line breaks are removed later by onDecodeResult, so
                                    // the bytes of "AB12\r\n" yield "AB12".
                                    val qrcodeStr = String(bytes, Charset.forName("UTF-8"))
                                    onDecodeResult(qrcodeStr, null)
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }

                            }
                        })

                        BluetoothConnect.SetIConnectionListener(object : IConnection {
                            override fun returnSF(IsConnected: Boolean): Boolean {
                                // Returns false on every path. Callbacks that arrive while the
                                // activity is finishing touch no views.
                                if (this@ZXingActivity.isFinishing) return false
                                // The loading dialog closes whatever the outcome, so a failed
                                // connection leaves the camera panel in use.
                                if (mLoadingDlg!!.isShowing)
                                    mLoadingDlg?.dismiss()
                                if (IsConnected) {


                                    // After this panel swap, onResume sees the Bluetooth panel
                                    // visible and does not restart the camera.
                                    mBtScanView!!.visibility = View.VISIBLE
                                    mCameraView!!.visibility = View.GONE
                                    stop()

                                }
                                return false
                            }
                        })

                        val btAdapter = BluetoothAdapter.getDefaultAdapter()
                        // Index 1 of the stored info is used as the remote hardware address.
                        // getRemoteDevice throws IllegalArgumentException if it is not a valid
                        // address.
                        BluetoothConnect.Connect(btAdapter.getRemoteDevice(bindDeviceInfo[1]))

                    } else {
                        // Binding failed, so a fixed message is shown and the loading dialog is
                        // closed. The camera stays the input.
                        showToast(this@ZXingActivity, "\u84dd\u7259\u626b\u7801\u67aa\u521d\u59cb\u5316\u5931\u8d25")
                        mLoadingDlg?.dismiss()
                    }
                }
            })

            // Binding is asynchronous, and its result arrives in BlueServiceIsRuning above.
            BluetoothConnect.BindService(context)
        }
    }

    /**
     * switch input mode
     *
     * @param cameraMode true: camera mode, false: bluetooth mode
     */
    private fun switchInput(cameraMode: Boolean) {

        // Only records the mode. Callers must start or stop the camera themselves to keep the two
        // in step.
        mCameraMode = cameraMode
    }

    /**
     * Listeners are attached in getContentView, monitoring runs from onResume to onPause, and key
     * events are fed in from onKeyDown.
     */
    private val mScanGunHelper = ScanGunHelper()

    override fun onResume() {
        super.onResume()

        val context: Context = this
        // When a scan gun is attached or the Bluetooth scanner panel is showing, the camera is
        // never started. Camera mode stays false, so onPause skips stop().
        if (mScanGunHelper.checkInputDevice(context) || mBtScanView?.visibility == View.VISIBLE) {
            switchInput(false)
        } else {
            switchInput(true)
            start()


            // Framing top is half the screen height minus the brcode_top dimension, truncated to
            // pixels. For example, a screen height of 1920 and a dimension of 300 give 960 - 300 =
            // 660.
            val adjust = screenHeight(context) / 2 - resources.getDimension(R.dimen.brcode_top).toInt()
            cameraManager.setFramingRectTop(adjust)
        }

        // Monitoring runs in both modes, so a gun attached while the camera is running can still
        // switch input.
        mScanGunHelper.startMonitor(context)

        mPDAHelper?.onResume()
    }

    override fun onPause() {
        super.onPause()

        // Skipped when the camera was never started in onResume.
        if (mCameraMode) {
            stop()
        }

        mScanGunHelper.stopMonitor()

        mPDAHelper?.onPause()
    }


    private var mLoadingDlg: LoadingDialog? = null


    private var mBtScanView: View? = null
    private var mCameraView: View? = null

    /**
     * An input of " 12 34\n" becomes "1234". A null or all-whitespace input returns without
     * finishing, so scanning continues.
     */
    override fun onDecodeResult(rawResult: String?, scaledBarcode: String?) {
        // The superclass is called first, even for null input.
        super.onDecodeResult(rawResult, scaledBarcode)

        if (rawResult == null) return
        // remove whitespace here
        val result = rawResult.replace("\\s+".toRegex(), "")
        if (result.isEmpty()) return
        val data = Intent()
        data.putExtra("content", result)
        setResult(Activity.RESULT_OK, data)

        finish()
    }


    /**
     * Leaving needs confirmation. On "yes", the Bluetooth service is stopped and unbound if the
     * bind conditions still hold, and the activity then finishes with no result set.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setMessage(R.string.giveup_scan_toast)
                .setPositiveButton(R.string.yes) {
                    dialogInterface, _ ->
                    dialogInterface.dismiss()
                    val context: Context = this
                    val userid = User.current(context)?.id
                    val bindDeviceInfo: Array<String>? = BtPreferences.getBindBarscanDeviceInfo(context, userid)
                    val btAdapter = BluetoothAdapter.getDefaultAdapter()
                    // Checks the same conditions used when binding started, rather than
                    // mBindBtService.
                    if (btAdapter != null && btAdapter.isEnabled && bindDeviceInfo != null) {
                        BluetoothConnect.Stop(this)
                        BluetoothConnect.UnBindService(this)
                        // Cleared so that onDestroy does not stop and unbind a second time.
                        mBindBtService = false
                    }
                    finish()
                }
                .setNegativeButton(R.string.no) {
                    dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .show()
    }

    /**
     * Builds the scan layout, sets up the toolbar and reconnect button, keeps the camera and
     * Bluetooth panels that the connection callbacks swap, and attaches the scan gun listeners.
     */
    override fun getContentView() : View {
        val view = layoutInflater.inflate(R.layout.view_qr, null)

        mReconnBtn = view?.findViewById(R.id.reconn_bt) as Button

        mReconnBtn?.setOnClickListener(this)

        val context: Context = this
        val userid = User.current(context)?.id
        val bindDeviceInfo: Array<String>? = BtPreferences.getBindBarscanDeviceInfo(context, userid)
        val btAdapter = BluetoothAdapter.getDefaultAdapter()

        // The reconnect button is offered under the same conditions that start binding in
        // onCreate.
        if (btAdapter == null || !btAdapter.isEnabled || bindDeviceInfo == null) {
            mReconnBtn?.visibility = View.GONE
        } else {
            mReconnBtn?.visibility = View.VISIBLE
        }

        val toolbar = view?.findViewById(R.id.toolbar) as Toolbar
        toolbar.setBackgroundResource(R.color.transparent_dark)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp)

        // The toolbar arrow goes through the same confirmation dialog as the back key.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                onBackPressed()
            }
        })
        supportActionBar!!.setTitle(R.string.qrcode)

        mCameraView = view.findViewById(R.id.camera_layout)
        mBtScanView = view.findViewById(R.id.btscan_layout)



        mScanGunHelper.setOnScanSuccessListener(object : ScanGunHelper.OnScanSuccessListener {

            override fun onScanSuccess(result: String) {
                // Scan gun results pass an empty string as the second argument, where the PDA and
                // Bluetooth inputs pass null.
                onDecodeResult(result, "")
            }
        })

        mScanGunHelper.setOnMonitorListener(object : ScanGunHelper.OnScanGunMonitorListener {

            // An attached gun stops the camera and clears camera mode, so onPause does not call
            // stop() a second time.
            override fun onDeviceAdd() {
                switchInput(false)
                stop()
            }

            // Removing the gun does nothing here. The camera comes back only on the next onResume,
            // if no gun is detected then.
            override fun onDeviceRemove() {

            }
        })




        return view
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key event reaches the scan gun helper first, then normal handling runs and its
        // result is returned.
        mScanGunHelper.onKeyEvent(event)
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Unbinds only when the status callback reported a bound service and the back dialog has
        // not already unbound it.
        if (mBindBtService) {
            BluetoothConnect.Stop(this)
            BluetoothConnect.UnBindService(this)
            mBindBtService = false
        }
        super.onDestroy()
    }

    /**
     * True between a successful bind callback and the stop and unbind in the back dialog or
     * onDestroy.
     */
    internal var mBindBtService = false

    /**
     * The reconnect button either reuses the bound service or runs the full bind chain again,
     * depending on mBindBtService.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.reconn_bt -> {

                val context = this
                val userid = User.current(context)?.id
                val bindDeviceInfo: Array<String>? = BtPreferences.getBindBarscanDeviceInfo(context, userid)
                val btAdapter = BluetoothAdapter.getDefaultAdapter()
                if (btAdapter.isEnabled && bindDeviceInfo != null) {

                    mLoadingDlg?.show(getString(R.string.initial_bt))

                    // The service is already bound, so the listeners are re-registered and the
                    // stored device is connected directly, without binding again.
                    if (mBindBtService) {

                        BluetoothConnect.SetOnDataReceive(object : OnDataReceive {
                            override fun DataReceive(bytes: ByteArray) {
                                try {
                                    val qrcodeStr = String(bytes, Charset.forName("UTF-8"))
                                    onDecodeResult(qrcodeStr, null)
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }

                            }
                        })

                        // Same handling as in onCreate: ignore callbacks while finishing, close
                        // the dialog, and swap panels on success.
                        BluetoothConnect.SetIConnectionListener(object : IConnection {
                            override fun returnSF(IsConnected: Boolean): Boolean {
                                if (this@ZXingActivity.isFinishing) return false
                                if (mLoadingDlg!!.isShowing)
                                    mLoadingDlg?.dismiss()
                                if (IsConnected) {


                                    mBtScanView!!.visibility = View.VISIBLE
                                    mCameraView!!.visibility = View.GONE
                                    stop()

                                }
                                return false
                            }
                        })

                        val btAdapter = BluetoothAdapter.getDefaultAdapter()
                        BluetoothConnect.Connect(btAdapter.getRemoteDevice(bindDeviceInfo[1]))

                    } else {

                        // Not bound yet, so this repeats the onCreate sequence: register the
                        // status listener, then bind, then connect on success.
                        BluetoothConnect.SetIBlueServiceIsRuning(object : IBlueServiceIsRuning {

                            override fun BlueServiceIsRuning(BlueServiceStatus: Boolean) {
                                mBindBtService = BlueServiceStatus
                                if (BlueServiceStatus) {

                                    BluetoothConnect.SetOnDataReceive(object : OnDataReceive {
                                        override fun DataReceive(bytes: ByteArray) {
                                            try {
                                                val qrcodeStr = String(bytes, Charset.forName("UTF-8"))
                                                onDecodeResult(qrcodeStr, null)
                                            } catch (e: UnsupportedEncodingException) {
                                                e.printStackTrace()
                                            }

                                        }
                                    })

                                    BluetoothConnect.SetIConnectionListener(object : IConnection {
                                        override fun returnSF(IsConnected: Boolean): Boolean {
                                            if (this@ZXingActivity.isFinishing) return false
                                            if (mLoadingDlg!!.isShowing)
                                                mLoadingDlg?.dismiss()
                                            if (IsConnected) {


                                                mBtScanView!!.visibility = View.VISIBLE
                                                mCameraView!!.visibility = View.GONE
                                                stop()

                                            }
                                            return false
                                        }
                                    })

                                    val btAdapter = BluetoothAdapter.getDefaultAdapter()
                                    BluetoothConnect.Connect(btAdapter.getRemoteDevice(bindDeviceInfo[1]))

                                } else {
                                    // The bind failed again, so the fixed message is shown and the
                                    // loading dialog closed, as in onCreate.
                                    showToast(this@ZXingActivity, "\u84dd\u7259\u626b\u7801\u67aa\u521d\u59cb\u5316\u5931\u8d25")
                                    mLoadingDlg?.dismiss()
                                }
                            }
                        })

                        // This triggers the status callback above. Until it reports,
                        // mBindBtService stays false.
                        BluetoothConnect.BindService(context)
                    }

                }
            }
        }
    }
}
