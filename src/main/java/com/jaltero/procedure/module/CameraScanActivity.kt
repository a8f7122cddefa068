/*
 * Base screen for barcode scanning that accepts codes from the camera preview inherited from
 * CaptureActivity, from a key-event scan gun through ScanGunHelper, from a bound Bluetooth scan
 * gun through BluetoothConnect and from a PDA scanner through CillicoHelper, and sends each code
 * into onDecodeResult. getContentView inflates the shared layout, wires the buttons and listeners,
 * starts the Bluetooth binding and adds the subclass view from onCreateMainView. onResume then
 * picks camera or external input, and switchInput records that choice in mCameraMode for onPause.
 * mBtServiceBound tells onDestroy whether the Bluetooth service still needs stopping and
 * unbinding.
 */
package com.jaltero.procedure.module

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
import com.jaltero.ncbase.PDAHelper.CillicoHelper
import com.jaltero.ncbase.PDAHelper.ScanGunHelper
import com.jaltero.ncbase.auth.User
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.module.widgets.LoadingDialog
import com.jaltero.procedure.preferences.BtPreferences
import com.jaltero.procedure.utils.DataFormatUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.UnsupportedEncodingException

/*
    1.相机扫码
    2.扫码枪扫码（含蓝牙扫码枪）
    3.PDA扫码
 */
abstract class CameraScanActivity : CaptureActivity() {

    /**
     * Assigned only in getContentView, and read everywhere else with !!, so any method that
     * touches it must run after the layout has been inflated.
     */
    protected var mContentView: View? = null

    /**
     * Cleared in onDestroy, so subscriptions that subclasses add here end with the screen.
     */
    protected var mRequestDisposables = CompositeDisposable()

    /**
     * Set only through switchInput; onPause calls stop() only while this is true.
     */
    private var mCameraMode = true

    /**
     * Becomes true right after BindService in getContentView and false once the service is stopped
     * and unbound, so onDestroy does not repeat that work.
     */
    private var mBtServiceBound = false

    /**
     * The returned view is added inside content_layout; returning null leaves that area empty.
     */
    protected abstract fun onCreateMainView(): View?

    protected var mScanGunHelper = ScanGunHelper()

    /**
     * Created on first access, which is the first onResume; PDA results go to onDecodeResult with
     * a null barcode.
     */
    private val pdaHelper by lazy {
        CillicoHelper(this, object : CillicoHelper.OnScanResultListener {
            override fun onScanResult(result: String) {
                onDecodeResult(result, null)
            }
        })
    }

    /**
     * If checkInputDevice reports no scan gun, Bluetooth is enabled and the Bluetooth connect flag
     * is set, input is external; with no gun and no Bluetooth link the camera starts; a detected
     * gun also means external input. Monitoring and PDA resume run in every case.
     */
    override fun onResume() {
        super.onResume()
        if (!mScanGunHelper.checkInputDevice(this)) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled && ATConnectThread.CONNECT_BLUETOOTH_SUCCESS) {
                switchInput(false)
            } else {
                switchInput(true)
                start()
                // The dimension resource is in pixels as a float and is truncated to an Int before
                // it sets the top of the framing rect.
                val top = resources.getDimension(R.dimen.camera_frame_top).toInt()
                cameraManager.setFramingRectTop(top)
            }
        } else {
            switchInput(false)
        }
        mScanGunHelper.startMonitor(this)
        pdaHelper.onResume()
    }


    override fun onPause() {
        super.onPause()
        // The camera was started only in camera mode, so it is stopped only then.
        if (mCameraMode) {
            stop()
        }
        mScanGunHelper.stopMonitor()
        pdaHelper.onPause()
    }

    /**
     * Shows "+" followed by the formatted number, for example 2.0 becomes "+" plus
     * formatNumber(2.0), and then plays a fade-and-grow effect.
     */
    protected fun showTips(number: Double) {

        mContentView!!.findViewById<TextView>(R.id.tip_text).visibility = View.VISIBLE
        mContentView!!.findViewById<TextView>(R.id.tip_text).text = "+" + DataFormatUtil.formatNumber(number)

        // A previous run leaves the view at alpha 0 and scale 1.8, so these values are reset first
        // or the new tip would stay invisible.
        mContentView!!.findViewById<TextView>(R.id.tip_text).alpha = 1f
        mContentView!!.findViewById<TextView>(R.id.tip_text).scaleX = 1f
        mContentView!!.findViewById<TextView>(R.id.tip_text).scaleY = 1f
        // 放大到1.8倍并淡出
        val scaleX = ObjectAnimator.ofFloat(mContentView!!.findViewById<TextView>(R.id.tip_text), "scaleX", 1.8f)
        val scaleY = ObjectAnimator.ofFloat(mContentView!!.findViewById<TextView>(R.id.tip_text), "scaleY", 1.8f)
        val alpha = ObjectAnimator.ofFloat(mContentView!!.findViewById<TextView>(R.id.tip_text), "alpha", 0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY, alpha)
        // Scale and fade run together over 500 ms.
        animatorSet.duration = 500

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Once the fade ends the tip is removed from layout until the next showTips.
                mContentView!!.findViewById<TextView>(R.id.tip_text).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        animatorSet.start()
    }

    /**
     * Every input source ends here; after the base handling the background turns black and the
     * rescan button appears.
     */
    override fun onDecodeResult(result: String?, barcode: String?) {
        super.onDecodeResult(result, barcode)
        mContentView!!.setBackgroundColor(Color.BLACK)
        mContentView!!.findViewById<LinearLayout>(R.id.start_qr).visibility = View.VISIBLE
    }

    override fun getContentView(): View? {
        mContentView = layoutInflater.inflate(R.layout.pd_view_scan, null)
        setSupportActionBar(mContentView!!.findViewById(R.id.toolbar))
        mContentView!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        //再次扫码
        DelayClick(mContentView!!.findViewById<LinearLayout>(R.id.start_qr)).onClick {
            // Background 0 is transparent, so the camera preview shows again before the preview
            // restarts with no delay.
            mContentView!!.setBackgroundColor(0)
            restartPreviewAfterDelay(0)
            mContentView!!.findViewById<LinearLayout>(R.id.start_qr).visibility = View.GONE
        }

        // The rescan button stays hidden until the first decode.
        mContentView!!.findViewById<LinearLayout>(R.id.start_qr).visibility = View.GONE

        //关闭扫码器
        DelayClick(mContentView!!.findViewById<Button>(R.id.close_scan_btn)).onClick {
            mContentView!!.findViewById<Button>(R.id.close_scan_btn).visibility = View.GONE
            mContentView!!.findViewById<Button>(R.id.open_scan_btn).visibility = View.VISIBLE
            // switchInput(false) hides the frame and this button before the camera stops.
            switchInput(false)
            stop()
        }

        //打开扫码器
        DelayClick(mContentView!!.findViewById<Button>(R.id.open_scan_btn)).onClick {
            mContentView!!.findViewById<Button>(R.id.close_scan_btn).visibility = View.VISIBLE
            mContentView!!.findViewById<Button>(R.id.open_scan_btn).visibility = View.GONE
            switchInput(true)
            start()
            val top = resources.getDimension(R.dimen.camera_frame_top).toInt()
            cameraManager.setFramingRectTop(top)
        }

        //扫码枪
        mScanGunHelper.setOnScanSuccessListener(object : ScanGunHelper.OnScanSuccessListener {
            override fun onScanSuccess(barcode: String) {
                // Scan gun codes pass an empty barcode string, while PDA and Bluetooth codes pass
                // null.
                onDecodeResult(barcode, "")
            }
        })

        //监听扫码枪
        mScanGunHelper.setOnMonitorListener(object : ScanGunHelper.OnScanGunMonitorListener {
            // A newly attached gun takes over input and stops the camera.
            override fun onDeviceAdd() {
                switchInput(false)
                stop()
            }

            override fun onDeviceRemove() {
            }
        })

        //初始化蓝牙扫码枪
        val device = BtPreferences.getBindBarscanDeviceInfo(this, User.current(this)?.id)

        val waitDialog = LoadingDialog(this)
        // Binding starts only when the adapter is on and a device is stored; the loading dialog
        // stays up until the service or connection callback dismisses it.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled && device != null) {
            waitDialog.show(getString(R.string.initial_bt))
            BluetoothConnect.SetIBlueServiceIsRuning(object : IBlueServiceIsRuning {
                override fun BlueServiceIsRuning(success: Boolean) {
                    if (success) {
                        BluetoothConnect.SetOnDataReceive(object : OnDataReceive {
                            override fun DataReceive(bytes: ByteArray) {
                                try {
                                    // Each received byte block is decoded as UTF-8 and treated as
                                    // one scanned code.
                                    onDecodeResult(String(bytes, charset("utf-8")), null)
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }
                            }
                        })

                        BluetoothConnect.SetIConnectionListener(object : IConnection {
                            // The dialog closes whatever the outcome; only a true result moves
                            // input off the camera. The method returns false in every case.
                            override fun returnSF(arg: Boolean): Boolean {
                                waitDialog.dismiss()
                                if (arg == true) {
                                    switchInput(false)
                                    stop()
                                }
                                return false
                            }
                        })
                        BluetoothConnect.Connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device[1]))
                    } else {
                        showToast(baseContext, "蓝牙扫码枪初始化失败")
                        waitDialog.dismiss()
                    }
                }
            })
            // All listeners above are registered before the bind call.
            BluetoothConnect.BindService(this)
            mBtServiceBound = true
        }

        onCreateMainView()?.let { mContentView!!.findViewById<FrameLayout>(R.id.content_layout).addView(it) }

        return mContentView
    }

    /**
     * Asks for confirmation; on yes it checks the adapter and stored device again, stops and
     * unbinds Bluetooth if both hold, then finishes.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setMessage(R.string.giveup_scan_toast)
                .setPositiveButton(R.string.yes, { dialog, _ ->
                    dialog.dismiss()
                    val device = BtPreferences.getBindBarscanDeviceInfo(baseContext, User.current(baseContext)?.id)
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled && device != null) {
                        BluetoothConnect.Stop(baseContext)
                        BluetoothConnect.UnBindService(baseContext)
                        mBtServiceBound = false
                    }
                    finish()
                })
                .setNegativeButton(R.string.no, { dialog, _ ->
                    dialog.dismiss()
                })
                .show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Each key event goes to the scan gun helper first, and the default handling still runs
        // and decides the return value.
        mScanGunHelper.onKeyEvent(event)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Records the mode and shows the scan frame and close button only in camera mode.
     */
    protected fun switchInput(camera: Boolean) {
        mCameraMode = camera
        if (camera) {
            mContentView!!.findViewById<View>(R.id.scan_hold).visibility = View.VISIBLE
            mContentView!!.findViewById<Button>(R.id.close_scan_btn).visibility = View.VISIBLE
        } else {
            mContentView!!.findViewById<View>(R.id.scan_hold).visibility = View.GONE
            mContentView!!.findViewById<Button>(R.id.close_scan_btn).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        mRequestDisposables.clear()
        // Runs only if the binding was not already released in onBackPressed.
        if (mBtServiceBound) {
            BluetoothConnect.Stop(this)
            BluetoothConnect.UnBindService(this)
            mBtServiceBound = false
        }
        super.onDestroy()
    }

    internal var count = 1
}
