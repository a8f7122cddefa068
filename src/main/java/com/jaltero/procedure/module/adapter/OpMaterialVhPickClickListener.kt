/*
 * Sends a tap on tvPick to the view holder's clickSubOpMenu, passing that view and the fixed label
 * 领料.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R

internal class OpMaterialVhPickClickListener(private val vh: OpMaterialAdapter.OpMaterialVH) : View.OnClickListener {
    override fun onClick(view: View?) {
        val tvPick = vh.itemView.findViewById<TextView>(R.id.tvPick)
        vh.clickSubOpMenu(tvPick, "领料")
    }
}
