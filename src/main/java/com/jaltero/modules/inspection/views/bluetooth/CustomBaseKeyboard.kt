package com.jaltero.modules.inspection.views.bluetooth

import android.content.Context
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.widget.EditText

/**
 * An on-screen keyboard that types into the input fields of etList, for screens where a Bluetooth
 * gauge or a person enters measured values. Keys a subclass does not take in handleSpecialKey are
 * typed into the field that has focus: the delete key removes one character, any other key inserts
 * its code as a character, and any other negative code (such as a "完成" key handed back) ends the
 * input by taking the focus from the field. CustomKeyboardView draws the keys through customKeyStyle.
 */
abstract class CustomBaseKeyboard(protected val context: Context, xmlLayoutResId: Int, val etList: List<EditText>)
    : Keyboard(context, xmlLayoutResId), KeyboardView.OnKeyboardActionListener {

    /**
     * The field the keys type into; the screen sets it as focus moves.
     */
    var curEditText: EditText? = null

    var customKeyStyle: CustomKeyStyle? = null

    /**
     * A key code declared as an integer resource, as the keyboard layout uses it.
     */
    fun getKeyCode(resId: Int): Int = context.resources.getInteger(resId)

    /**
     * Returns true when the key was handled here and must not be typed.
     */
    abstract fun handleSpecialKey(etCurrent: EditText?, primaryCode: Int): Boolean

    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        if (handleSpecialKey(curEditText, primaryCode)) return
        val editText = curEditText ?: return
        val editable = editText.text
        val start = editText.selectionStart.coerceAtLeast(0)
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (start > 0) editable.delete(start - 1, start)
        } else if (primaryCode < 0) {
            editText.clearFocus()
        } else {
            editable.insert(start, primaryCode.toChar().toString())
        }
    }

    override fun onPress(primaryCode: Int) {
    }

    override fun onRelease(primaryCode: Int) {
    }

    override fun onText(text: CharSequence?) {
        curEditText?.text?.insert(curEditText!!.selectionStart.coerceAtLeast(0), text)
    }

    override fun swipeLeft() {
    }

    override fun swipeRight() {
    }

    override fun swipeDown() {
    }

    override fun swipeUp() {
    }

    /**
     * How one key looks for the field being typed into; null keeps the keyboard view's default.
     */
    interface CustomKeyStyle {
        fun getKeyBackground(key: Keyboard.Key, etCur: EditText): Drawable?
        fun getKeyLabel(key: Keyboard.Key, etCur: EditText): CharSequence?
        fun getKeyTextSize(key: Keyboard.Key, etCur: EditText): Float?
        fun getKeyTextColor(key: Keyboard.Key, etCur: EditText): Int?
    }

    /**
     * Draws every key the default way.
     */
    open class SimpleCustomKeyStyle : CustomKeyStyle {
        override fun getKeyBackground(key: Keyboard.Key, etCur: EditText): Drawable? = null
        override fun getKeyLabel(key: Keyboard.Key, etCur: EditText): CharSequence? = null
        override fun getKeyTextSize(key: Keyboard.Key, etCur: EditText): Float? = null
        override fun getKeyTextColor(key: Keyboard.Key, etCur: EditText): Int? = null
    }
}
