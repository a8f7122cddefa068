/*
 * Inflates item_material5 into itself and fills its name and quantity text views. Calling setData
 * again overwrites both.
 */
package com.jaltero.modules.procedure.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.newcore.R

class ItemMaterial5(context: Context?)
    : FrameLayout(context){
    init {
        LayoutInflater.from(context).inflate(R.layout.item_material5, this)
    }

    fun setData(name: String, number: String, unit: String){
        findViewById<TextView>(R.id.simple_name_text).text = name
        // The unit is applied to the number string through formatNumberUnit rather than being
        // shown in a separate view.
        findViewById<TextView>(R.id.simple_number_text).text = number.formatNumberUnit(unit)
    }
}
