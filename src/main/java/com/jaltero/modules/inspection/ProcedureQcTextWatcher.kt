/*
 * While a Bluetooth device is connected, each edit of the QC fields may start a delayed
 * vibrate-and-tone, and it shows the fragment's clear-all layout when any field has text and hides
 * it otherwise.
 */
package com.jaltero.modules.inspection

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.jaltero.util.BtDeviceUtils

class ProcedureQcTextWatcher(val fragment: ProcedureQcUpdateFragment) : TextWatcher {

    /**
     * Edits since the last vibration; ProcedureQcVibrateRunnable resets it to 0.
     */
    var count = 0

    override fun afterTextChanged(s: Editable?) {
        var isInputMethodToHit = false
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        val isBlueIsConnect = BtDeviceUtils.checkBlueIsConnect(defaultAdapter)

        // With no connection, neither the vibration nor the clear-all layout's visibility is
        // updated.
        if (!isBlueIsConnect) {
            return
        }
        // Only the first edit of a burst schedules the runnable, so several edits within one
        // second give a single vibration.
        if (count++ == 0) {
            Handler().postDelayed(ProcedureQcVibrateRunnable(this), 1000)
        }
        for (text: EditText in fragment.etList) {
            val contents = text.text.toString()
            if (contents.length > 0) {
                isInputMethodToHit = true
            }
        }
        if (isInputMethodToHit) {
            fragment.clearAllDataLayoutVisibility(View.VISIBLE)
        } else {
            fragment.clearAllDataLayoutVisibility(View.GONE)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
