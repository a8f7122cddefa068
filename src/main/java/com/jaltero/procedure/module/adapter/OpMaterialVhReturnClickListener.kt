/*
 * Sends a tap on tvReturn to the view holder's clickSubOpMenu, passing that view and the fixed
 * label 还料.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R

internal class OpMaterialVhReturnClickListener(private val vh: OpMaterialAdapter.OpMaterialVH) : View.OnClickListener {
    override fun onClick(view: View?) {
        val tvReturn = vh.itemView.findViewById<TextView>(R.id.tvReturn)
        vh.clickSubOpMenu(tvReturn, "还料")
    }
}
