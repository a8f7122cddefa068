/*
 * Passes a tap on a process row to the adapter's mSelectWipProcess callback. It supplies the bound
 * WipProcessInfo, the row view, its tvProcessName view and the position fixed when the listener
 * was created.
 */
package com.jaltero.procedure.module.adapter

import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.WipProcessInfo

internal class SelectProcessSelectClickListener(private val select: OpMaterialAdapter.SelectProcessSelect, private val wipProcessInfo: WipProcessInfo, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        select.adapter.mSelectWipProcess.invoke(wipProcessInfo, select.itemView, select.itemView.findViewById<TextView>(R.id.tvProcessName), position)
    }
}
