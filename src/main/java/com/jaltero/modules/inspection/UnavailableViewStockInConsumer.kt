/*
 * Selects the stock-in option in the unavailable view by checking its radio and unchecking repair
 * and go-on, so only one of the three stays checked; the value received is ignored.
 */
package com.jaltero.modules.inspection

import android.widget.RadioButton

import com.jaltero.newcore.R

import io.reactivex.functions.Consumer

class UnavailableViewStockInConsumer<T>(private val view: ProcedureQcUpdateFragment.UnavailableDlg.UnavailableView) : Consumer<Any> {
    override fun accept(t: Any) {
        view.findViewById<RadioButton>(R.id.repair_radio).isChecked = false
        view.findViewById<RadioButton>(R.id.stock_in_radio).isChecked = true
        view.findViewById<RadioButton>(R.id.go_on_radio).isChecked = false
    }
}
