/*
 * Shows an alert dialog that holds a title and a text field, with a live character count against
 * 50. The positive button passes the field's current text to the caller's callback, and the
 * negative button only dismisses. Going over 50 changes the field's background and colors the
 * count red. The text is not cut, so the callback can receive more than 50 characters.
 */
package com.jaltero.procedure.module.widgets

import android.content.Context
import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaltero.procedure.R
import kotlinx.android.synthetic.main.dialog_procedure_machine_update_status.view.*

class ProcedureMachineStatusDialog(val context: Context) {
    fun show(title: String, callback: (string: String) -> Unit) {
        val view = StatusCommitView(context)
        view.setTitle(title)
        AlertDialog.Builder(context).setTitle("提示").setView(view).setPositiveButton("确定", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The text is read when the button is clicked, not when the dialog is built.
                callback(view.getText())
            }
        }).setNegativeButton("取消", null).show()
    }

    // As an inner class it needs an outer dialog instance, which show supplies.
    inner class StatusCommitView : FrameLayout {
        constructor(context: Context) : super(context) {
            LayoutInflater.from(context).inflate(R.layout.dialog_procedure_machine_update_status, this)
            edit_text.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val count = edit_text.text.length
                    // With 53 characters the label is "53/50" and the red span covers index 0 up
                    // to the slash, that is "53".
                    if (count > 50) {
                        edit_view.setBackgroundResource(R.drawable.edit_bg_e)
                        val string = "$count/50"
                        val span = SpannableString(string)
                        val start = span.indexOf("/")
                        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_red)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        char_number.text = span
                    } else {
                        // At 50 characters or fewer, the normal background and plain count are
                        // restored.
                        edit_view.setBackgroundResource(R.drawable.edit_bg_n)
                        char_number.text = "$count/50"
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
        }

        fun getText(): String {
            // Returns the whole text with no length limit applied.
            val text = edit_text.text.toString()
            return text
        }

        fun setTitle(title: String) {
            title_text.text = title
        }
    }

}
