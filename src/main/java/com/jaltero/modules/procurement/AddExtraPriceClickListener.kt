/*
 * Adds a blank extra-price row on click. A new ExtraPrice with an empty name and zero prices is
 * appended to the worker's list and shown in the container. The row's close action removes both
 * the view and that same entry, then recomputes the total.
 */
package com.jaltero.modules.procurement

import android.view.View
import android.widget.LinearLayout
import com.jaltero.bean.ExtraPrice
import com.jaltero.modules.procurement.views.EditProcurementExtraPriceView
import com.jaltero.newcore.R
import java.math.BigDecimal

internal class AddExtraPriceClickListener(private val activity: ModifyProcurementActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val priceView = EditProcurementExtraPriceView(activity)
        val price = ExtraPrice()
        price.name = ""
        price.price = BigDecimal.ZERO
        price.baseCurrencyPrice = BigDecimal.ZERO
        // The entry joins the list as soon as the row appears, so an untouched row stays in the
        // list as a zero-priced entry.
        activity.mWorker.extraPriceList.add(price)
        priceView.setOnCloseListener {
            activity.findViewById<LinearLayout>(R.id.extra_price_container).removeView(priceView)
            activity.mWorker.extraPriceList.remove(price)
            activity.updateTotalPrice()
        }
        priceView.setData(price)
        activity.findViewById<LinearLayout>(R.id.extra_price_container).addView(priceView)
    }
}
