/*
 * A scan screen built on CaptureActivity that hands a whitespace-free scanned string back to its
 * caller. Decodes from the camera and from the CillicoHelper listener both end in onDecodeResult.
 * It stores the text under the "content" extra with RESULT_OK and finishes. Callers launch it with
 * newIntent and read the reply through onResult.
 */
package com.minovia.nccomponents.scanqr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.google.zxing.client.android.CaptureActivity
import com.minovia.nccomponents.R
import com.jaltero.ncbase.PDAHelper.CillicoHelper
import com.jaltero.ncui.utils.screenHeight

class CPScanActivity: CaptureActivity() {

    private var mPDAHelper: CillicoHelper? = null

    /**
     * A helper result has no metadata, so null is passed.
     */
    private val pdaResultListener = object : CillicoHelper.OnScanResultListener {
        override fun onScanResult(content: String) {
            onDecodeResult(content, null)
        }
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // Created here because onResume and onPause use it with a non-null assertion.
        mPDAHelper = CillicoHelper(this, pdaResultListener)
    }

    override fun onResume() {
        super.onResume()
        start()
        // The frame's top sits a dimension-sized offset above mid-screen: a 1920-pixel-high screen
        // with a 300-pixel dimension gives 660.
        cameraManager.framingRectTop = screenHeight(this) / 2 - resources.getDimension(R.dimen.camera_frame_top).toInt()
        mPDAHelper!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        stop()
        mPDAHelper!!.onPause()
    }

    override fun onDecodeResult(content: String?, meta: String?) {
        if (content == null) return
        // All whitespace is stripped; if nothing remains, the screen stays open and keeps
        // scanning.
        val temp = content.replace("\\s+".toRegex(), "")
        if (temp.isEmpty()) return
        val intent = Intent()
        intent.putExtra("content", temp)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentView(): View {
        val view = layoutInflater.inflate(R.layout.cp_activity_scan, null)
        setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        return view
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, CPScanActivity::class.java)
        }

        /**
         * A missing reply Intent reports both values as null.
         */
        fun onResult(data: Intent?, result: (snCode: String?, partNo: String?) -> Unit) {
            if (data == null) {
                result(null, null)
                return
            }
            val cpcode = data.getStringExtra("content")
            var sn: String? = null
            var partNo: String? = null
            if (!cpcode.isNullOrBlank()) {
                // The scanned code is a '|'-separated list of fields
                val list = cpcode!!.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Trailing empty fields were dropped, so "a|b|c|d|e|" counts five and yields sn
                // "c"; six or more also yield partNo from field 5; fewer give nulls.
                when {
                    list.size == 5 -> sn = list[2]
                    list.size > 5 -> {
                        sn = list[2]
                        partNo = list[5]
                    }
                }
            }
            result(sn, partNo)
        }
    }
}
