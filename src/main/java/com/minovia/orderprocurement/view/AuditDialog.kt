/*
 * Bottom-sheet dialog for approving or refusing an item with an optional reason, with approve
 * selected by default. The two toggle buttons keep one of them selected, and refusing reveals an
 * emptied reason field whose text controls the confirm button. On confirm, the callback given to
 * show(callback) receives 1 for approve, 0 for refuse or -1 if neither is selected, along with the
 * reason text, and then the dialog closes.
 */
package com.minovia.orderprocurement.view

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.minovia.orderprocurement.R
import com.jaltero.ncui.utils.showToast
import kotlinx.android.synthetic.main.opt_dialog_receipt_audit.*

class AuditDialog(context: Context,
                  val title: String)
    : BottomSheetDialog(context) {

    // Stays null until show(callback) is called; if only plain show() is used, confirm closes the
    // dialog without reporting anything.
    private var mOnAuditResult: ((status: Int, reason: String?) -> Unit)? = null

    init {
        setContentView(R.layout.opt_dialog_receipt_audit)

        closeBtn.setOnClickListener { dismiss() }

        titleTv.text = title

        okBtn.isEnabled = true
        accessBtn.isSelected = true
        reasonInput.visibility = View.GONE

        accessBtn.setOnClickListener {
            refuseBtn.isSelected = false
            accessBtn.isSelected = true

            // 如果是 通过。默认状态下确认按钮可用，否则为不可用
            okBtn.isEnabled = true
            reasonInput.visibility = View.GONE
        }

        refuseBtn.setOnClickListener {
            refuseBtn.isSelected = true
            accessBtn.isSelected = false

            // 如果是 通过。默认状态下确认按钮可用，否则为不可用
            okBtn.isEnabled = false
            // Clearing the field triggers the watcher below, which keeps confirm disabled until a
            // reason is typed.
            reasonEt.setText("")
            reasonInput.visibility = View.VISIBLE
        }

        reasonEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                okBtn.isEnabled = s != null && s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        okBtn.setOnClickListener {
            val status = when {
                accessBtn.isSelected -> 1
                refuseBtn.isSelected -> {
                    // An over-long reason keeps the dialog open with a toast and skips the
                    // callback; 141 characters is rejected and 140 is accepted.
                    if (reasonEt.length() > 140) {
                        context.showToast("字符数超过了限制")
                        return@setOnClickListener
                    } else 0
                }
                else -> -1
            }
            // On approve the field is hidden, but its text is still passed, so a reason typed
            // before switching back to approve is reported.
            mOnAuditResult?.invoke(status, reasonEt.text.toString())
            dismiss()
        }
    }

    // Returns the dialog so callers can chain calls or keep a reference.
    fun show(callback: (status: Int, reason: String?) -> Unit): AuditDialog {
        mOnAuditResult = callback
        show()
        return this
    }
}
