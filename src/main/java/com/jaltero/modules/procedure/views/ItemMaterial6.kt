/*
 * Inflates item_material6 and shows one MaterialHistoryRecord: its item code and name, the
 * confirmed quantity and, only when some is pending, the pending quantity. Each quantity is passed
 * through formatDecimal with SystemConfigHelper.lengthOfQuantity, and then through
 * formatNumberUnit with the item's unit.
 */
package com.jaltero.modules.procedure.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltero.procedure.module.entities.MaterialHistoryRecord
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.newcore.R

class ItemMaterial6(context: Context?)
    : FrameLayout(context){
    init {
        LayoutInflater.from(context).inflate(R.layout.item_material6, this)
    }

    fun setUsedMaterialItemData(item: MaterialHistoryRecord){
        findViewById<TextView>(R.id.code_text).text = item.item!!.code
        findViewById<TextView>(R.id.name_text).text = item.item!!.name
        val unit = item.item!!.unit
        // item, pendingQuantity and unit must be non-null, or the !! calls throw. A pending
        // quantity above zero shows the pending text and flag1 and hides flag2 with INVISIBLE,
        // which keeps its space. Zero or a negative value removes the pending text and flag1 with
        // GONE and shows flag2.
        if(item.pendingQuantity!!.toDouble()>0.0){
            findViewById<TextView>(R.id.pend_number_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.flag1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.flag2).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.pend_number_text).text = item.pendingQuantity.formatDecimal(
                    SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unit!!)
        }else{
            findViewById<TextView>(R.id.pend_number_text).visibility = View.GONE
            findViewById<TextView>(R.id.flag1).visibility = View.GONE
            findViewById<TextView>(R.id.flag2).visibility = View.VISIBLE
        }
        // This runs after both branches, so the confirmed quantity is set whether or not anything
        // is pending.
        findViewById<TextView>(R.id.number_text).text = item.confirmQuantity.formatDecimal(SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unit!!)
    }
}
