/*
 * Sends a tap on tvPickWip to the view holder's clickSubOpMenu, passing that view and the fixed
 * label 领在制品.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R

internal class OpMaterialVhPickWipClickListener(private val vh: OpMaterialAdapter.OpMaterialVH) : View.OnClickListener {
    override fun onClick(view: View?) {
        val tvPickWip = vh.itemView.findViewById<TextView>(R.id.tvPickWip)
        vh.clickSubOpMenu(tvPickWip, "领在制品")
    }
}
