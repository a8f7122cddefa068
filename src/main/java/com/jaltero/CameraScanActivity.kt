/*
 * Abstract scanning screen on top of CaptureActivity that takes barcodes from four sources and
 * sends each one to onDecodeResult: the camera, a wired scan gun seen through key events, a PDA
 * scanner helper, and a paired Bluetooth scanner. getContentView inflates the shared layout, wires
 * the toolbar, buttons and scanner listeners, and then adds the subclass view from
 * onCreateMainView. onResume picks camera or non-camera input, and switchInput records that choice
 * in mCameraMode so onPause stops only a running camera. mBtServiceBound tracks the Bluetooth
 * service binding so that onDestroy unbinds only if the back-press confirmation has not already
 * done so.
 */
package com.jaltero

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.bluetooth.BluetoothAdapter
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.velberio.io.ATConnectThread
import com.velberio.io.IBlueServiceIsRuning
import com.velberio.io.IConnection
import com.velberio.io.OnDataReceive
import com.bimsdk.bluetooth.BluetoothConnect
import com.google.zxing.client.android.CaptureActivity
import com.jakewharton.rxbinding2.view.RxView
import com.minovia.materials.R as MaterialsR
import com.jaltero.newcore.R
import com.jaltero.helper.AuthUserHelper
import com.jaltero.helper.ScanGunHelper
import com.jaltero.ncbase.PDAHelper.CillicoHelper
import com.jaltero.preferences.BtPreferences
import com.jaltero.util.DataFormatUtil
import com.jaltero.util.LogUtil
import com.jaltero.util.ToastUtil
import com.jaltero.procedure.module.widgets.LoadingDialog

import io.reactivex.disposables.CompositeDisposable

import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit

abstract class CameraScanActivity : CaptureActivity() {
    protected var mContentView: View? = null
    /**
     * Cleared in onDestroy, so subscriptions that subclasses add here end with the screen.
     */
    protected var mRequestDisposables = CompositeDisposable()

    //是否处于摄像头模式
    private var mCameraMode = true

    /**
     * Set to true right after BindService in getContentView, and reset wherever the service is
     * unbound, so onDestroy does not unbind a second time.
     */
    private var mBtServiceBound = false

    protected var mScanGunHelper = ScanGunHelper()

    internal var count = 1

    override fun onResume() {
        super.onResume()
        // When no scan-gun device is detected, the Bluetooth state decides the mode. The camera
        // stays off only if the adapter is enabled and ATConnectThread's success flag is set;
        // otherwise the camera starts.
        if (!mScanGunHelper.checkInputDevice(this)) {
            val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (mBluetoothAdapter.isEnabled && ATConnectThread.CONNECT_BLUETOOTH_SUCCESS) {
                switchInput(false)
            } else {
                switchInput(true)
                start()
                // Applied after start(), here and in the open-button handler, so each camera start
                // uses the frame top from the materials dimension.
                cameraManager.setFramingRectTop(resources.getDimension(MaterialsR.dimen.camera_frame_top).toInt())
            }
        } else {
            switchInput(false)
        }
        // Monitoring begins only after the input mode is settled, and onPause stops it again.
        mScanGunHelper.startMonitor(this)
        pdaHelper.onResume()
    }

    override fun onPause() {
        super.onPause()
        // In non-camera mode the camera was either never started or already stopped by the path
        // that switched input off.
        if (mCameraMode) {
            stop()
        }
        mScanGunHelper.stopMonitor(this)
        pdaHelper.onPause()
    }

    /**
     * Built on first use in onResume. Its results go to onDecodeResult with a null meta, the same
     * as the Bluetooth scanner.
     */
    private val pdaHelper: CillicoHelper by lazy {
        CillicoHelper(this, object : CillicoHelper.OnScanResultListener {
            override fun onScanResult(content: String) {
                onDecodeResult(content, null)
            }
        })
    }

    /**
     * Shows "+" followed by the formatted number, for example 3.0 becomes "+" + formatNumber(3.0).
     * It resets alpha and scale because the previous run ended at alpha 0 and scale 1.8. Over 500
     * ms it then grows to 1.8x and fades out, and it is hidden when the animation ends.
     */
    protected fun showTips(number: Double) {
        mContentView!!.findViewById<TextView>(R.id.tip_text).visibility = View.VISIBLE
        mContentView!!.findViewById<TextView>(R.id.tip_text).text = "+" + DataFormatUtil.formatNumber(number)
        mContentView!!.findViewById<TextView>(R.id.tip_text).alpha = 1.0f
        mContentView!!.findViewById<TextView>(R.id.tip_text).scaleX = 1f
        mContentView!!.findViewById<TextView>(R.id.tip_text).scaleY = 1f
        val animScaleTipTextX = ObjectAnimator.ofFloat(mContentView!!.findViewById<TextView>(R.id.tip_text), "scaleX", 1.8f)
        val animScaleTipTextY = ObjectAnimator.ofFloat(mContentView!!.findViewById<TextView>(R.id.tip_text), "scaleY", 1.8f)
        val animOutTip = ObjectAnimator.ofFloat(mContentView!!.findViewById<TextView>(R.id.tip_text), "alpha", 0f)
        val set = AnimatorSet()
        set.playTogether(animScaleTipTextX, animScaleTipTextY, animOutTip)
        set.duration = 500
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                mContentView!!.findViewById<TextView>(R.id.tip_text).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        set.start()
    }

    /**
     * After the base class handles the result, the preview is blacked out and start_qr is shown.
     * Tapping start_qr restores the transparent background and restarts the preview.
     */
    override fun onDecodeResult(content: String?, meta: String?) {
        super.onDecodeResult(content, meta)
        mContentView!!.setBackgroundColor(Color.BLACK)
        mContentView!!.findViewById<LinearLayout>(R.id.start_qr).visibility = View.VISIBLE
    }

    protected abstract fun onCreateMainView(): View?

    override fun getContentView(): View? {
        // Must run before switchInput, showTips or onDecodeResult, because they all dereference
        // mContentView with !!.
        mContentView = layoutInflater.inflate(R.layout.view_scan, null)
        setSupportActionBar(mContentView!!.findViewById<Toolbar>(R.id.toolbar))
        mContentView!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // throttleFirst ignores further taps for one second after each accepted tap. The same
        // applies to both scan buttons.
        RxView.clicks(mContentView!!.findViewById<LinearLayout>(R.id.start_qr))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mContentView!!.setBackgroundColor(Color.TRANSPARENT)
                restartPreviewAfterDelay(0)
                mContentView!!.findViewById<LinearLayout>(R.id.start_qr).visibility = View.GONE
            }
        // Hidden at first; only a decoded result makes it visible.
        mContentView!!.findViewById<LinearLayout>(R.id.start_qr).visibility = View.GONE

        RxView.clicks(mContentView!!.findViewById<Button>(R.id.close_scan_btn))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                //关闭摄像头扫描
                mContentView!!.findViewById<Button>(R.id.close_scan_btn).visibility = View.GONE
                mContentView!!.findViewById<Button>(R.id.open_scan_btn).visibility = View.VISIBLE
                switchInput(false)
                stop()
            }
        RxView.clicks(mContentView!!.findViewById<Button>(R.id.open_scan_btn))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                //开启摄像头扫描
                mContentView!!.findViewById<Button>(R.id.close_scan_btn).visibility = View.VISIBLE
                mContentView!!.findViewById<Button>(R.id.open_scan_btn).visibility = View.GONE
                switchInput(true)
                start()
                cameraManager.setFramingRectTop(resources.getDimension(MaterialsR.dimen.camera_frame_top).toInt())
            }

        //扫码枪
        mScanGunHelper.setOnScanSuccessListener { barcode -> onDecodeResult(barcode, "") }
        // Adding a device switches to non-camera input and stops the camera. Removing one only
        // logs and does not turn the camera back on.
        mScanGunHelper.setOnMonitorListener(object : ScanGunHelper.OnScanGunMonitorListener {
            override fun onDeviceAdd() {
                //发现扫码枪，关闭摄像头扫描
                switchInput(false)
                stop()
                LogUtil.debug("ScanTest", "onDeviceAdd")
            }

            override fun onDeviceRemove() {
                LogUtil.debug("ScanTest", "onDeviceRemove")
            }

        })

        //蓝牙扫码枪
        val user = AuthUserHelper.getAuthUser(this)
        val info = BtPreferences.getBindBarscanDeviceInfo(this, user.id)
        val progress = LoadingDialog(this)

        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // The Bluetooth scanner is set up only if the adapter is enabled and a bound device is
        // stored for the current user. The loading dialog stays up until a service or connection
        // result arrives.
        if (mBluetoothAdapter.isEnabled
                && info != null)//绑定设备
        {
            progress.show(getString(R.string.initial_bt))
            // Once the service reports it is running, the data and connection listeners are
            // registered before Connect, so the first data and the connection result reach them.
            // info[1] is passed to getRemoteDevice as the device address.
            BluetoothConnect.SetIBlueServiceIsRuning(object : IBlueServiceIsRuning {
                override fun BlueServiceIsRuning(b: Boolean) {
                    if (b) {
                        BluetoothConnect.SetOnDataReceive(object : OnDataReceive {
                            override fun DataReceive(buffer: ByteArray?) {
                                try {
                                    val encoding = "utf-8"
                                    // Incoming bytes are decoded as UTF-8 and passed on as the
                                    // scan result. An UnsupportedEncodingException is only
                                    // printed.
                                    val str = String(buffer!!, charset(encoding))
                                    onDecodeResult(str, null)
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }
                            }
                        })
                        BluetoothConnect.SetIConnectionListener(object : IConnection {
                            // The dialog closes on either outcome, but only a successful
                            // connection turns the camera off. The listener always returns false.
                            override fun returnSF(b: Boolean): Boolean {
                                progress.dismiss()
                                if (b) {
                                    //关闭摄像头扫描
                                    switchInput(false)
                                    stop()
                                }
                                return false
                            }
                        })
                        BluetoothConnect.Connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(info[1]))
                    } else {
                        // On failure the current input mode is left unchanged.
                        ToastUtil.show(baseContext, "蓝牙扫码枪初始化失败")
                        progress.dismiss()
                    }
                }
            })
            BluetoothConnect.BindService(this)
            // Marked as bound right after the bind call, without waiting for the running callback.
            mBtServiceBound = true
        }

        // A null from the subclass leaves content_layout empty.
        val mainView = onCreateMainView()
        if (mainView != null) mContentView!!.findViewById<FrameLayout>(R.id.content_layout).addView(mainView)
        return mContentView
    }

    override fun onBackPressed() {
        // Leaving requires confirmation. On yes, the Bluetooth scanner is stopped and unbound if
        // the adapter is enabled and a device is bound, then the screen finishes. This check uses
        // the current state, not mBtServiceBound.
        AlertDialog.Builder(this)
            .setMessage(R.string.giveup_scan_toast)
            .setPositiveButton(R.string.yes) { dialog, _ ->
                dialog.dismiss()
                val user = AuthUserHelper.getAuthUser(baseContext)
                val info = BtPreferences.getBindBarscanDeviceInfo(baseContext, user.id)
                val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (mBluetoothAdapter.isEnabled
                        && info != null) {
                    BluetoothConnect.Stop(baseContext)
                    BluetoothConnect.UnBindService(baseContext)
                    mBtServiceBound = false
                }
                finish()
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key event goes to the scan-gun helper first, so keystrokes from a wired scanner
        // become barcodes, and normal key handling still runs afterwards.
        mScanGunHelper.onKeyEvent(event)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only stores the mode and toggles the scan overlay and close button. Callers must start or
     * stop the camera themselves.
     */
    protected fun switchInput(cameraMode: Boolean) {
        mCameraMode = cameraMode
        if (cameraMode) {
            mContentView!!.findViewById<View>(R.id.scan_hold).visibility = View.VISIBLE
            mContentView!!.findViewById<Button>(R.id.close_scan_btn).visibility = View.VISIBLE
        } else {
            mContentView!!.findViewById<View>(R.id.scan_hold).visibility = View.GONE
            mContentView!!.findViewById<Button>(R.id.close_scan_btn).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy. Bluetooth is stopped and unbound only if the service is
        // still marked bound.
        mRequestDisposables.clear()
        if (mBtServiceBound) {
            BluetoothConnect.Stop(this)
            BluetoothConnect.UnBindService(this)
            mBtServiceBound = false
        }
        super.onDestroy()
    }

}
