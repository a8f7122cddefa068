/*
 * Delayed task that vibrates and plays a tone, then resets the watcher's counter so the next edit
 * schedules a new one.
 */
package com.jaltero.modules.inspection

import com.jaltero.util.BtDeviceUtils

class ProcedureQcVibrateRunnable(private val watcher: ProcedureQcTextWatcher) : Runnable {
    override fun run() {
        watcher.fragment.context?.let {
            BtDeviceUtils.vibrateAndPlayTone(it)
        }
        watcher.count = 0
    }
}
