/*
 * Sends a tap on tvReturnWip to the view holder's clickSubOpMenu, passing that view and the fixed
 * label 还在制品.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R

internal class OpMaterialVhReturnWipClickListener(private val vh: OpMaterialAdapter.OpMaterialVH) : View.OnClickListener {
    override fun onClick(view: View?) {
        val tvReturnWip = vh.itemView.findViewById<TextView>(R.id.tvReturnWip)
        vh.clickSubOpMenu(tvReturnWip, "还在制品")
    }
}
