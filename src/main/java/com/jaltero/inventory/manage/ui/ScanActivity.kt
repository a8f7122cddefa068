/*
 * Scans a code and returns its text to the caller. Codes come either from the CaptureActivity
 * camera path or from a CillicoHelper listener, and both feed onDecodeResult. That method strips
 * whitespace, returns the text as the "content" extra with RESULT_OK, and finishes. Callers start
 * the activity with newIntent and read the reply with onResult. The helper is created in onCreate
 * and resumed and paused along with the camera start and stop.
 */
package com.jaltero.inventory.manage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.google.zxing.client.android.CaptureActivity
import com.jaltero.inventory.R
import com.jaltero.ncbase.PDAHelper.CillicoHelper
import com.jaltero.ncui.utils.screenHeight

class ScanActivity: CaptureActivity() {
    private var mPDAHelper: CillicoHelper? = null

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, ScanActivity::class.java)

        fun onResult(data: Intent?, result: (rootItemNo: String?, batch: String?) -> Unit) {
            if (data == null) {
                result(null, null)
            } else {
                val content = data.getStringExtra("content")
                if (content.isNullOrBlank()) {
                    result(null, null)
                } else {
                    // Splits on "|" after trailing empty pieces are dropped. For example,
                    // "a|b|c|d|e|f" gives ("c", "f"), "a|b|c|d|e|" gives ("c", null), and anything
                    // with fewer than 5 parts gives (null, null).
                    val ss = content.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (ss.size > 5) {
                        result(ss[2], ss[5])
                    } else if (ss.size > 4) {
                        result(ss[2], null)
                    } else {
                        result(null, null)
                    }
                }
            }
        }
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // onResume and onPause dereference this with !!, so it has to be created here before they
        // run.
        mPDAHelper = CillicoHelper(this, pdaResultListener)
    }

    private val pdaResultListener = object : CillicoHelper.OnScanResultListener {
        override fun onScanResult(content: String) {
            // Helper scans go through the same decode path, so they get the same cleanup and
            // result handling as camera scans.
            onDecodeResult(content, null)
        }
    }

    override fun onResume() {
        super.onResume()
        start()
        //定位框
        cameraManager.framingRectTop = screenHeight()/2 -
                resources.getDimension(R.dimen.camera_frame_top).toInt()
        mPDAHelper!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        stop()
        mPDAHelper!!.onPause()
    }

    /**
     * Null content, or content that is only whitespace, is ignored and the activity stays open.
     */
    override fun onDecodeResult(content: String?, meta: String?) {
        if (content == null) {
            return
        }
        // Removes all whitespace, including inside the text, e.g. " AB 12\n" becomes "AB12".
        val data = content.replace("\\s+".toRegex(), "")
        if (data.isEmpty()) {
            return
        }
        val intent = Intent()
        intent.putExtra("content", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 重写返回contentView的方法
     */
    override fun getContentView(): View {
        val view = layoutInflater.inflate(R.layout.view_scan_activity, null)
        setSupportActionBar(view.findViewById(R.id.toolbar))
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Closing here sets no result, so the caller gets a null intent, which onResult turns into
        // (null, null).
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        return view
    }
}
