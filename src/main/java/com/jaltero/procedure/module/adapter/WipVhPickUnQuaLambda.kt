/*
 * Stores an unqualified quantity picked for one row and flags it, showing the row's second tip,
 * when it exceeds maxUnqua.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView

import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.Wip4ProcedureBean

internal class WipVhPickUnQuaLambda(private val vh: OpMaterialAdapter.WipVH, private val wip: Wip4ProcedureBean, private val maxUnqua: Double) : (Double) -> Unit {
    override fun invoke(it: Double) {
        wip.unQuaInput = it
        // Strict comparison: with maxUnqua 5.0, an input of 5.0 hides the tip and clears the flag.
        if (it > maxUnqua) {
            vh.itemView.findViewById<TextView>(R.id.tv_tip_2).visibility = View.VISIBLE
            wip.unQuaExcess = true
        } else {
            vh.itemView.findViewById<TextView>(R.id.tv_tip_2).visibility = View.GONE
            wip.unQuaExcess = false
        }
    }
}
