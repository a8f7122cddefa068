/*
 * Stores the entered unqualified return quantity in unQuaInput and checks it against maxUnqua. The
 * result drives unQuaExcess and the separate tip tv_tip_2.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.Wip4ProcedureBean

internal class WipVhReturnUnQuaLambda(
        private val vh: OpMaterialAdapter.WipVH,
        private val wip4ProcedureBean: Wip4ProcedureBean,
        private val maxUnqua: Double
) : (Double) -> Unit {
    override operator fun invoke(qty: Double) {
        wip4ProcedureBean.unQuaInput = qty
        // The check is strict: with maxUnqua 3, an entry of 3.0 clears the flag and hides the tip,
        // while 3.1 sets both.
        if (qty.compareTo(maxUnqua) == 1) {
            vh.itemView.findViewById<TextView>(R.id.tv_tip_2).visibility = View.VISIBLE
            wip4ProcedureBean.unQuaExcess = true
        } else {
            vh.itemView.findViewById<TextView>(R.id.tv_tip_2).visibility = View.GONE
            wip4ProcedureBean.unQuaExcess = false
        }
    }
}
