/*
 * Extends the base activity so a scanner helper passes each scanned string to the subclass's
 * onDecodeResult, resuming and pausing the helper together with the activity.
 */
package com.jaltero.procedure.base

import com.jaltero.ncbase.PDAHelper.CillicoHelper

abstract class BaseQRScanActivity : BaseActivity() {

    /**
     * Created lazily, first on onResume, with a listener that forwards every scan result.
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

    override fun onDestroy() {
        super.onDestroy()
    }

    protected abstract fun onDecodeResult(content: String)

}
