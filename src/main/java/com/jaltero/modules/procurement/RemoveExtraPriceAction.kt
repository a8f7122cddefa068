/*
 * Callback that deletes one extra-price row. It drops the entry from the given list, removes its
 * view from the container, and recomputes the total.
 */
package com.jaltero.modules.procurement

import android.widget.LinearLayout
import com.jaltero.bean.ExtraPrice
import com.jaltero.modules.procurement.views.EditProcurementExtraPriceView
import com.jaltero.newcore.R

internal class RemoveExtraPriceAction(private val price: ExtraPrice, private val priceView: EditProcurementExtraPriceView, private val activity: ModifyProcurementActivity, private val extraPriceList: MutableList<ExtraPrice>) : () -> Unit {
    override fun invoke() {
        extraPriceList.remove(price)
        activity.findViewById<LinearLayout>(R.id.extra_price_container).removeView(priceView)
        extraPriceList.remove(price)
        // The total is recomputed last so it reflects the list after removal.
        activity.updateTotalPrice()
    }
}
