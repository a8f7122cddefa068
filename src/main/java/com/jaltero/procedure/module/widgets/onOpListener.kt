/*
 * Callbacks for an add or subtract step, each carrying a Double amount.
 */
package com.jaltero.procedure.module.widgets

interface onOpListener {
    fun onAdd(number: Double)
    fun onSub(number: Double)
}
