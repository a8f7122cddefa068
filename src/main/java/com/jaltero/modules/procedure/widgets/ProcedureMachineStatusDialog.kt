/*
 * Shows an AlertDialog whose body is a StatusCommitView with a title and a text field. Pressing
 * the positive button passes the field's current text to the callback, and the negative button
 * just closes the dialog. While the user types, the view shows a counter such as "12/50" and
 * switches the field's background. It also turns the count red once the length goes past 50. The
 * limit is only shown to the user: the text is never cut, and the callback gets the whole string.
 */
package com.jaltero.modules.procedure.widgets

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.jaltero.newcore.R

class ProcedureMachineStatusDialog(val context: Context) {
    fun show(title: String, callback: (result: String) -> Unit) {
        // A new view is built on every call, so each dialog starts with an empty field.
        val view = StatusCommitView(context)
        view.setTitle(title)
        AlertDialog.Builder(context)
                .setTitle("提示")
                .setView(view)
                .setPositiveButton("确定", { _, _ ->
                    callback.invoke(view.getText())
                })
                .setNegativeButton("取消", null)
                .show()
    }


    inner class StatusCommitView(context: Context) : FrameLayout(context) {
        init {
            LayoutInflater.from(context).inflate(R.layout.dialog_procedure_machine_update_status, this)
            // Runs after every text change, so the counter and background always match the current
            // length.
            RxTextView.afterTextChangeEvents(this.findViewById<EditText>(R.id.edit_text)).subscribe {
                val edit = this.findViewById<EditText>(R.id.edit_text)
                // Display limit only; longer input is still accepted and returned by getText.
                val maxlength = 50
                if (edit.text.length > maxlength) {
                    this.findViewById<RelativeLayout>(R.id.edit_view).setBackgroundResource(R.drawable.edit_bg_e)
                    val multipleChars = SpannableString("${edit.text.length}/$maxlength")
                    val chars = "/"
                    // For 53 characters the label is "53/50". The slash is at index 2, so the red
                    // span covers only "53".
                    val s1 = multipleChars.indexOf(chars)
                    multipleChars.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_red)),
                            0, s1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val char_number = this.findViewById<TextView>(R.id.char_number)
                    char_number.text = multipleChars
                } else {
                    // At 50 characters or fewer, the normal background and a plain counter are
                    // restored, which undoes the red state once the user deletes text.
                    this.findViewById<RelativeLayout>(R.id.edit_view).setBackgroundResource(R.drawable.edit_bg_n)
                    val char_number = this.findViewById<TextView>(R.id.char_number)
                    char_number.text = "${edit.text.length}/$maxlength"
                }
            }
        }

        fun getText(): String = this.findViewById<EditText>(R.id.edit_text).text.toString()
        fun setTitle(title: String) {
            this.findViewById<TextView>(R.id.title_text).text = title

        }
    }

}
