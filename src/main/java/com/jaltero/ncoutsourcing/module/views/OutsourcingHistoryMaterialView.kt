/*
 * Fills one row of the outsourcing history list for a material: the layout inflated at
 * construction supplies the text views, and setData writes the material's code, name, attributes
 * and quantity into them.
 */
package com.jaltero.ncoutsourcing.module.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.module.entities.OutsourcingHistoryMaterial
import com.jaltero.ncoutsourcing.utils.formatAttributesNew
import com.jaltero.ncoutsourcing.utils.formatDecimal
import com.jaltero.ncoutsourcing.utils.formatNumberUnit

/**
 * 外协历史记录，配件
 */
class OutsourcingHistoryMaterialView(context: Context): FrameLayout(context) {
    init {
        // Inflating into this frame once lets every later setData call find the same text views by
        // id.
        LayoutInflater.from(context).inflate(R.layout.nco_outsource_history_item2, this)
    }

    fun setData(value: OutsourcingHistoryMaterial){
        // A null item throws here, before any text is set.
        findViewById<TextView>(R.id.code_text).text = value.item!!.code

        findViewById<TextView>(R.id.material_name_text).text = value.itemName

        findViewById<TextView>(R.id.attributes_text).text = formatAttributesNew(context, value.item!!.attributes)

        // The quantity is rounded to the configured length; the item's own unit stands in when
        // there is no production unit name.
        findViewById<TextView>(R.id.material_number_text).text = formatNumberUnit(
                formatDecimal(value.quantity, SystemConfigHelper.lengthOfQuantity),
                value.productionUnitName
                        ?: value.item?.unit)
    }
}
