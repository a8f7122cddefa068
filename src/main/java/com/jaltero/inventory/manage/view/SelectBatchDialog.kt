/*
 * A frameless dialog with three tappable rows. Each row dismisses the dialog and then calls one of
 * the three listeners that show(...) stored. setScanBatchEnable can hide the third row before or
 * after showing, because the views exist from init onward.
 */
package com.jaltero.inventory.manage.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.inventory.R

class SelectBatchDialog(context: Context) : Dialog(context, R.style.dialog_no_frame) {

    private var mCustomBatchListener: View.OnClickListener? = null
    private var mSelectBatchListener: View.OnClickListener? = null
    private var mScanBatchListener: View.OnClickListener? = null

    init {
        setContentView(R.layout.md_inventory_dialog_batch_select)
        val dialogWindow = this.window!!
        // Stretches the window to full width and wraps its height. The attributes are written back
        // so the window applies them.
        val params = dialogWindow.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.window!!.attributes = params
        // A tap outside does not close the dialog; a row tap or the back key does.
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.item_custom_batch).setOnClickListener {
            // The dialog closes before the listener runs. Listeners receive null as their view, so
            // they cannot rely on that argument.
            dismiss()
            mCustomBatchListener?.onClick(null)
        }

        findViewById<TextView>(R.id.item_select_batch).setOnClickListener {
            dismiss()
            mSelectBatchListener?.onClick(null)
        }

        findViewById<TextView>(R.id.scan_custom_batch).setOnClickListener {
            dismiss()
            mScanBatchListener?.onClick(null)
        }

        // TODO: convert all to string resource.
        findViewById<TextView>(R.id.item_custom_batch).text = "自定义库存批次号"
        findViewById<TextView>(R.id.item_select_batch).text = "选择库存批次号"
        findViewById<TextView>(R.id.scan_custom_batch).text = "扫码创建批次号"
    }

    fun setScanBatchEnable(enable: Boolean) {
        if (enable) {
            findViewById<TextView>(R.id.scan_custom_batch).visibility =  View.VISIBLE
        } else {
            findViewById<TextView>(R.id.scan_custom_batch).visibility =  View.GONE
        }
    }

    /**
     * Replaces all three listeners on every call, so passing null clears any listener left from an
     * earlier show.
     */
    fun show(
        customBatchListener: View.OnClickListener?,
        selectBatchListener: View.OnClickListener?,
        scanBatchListener: View.OnClickListener?
    ) {
        mCustomBatchListener = customBatchListener
        mSelectBatchListener = selectBatchListener
        mScanBatchListener = scanBatchListener
        show()
    }

}
