/*
 * Sends the field's current text to mSearchText when the keyboard's search action fires; other
 * editor actions are ignored.
 */
package com.jaltero.procedure.module.adapter

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal class SelectProcessSelectEditorActionListener(private val select: OpMaterialAdapter.SelectProcessSelect) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            select.adapter.mSearchText.invoke(v.text.toString())
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false
    }
}
