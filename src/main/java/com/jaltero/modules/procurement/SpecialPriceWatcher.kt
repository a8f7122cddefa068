/*
 * Recomputes the amount due whenever the special-price field changes. Only afterTextChanged does
 * any work: it parses the field's text into a BigDecimal and writes it to should_pay. When
 * multiple currencies are enabled, the helper formats the amount in the procurement's currency;
 * otherwise a fixed yuan sign is prefixed.
 */
package com.jaltero.modules.procurement

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.jaltero.helper.CurrencyHelper
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatMoney
import com.jaltero.newcore.R
import java.math.BigDecimal

internal class SpecialPriceWatcher(private val activity: ModifyProcurementActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        var price = BigDecimal.ZERO
        if (activity.findViewById<EditText>(R.id.special_price_edit).text.length > 0) {
            // Empty, unparsable, infinite or NaN text leaves the price at zero. Parsing goes
            // through Double, so "12.5" becomes 12.5.
            activity.findViewById<EditText>(R.id.special_price_edit).text.toString().toDoubleOrNull()?.takeIf { it.isFinite() }?.let { price = BigDecimal.valueOf(it) }
        }
        if (SystemConfigHelper.multiCurrency) {
            // Here should_pay is set only inside the callback the helper is given.
            CurrencyHelper.getCurrencyMoneyText(activity, activity.mWorker.procurementDetail.currency, price) {
                activity.findViewById<TextView>(R.id.should_pay).text = it
            }
        } else {
            activity.findViewById<TextView>(R.id.should_pay).text = "￥" + price.ncFormatMoney()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
