/*
 * Abstract base for scanning screens: a lazily built CillicoHelper passes each scan result to
 * onDecodeResult and is resumed and paused along with the activity.
 */
package com.jaltero

import com.jaltero.ncbase.PDAHelper.CillicoHelper

abstract class BaseQRScanActivity : BaseActivity() {

    protected abstract fun onDecodeResult(content: String)

    /**
     * First built during onResume, after onCreate has finished.
     */
    private val pdaHelper: CillicoHelper by lazy {
        CillicoHelper(this, object : CillicoHelper.OnScanResultListener {
            override fun onScanResult(content: String) {
                onDecodeResult(content)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        pdaHelper.onResume()
    }

    override fun onPause() {
        super.onPause()
        pdaHelper.onPause()
    }
}
