/*
 * Helpers that build dialogs around caller-supplied or inflated views. The create functions return
 * dialogs without showing them, and the show functions display them. The two input dialogs use
 * AlertDialog buttons. Once shown, they wait 500 ms, focus the input field and toggle the
 * keyboard, and they hide the keyboard again whenever the dialog is dismissed. Each input-field
 * lookup goes through findViewById on the inflated content view, so every step reads the same
 * field.
 */
package com.jaltero.ncui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatEditText
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.utils.ncHideKeyboard
import com.jaltero.ncui.utils.showToast
import com.jaltero.ncui.utils.toggleKeyboard

/**
 * The extension's receiver compiles to a first parameter, giving it the same JVM signature as the
 * two-argument function below; the distinct JVM name avoids that clash.
 */
@JvmName("showBottomDialogOn")
fun Context.showBottomDialog(view: View): Dialog = showBottomDialog(this, view)

fun showBottomDialog(context: Context, view: View): Dialog {
    val dialog = createBottomDialog(context, view)
    dialog.show()
    return dialog
}

/**
 * The window stretches to full width and takes the height of its content, and its gravity pins it
 * to the bottom edge, centered horizontally.
 */
fun createBottomDialog(context: Context, view: View): Dialog {
    val dialog = Dialog(context, R.style.dialog_no_frame);
    dialog.setContentView(view);
    val window = dialog.getWindow()
    val lp = window!!.attributes
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    dialog.window.setGravity(Gravity.BOTTOM or Gravity.CENTER)
    // Assigning the attributes back is what makes the window apply the new width and height.
    dialog.window!!.attributes = lp
    return dialog;
}

/**
 * The title, hint and cancelable lambdas are each invoked once while building, so later changes to
 * what they return are not seen.
 */
fun createEditDialog(context: Context, cancelable: () -> Boolean, title: () -> String,
                     hint: () -> String, onConfirm: (text: String) -> Unit,
                     onCancel: () -> Unit): AlertDialog {
    val root = View.inflate(context, R.layout.layout_edit_dialog, null)
    val tvTitle = root.findViewById<TextView>(R.id.tvTitle)
    tvTitle.text = title()
    val editDialog = root.findViewById<AppCompatEditText>(R.id.editDialog)
    editDialog.hint = hint()

    val builder = AlertDialog.Builder(context)
            .setCancelable(cancelable())
            .setView(root)

    val dialog = builder.create()
    root.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
        dialog.dismiss()
        onCancel()
    }
    // Confirm only hands the text to onConfirm and leaves the dialog open. Closing it is up to the
    // caller, whereas cancel dismisses before calling onCancel.
    root.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
        val text = root.findViewById<AppCompatEditText>(R.id.editDialog)
        onConfirm(text.text.toString())
    }
    return dialog
}

/**
 * A negative maxCounter turns the counter off. A value of 0 turns it on, but the confirm check
 * below never rejects, because it needs a positive limit.
 */
fun showMultiEditDialog(context: Context, title: String, hint: String,
                        okText: String, onOk: (text: String) -> Unit,
                        cancelText: String = "取消",
                        onCancel: (() -> Unit)? = null,
                        maxCounter: Int = -1): AlertDialog {
    val contentView = View.inflate(context, R.layout.ui_layout_multi_edit_dialog, null)
    if (maxCounter < 0) {
        contentView.findViewById<TextInputLayout>(R.id.inputLayout).isCounterEnabled = false
    } else {
        contentView.findViewById<TextInputLayout>(R.id.inputLayout).isCounterEnabled = true
        contentView.findViewById<TextInputLayout>(R.id.inputLayout).counterMaxLength = maxCounter
    }
    contentView.findViewById<TextInputEditText>(R.id.inputEdit).setHint(hint)
    // The positive button gets no listener here, so AlertDialog attaches no click action of its
    // own. The real listener is set after show(), once getButton can return the button.
    val dialog = AlertDialog.Builder(context).setTitle(title).setView(contentView)
            .setPositiveButton(okText, null)
            .setNegativeButton(cancelText, { _, _ ->
                onCancel?.invoke()
            })
            .create()
    // The dismiss listener fires for OK, cancel and back alike, so the keyboard is hidden on every
    // exit path.
    dialog.setOnDismissListener {
        ncHideKeyboard(context, contentView.findViewById(R.id.inputEdit))
    }
    dialog.show()
    // With maxCounter 10, 12 characters show the toast and keep the dialog open. With 10
    // characters, onOk receives the text and the dialog closes.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
        if (maxCounter > 0) {
            if ((contentView.findViewById<TextInputEditText>(R.id.inputEdit).text?.length ?: 0) > maxCounter) {
                showToast(context, " 超过了字符数限制，请重新输入")
                return@setOnClickListener
            }
        }
        onOk(contentView.findViewById<TextInputEditText>(R.id.inputEdit).text.toString())
        dialog.dismiss()
    }
    // Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
    // The delay lets the dialog window appear before the field takes focus.
    Handler().postDelayed({
        contentView.findViewById<TextInputEditText>(R.id.inputEdit).requestFocus()
        toggleKeyboard(context)
    }, 500)
    return dialog
}

/**
 * The OK action uses the builder's listener, so the dialog closes after onOk without any length
 * check. A null or blank title leaves the dialog untitled.
 */
fun showSimpleEditDialog(context: Context, title: String? = null, hint: String,
                         okText: String, onOk: (text: String) -> Unit,
                         cancelText: String = "取消",
                         onCancel: (() -> Unit)? = null,
                         inputType: Int = InputType.TYPE_CLASS_TEXT): AlertDialog {
    val contentView = View.inflate(context, R.layout.ui_layout_simple_edit_dialog, null)
    contentView.findViewById<TextInputEditText>(R.id.inputEdit).inputType = inputType
    contentView.findViewById<TextInputEditText>(R.id.inputEdit).setHint(hint)
    val dialog = AlertDialog.Builder(context).setView(contentView)
            .setPositiveButton(okText, { _, _ ->
                onOk(contentView.findViewById<TextInputEditText>(R.id.inputEdit).text.toString()) })
            .setNegativeButton(cancelText, { _, _ ->
                onCancel?.invoke()
            })
            .create()
    if (!title.isNullOrBlank()) {
        dialog.setTitle(title)
    }
    dialog.setOnDismissListener {
        ncHideKeyboard(context, contentView.findViewById(R.id.inputEdit))
    }
    dialog.show()
    Handler().postDelayed({
        contentView.findViewById<TextInputEditText>(R.id.inputEdit).requestFocus()
        toggleKeyboard(context)
    }, 500)
    return dialog
}
