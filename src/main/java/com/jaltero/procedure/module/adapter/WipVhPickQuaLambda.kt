/*
 * Records the entered qualified pick quantity on the WIP bean. It sets quaExcess and shows
 * tv_tip_1 only while the quantity is above maxQua.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.Wip4ProcedureBean

internal class WipVhPickQuaLambda(
        private val vh: OpMaterialAdapter.WipVH,
        private val wip: Wip4ProcedureBean,
        private val maxQua: Double
) : (Double) -> Unit {
    override operator fun invoke(qty: Double) {
        wip.quaInput = qty
        // Double.compareTo yields 1 only for a larger value, so equality is allowed: with maxQua
        // 10, an entry of 10.0 hides the tip and 10.5 shows it.
        if (qty.compareTo(maxQua) == 1) {
            vh.itemView.findViewById<TextView>(R.id.tv_tip_1).visibility = View.VISIBLE
            wip.quaExcess = true
        } else {
            vh.itemView.findViewById<TextView>(R.id.tv_tip_1).visibility = View.GONE
            wip.quaExcess = false
        }
    }
}
