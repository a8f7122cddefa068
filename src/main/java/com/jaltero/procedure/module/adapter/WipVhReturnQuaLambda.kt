/*
 * Stores the entered qualified return quantity on the bean and compares it with maxQua. Going over
 * the limit sets quaExcess and shows tv_tip_1; otherwise both are cleared.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.Wip4ProcedureBean

internal class WipVhReturnQuaLambda(
        private val vh: OpMaterialAdapter.WipVH,
        private val wip4ProcedureBean: Wip4ProcedureBean,
        private val maxQua: Double
) : (Double) -> Unit {
    override operator fun invoke(qty: Double) {
        wip4ProcedureBean.quaInput = qty
        // Only values strictly above the limit count as excess. Because compareTo ranks NaN above
        // every number, a NaN entry is also flagged.
        if (qty.compareTo(maxQua) == 1) {
            vh.itemView.findViewById<TextView>(R.id.tv_tip_1).visibility = View.VISIBLE
            wip4ProcedureBean.quaExcess = true
        } else {
            vh.itemView.findViewById<TextView>(R.id.tv_tip_1).visibility = View.GONE
            wip4ProcedureBean.quaExcess = false
        }
    }
}
