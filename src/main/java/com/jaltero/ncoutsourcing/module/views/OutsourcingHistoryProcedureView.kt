/*
 * Shows one row of outsourcing history by inflating a layout into this frame and filling its text
 * views from either an OutsourcingHistoryRecord or an OutsourcingHistorySet. The record overload
 * hides the sub view and shows the previous procedure, the item name and the quantity. The set
 * overload uses hasQC to choose what to show. One path shows the sub view with qualified and
 * unqualified quantities and two state tags. The other shows a single quantity state tag. Each
 * tag's background and text colour come from grouping its state code into three styles. No fields
 * are kept, so views are looked up again on each call.
 */
package com.jaltero.ncoutsourcing.module.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.module.entities.OutsourcingHistoryRecord
import com.jaltero.ncoutsourcing.module.entities.OutsourcingHistorySet
import com.jaltero.ncoutsourcing.utils.formatDecimal
import com.jaltero.ncoutsourcing.utils.formatNumberUnit

/**
 * Once construction finishes, the inflated children are attached to this frame, so either setData
 * overload can be called right away.
 */
class OutsourcingHistoryProcedureView(context: Context): FrameLayout(context) {
    init {
        // Passing this as the root attaches the layout's children to this FrameLayout, which is
        // why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.nco_outsource_history_item1, this)
    }
    fun setData(value: OutsourcingHistoryRecord) {
        // A record carries no qualified and unqualified split, so the sub view that holds those
        // figures is hidden.
        findViewById<RelativeLayout>(R.id.sub_view).visibility = View.GONE
        findViewById<TextView>(R.id.procedure_text).text = value.previousProcedureName
        // A null item leaves the name empty, and a null productionUnitName falls back to an empty
        // unit, as in the set overload.
        findViewById<TextView>(R.id.name_text).text = value.item?.name

        // The quantity and SystemConfigHelper.lengthOfQuantity go to formatDecimal, and that
        // result goes to formatNumberUnit with the unit name.
        findViewById<TextView>(R.id.number_text).text =
                formatNumberUnit(formatDecimal(value.quantity, SystemConfigHelper.lengthOfQuantity), value.productionUnitName ?: "")
    }
    fun setData(value: OutsourcingHistorySet){
        // These three colours are resolved once per call and shared by all three when blocks
        // below, matching grey, yellow and red tags.
        val text2Color: Int = ContextCompat.getColor(context, R.color.text2)
        val text3Color: Int = ContextCompat.getColor(context, R.color.text3)
        val text4Color: Int = ContextCompat.getColor(context, R.color.text4)

        // Any hasQC other than exactly 1 shows the qualified and unqualified split. A value of 1
        // shows only the single quantity tag.
        if (value.hasQC != 1) {
            findViewById<RelativeLayout>(R.id.sub_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.qualified_number_text).text =
                    formatNumberUnit(formatDecimal(value.qualified, SystemConfigHelper.lengthOfQuantity), value.productionUnitName ?: "")
            findViewById<TextView>(R.id.unqualified_number_text).text =
                    formatNumberUnit(formatDecimal(value.unqualified, SystemConfigHelper.lengthOfQuantity), value.productionUnitName ?: "")
            // This branch hides the quantity tag, and the else branch hides the sub view, so a
            // reused row never shows both.
            findViewById<TextView>(R.id.quantity_state_text).visibility = View.GONE

            findViewById<TextView>(R.id.qualified_state_text).text = value.qfdTagName
            // 0, 3 and 6 give a grey tag with text2, while 1, 2, 7 and 8 give yellow with text3.
            // Any other value, such as 4, 5, 9 or a negative, falls to red with text4. For
            // example, a qfdState of 7 gives yellow.
            when (value.qfdState) {
                0, 3, 6 -> {
                    findViewById<TextView>(R.id.qualified_state_text).setBackgroundResource(R.drawable.tag_grey_line)
                    findViewById<TextView>(R.id.qualified_state_text).setTextColor(text2Color)
                }

                1, 2, 7, 8 -> {
                    findViewById<TextView>(R.id.qualified_state_text).setBackgroundResource(R.drawable.tag_yellow_line)
                    findViewById<TextView>(R.id.qualified_state_text).setTextColor(text3Color)
                }
                else -> {
                    findViewById<TextView>(R.id.qualified_state_text).setBackgroundResource(R.drawable.tag_red_line)
                    findViewById<TextView>(R.id.qualified_state_text).setTextColor(text4Color)
                }
            }
            findViewById<TextView>(R.id.unqualified_state_text).text = value.uqfdTagName
            // This uses the same state-to-style mapping as the qualified tag and the quantity tag,
            // so a change to the grouping must be made in all three when blocks.
            when (value.uqfdState) {
                0, 3, 6 -> {
                    findViewById<TextView>(R.id.unqualified_state_text).setBackgroundResource(R.drawable.tag_grey_line)
                    findViewById<TextView>(R.id.unqualified_state_text).setTextColor(text2Color)
                }

                1, 2, 7, 8 -> {
                    findViewById<TextView>(R.id.unqualified_state_text).setBackgroundResource(R.drawable.tag_yellow_line)
                    findViewById<TextView>(R.id.unqualified_state_text).setTextColor(text3Color)
                }
                else -> {
                    findViewById<TextView>(R.id.unqualified_state_text).setBackgroundResource(R.drawable.tag_red_line)
                    findViewById<TextView>(R.id.unqualified_state_text).setTextColor(text4Color)
                }
            }
        } else {
            // The else branch hides the split figures because only the single quantity tag is
            // shown here.
            findViewById<RelativeLayout>(R.id.sub_view).visibility = View.GONE
            findViewById<TextView>(R.id.quantity_state_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.quantity_state_text).text = value.jbkTagName
            // The quantity tag is styled from jbkState with the same three-way grouping, so for
            // example 3 gives grey and 5 gives red.
            when (value.jbkState) {
                0, 3, 6 -> {
                    findViewById<TextView>(R.id.quantity_state_text).setBackgroundResource(R.drawable.tag_grey_line)
                    findViewById<TextView>(R.id.quantity_state_text).setTextColor(text2Color)
                }

                1, 2, 7, 8 -> {
                    findViewById<TextView>(R.id.quantity_state_text).setBackgroundResource(R.drawable.tag_yellow_line)
                    findViewById<TextView>(R.id.quantity_state_text).setTextColor(text3Color)
                }
                else -> {
                    findViewById<TextView>(R.id.quantity_state_text).setBackgroundResource(R.drawable.tag_red_line)
                    findViewById<TextView>(R.id.quantity_state_text).setTextColor(text4Color)
                }
            }
        }
        // These rows are set after either branch. Unlike the record overload, they use
        // procedureName and itemName rather than previousProcedureName and item?.name.
        findViewById<TextView>(R.id.procedure_text).text = value.procedureName
        findViewById<TextView>(R.id.name_text).text = value.itemName

        // The total quantity is formatted the same way as in the record overload, with an empty
        // unit when productionUnitName is null.
        findViewById<TextView>(R.id.number_text).text =
                formatNumberUnit(formatDecimal(value.quantity, SystemConfigHelper.lengthOfQuantity), value.productionUnitName ?: "")
    }

}
