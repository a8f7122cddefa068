package com.jaltero.inventory.manage.view

import android.content.Context
import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.jaltero.inventory.R
import com.jaltero.inventory.manage.api.apiService
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncui.utils.showToast

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.md_inventory_dialog_edit_batch.view.*

object BatchEditDialog {

    // Opens a custom batch dialog whose confirm button stays disabled and greyed until the entered
    // batch is checked against the server and reported unused; on confirm, okListener receives the
    // entered text and the field is cleared. BatchEditDialogView owns the text field and the
    // check, and showDialog registers an OnCheckResultListener that switches the button's enabled
    // state and colour.
    fun showDialog(context: Context, okListener: (text: String) -> Unit) {
        val dialogView = BatchEditDialogView(context)
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setTitle("自定义批次")
            .setPositiveButton("确定") { _, _ -> okListener(dialogView.getEditText()) }
            .setNegativeButton("取消", null)
            .show().getButton(DialogInterface.BUTTON_POSITIVE)
        // The button's own colour is kept so a passing check can restore it.
        val originTextColor = dialog.currentTextColor
        dialog.setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
        // The field starts empty, so the button starts disabled, and only the check listener
        // enables it.
        dialog.isEnabled = false
        // The positive button is only enabled once the entered batch number is confirmed to be unused
        dialogView.checkBatch(object : BatchEditDialogView.OnCheckResultListener {
            override fun onCheckResult(result: Boolean) {
                dialog.isEnabled = result
                dialog.setTextColor(
                    if (result) originTextColor
                    else ContextCompat.getColor(context, R.color.secondary_text)
                )
            }
        })

    }

    class BatchEditDialogView constructor(context: Context) : FrameLayout(context) {
        /**
         * Stays null until checkBatch is called, and until then the safe calls drop the results.
         */
        private var mListener: OnCheckResultListener? = null

        init {
            LayoutInflater.from(context)
                .inflate(R.layout.md_inventory_dialog_edit_batch, this)
            edit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (edit.text.isNotEmpty()) {
                        progress.visibility = View.VISIBLE
                        // Every edit disables confirm at once, so a result from earlier text
                        // cannot be submitted while the new check is pending.
                        mListener?.onCheckResult(false)
                        // The text is captured so the reply can be matched to the text it was sent
                        // for.
                        val batch = edit.text.toString()
                        apiService().checkBatch(edit.text.toString())
                            .compose(RxSchedulers.io_main())
                            .subscribe(object : ResponseObserver<Boolean>() {
                                override fun onSuccess(data: Boolean?) {
                                    progress.visibility = View.GONE
                                    // Replies for outdated text are ignored: after typing A1 then
                                    // A12, the A1 reply finds A12 in the field and changes
                                    // nothing.
                                    if (batch == edit.text.toString())
                                        // True means the batch already exists, so the error is
                                        // shown and the button stays disabled.
                                        if (data!!)
                                            setError("该库存批次号已存在")
                                        else {
                                            edit.error = null
                                            mListener?.onCheckResult(true)
                                        }
                                }

                                // On failure the button remains disabled from the earlier
                                // onCheckResult(false).
                                override fun onFailed(code: Int, msg: String) {
                                    progress.visibility = View.GONE
                                    showToast(context, msg)
                                }

                                override fun onSubscribe(d: Disposable) {
                                }

                            })
                    } else {
                        // Clearing the field disables confirm without any request.
                        mListener?.onCheckResult(false)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence,
                    start: Int,
                    before: Int, count: Int
                ) {
                }
            })
        }

        /**
         * Clearing the field fires afterTextChanged with empty text, which reports false to the
         * listener.
         */
        fun getEditText(): String {
            val text = edit.text.toString()
            edit.setText("")
            return text
        }

        /**
         * Only stores the listener; the checks themselves are started by the text watcher.
         */
        fun checkBatch(listener: OnCheckResultListener) {
            this.mListener = listener
        }

        fun setError(error: String) {
            edit.error = error
        }

        interface OnCheckResultListener {
            fun onCheckResult(result: Boolean)
        }
    }
}
