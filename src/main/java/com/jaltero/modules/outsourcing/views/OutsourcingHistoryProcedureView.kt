/*
 * Shows one process line of an outsourcing history, built from either a plain record or a record
 * set. The constructor inflates one shared layout. Both setData overloads write the procedure
 * name, the item name and a formatted quantity. The record overload hides the sub_view block of
 * qualified and unqualified quantities. The set overload uses hasQC to choose between that block
 * with two colored state tags and a single returned-quantity tag, and it sets the visibility of
 * both sides so a rebind does not keep the other branch's layout.
 */
package com.jaltero.modules.outsourcing.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaltero.bean.OutsourcingHistoryRecord
import com.jaltero.bean.OutsourcingHistorySet
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.newcore.R

/**
 * 外协历史记录，工艺
 */
class OutsourcingHistoryProcedureView(context: Context):FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.outsource_history_item1, this)
    }

    fun setData(value: OutsourcingHistoryRecord){
        // A plain record has no qualified and unqualified split, so the block that shows them is
        // hidden.
        findViewById<RelativeLayout>(R.id.sub_view).visibility = View.GONE

        findViewById<TextView>(R.id.procedure_text).text = value.previousProcedureName //工序名称
        // A null item leaves the name empty, and a null productionUnitName falls back to an empty
        // unit, as in the set overload.
        findViewById<TextView>(R.id.name_text).text = value.item?.name //物料名称
        // The quantity is rounded to SystemConfigHelper.lengthOfQuantity before the unit is
        // appended.
        findViewById<TextView>(R.id.number_text).text = formatNumberUnit(
                formatDecimal(value.quantity, SystemConfigHelper.lengthOfQuantity),
                value.productionUnitName ?: "") //数量
    }

    fun setData(value: OutsourcingHistorySet){
        // The three colors are fetched once and shared by all three tag blocks: text2 for grey
        // tags, text3 for yellow and text4 for red.
        val text2 = ContextCompat.getColor(context, R.color.text2)
        val text3 = ContextCompat.getColor(context, R.color.text3)
        val text4 = ContextCompat.getColor(context, R.color.text4)

        // Any hasQC other than 1 shows the split block with its qualified and unqualified tags.
        // Exactly 1 shows only the returned-quantity tag.
        if (value.hasQC != 1){
            findViewById<RelativeLayout>(R.id.sub_view).visibility = View.VISIBLE
            //合格数量
            findViewById<TextView>(R.id.qualified_number_text)
                    .text =formatNumberUnit(
                    formatDecimal(value.qualified, SystemConfigHelper.lengthOfQuantity),
                    value.productionUnitName ?: "")
            //不合格数量
            findViewById<TextView>(R.id.unqualified_number_text)
                    .text =formatNumberUnit(
                    formatDecimal(value.unqualified, SystemConfigHelper.lengthOfQuantity),
                    value.productionUnitName ?: "")

            // The single returned-quantity tag is hidden here so it does not stay visible from an
            // earlier bind that took the hasQC == 1 branch.
            findViewById<TextView>(R.id.quantity_state_text).visibility = View.GONE //交回数量状态
            //合格数量状态
            findViewById<TextView>(R.id.qualified_state_text).text = value.qfdTagName
            // State codes map to tag styles: 0, 3 and 6 give grey; 1, 2, 7 and 8 give yellow;
            // every other value, such as 4, 5 or 9, gives red.
            when(value.qfdState){
                0, 3, 6 -> {//标签是灰色
                    findViewById<TextView>(R.id.qualified_state_text).setBackgroundResource(R.drawable.tag_grey_line)
                    findViewById<TextView>(R.id.qualified_state_text).setTextColor(text2)
                }

                1, 2, 7, 8 -> {//标签是黄色
                    findViewById<TextView>(R.id.qualified_state_text).setBackgroundResource(R.drawable.tag_yellow_line)
                    findViewById<TextView>(R.id.qualified_state_text).setTextColor(text3)
                }

                else -> {//合格标签是红色
                    findViewById<TextView>(R.id.qualified_state_text).setBackgroundResource(R.drawable.tag_red_line)
                    findViewById<TextView>(R.id.qualified_state_text).setTextColor(text4)
                }
            }

            //不合格数量状态
            findViewById<TextView>(R.id.unqualified_state_text).text = value.uqfdTagName
            // This uses the same mapping as the qualified tag, applied to uqfdState. For example,
            // uqfdState 7 gives the yellow background with text3.
            when(value.uqfdState){
                0, 3, 6 -> {//不合格标签是灰色
                    findViewById<TextView>(R.id.unqualified_state_text).setBackgroundResource(R.drawable.tag_grey_line)
                    findViewById<TextView>(R.id.unqualified_state_text).setTextColor(text2)
                }

                1, 2, 7, 8 -> {//不合格标签是黄色
                    findViewById<TextView>(R.id.unqualified_state_text).setBackgroundResource(R.drawable.tag_yellow_line)
                    findViewById<TextView>(R.id.unqualified_state_text).setTextColor(text3)
                }

                else -> {//不合格标签是红色
                    findViewById<TextView>(R.id.unqualified_state_text).setBackgroundResource(R.drawable.tag_red_line)
                    findViewById<TextView>(R.id.unqualified_state_text).setTextColor(text4)
                }
            }
        }else{
            // Hides the split block and shows the single tag, undoing what the other branch may
            // have set on this view.
            findViewById<RelativeLayout>(R.id.sub_view).visibility = View.GONE
            findViewById<TextView>(R.id.quantity_state_text).visibility = View.VISIBLE

            // jbkState uses the same grey, yellow and red mapping as the two tags in the other
            // branch. For example, jbkState 6 gives a grey tag, and 5 gives a red one.
            findViewById<TextView>(R.id.quantity_state_text).text = value.jbkTagName
            //标签色
            when(value.jbkState){
                0, 3, 6 -> {//标签是灰色
                    findViewById<TextView>(R.id.quantity_state_text).setBackgroundResource(R.drawable.tag_grey_line)
                    findViewById<TextView>(R.id.quantity_state_text).setTextColor(text2)
                }

                1, 2, 7, 8 -> {//标签是黄色
                    findViewById<TextView>(R.id.quantity_state_text).setBackgroundResource(R.drawable.tag_yellow_line)
                    findViewById<TextView>(R.id.quantity_state_text).setTextColor(text3)
                }

                else -> {//标签是红色
                    findViewById<TextView>(R.id.quantity_state_text).setBackgroundResource(R.drawable.tag_red_line)
                    findViewById<TextView>(R.id.quantity_state_text).setTextColor(text4)
                }
            }
        }

        //工序名称
        findViewById<TextView>(R.id.procedure_text).text = value.procedureName
        //物料名称
        findViewById<TextView>(R.id.name_text).text = value.itemName
        //数量
        findViewById<TextView>(R.id.number_text).text = formatNumberUnit(
                formatDecimal(value.quantity, SystemConfigHelper.lengthOfQuantity),
                value.productionUnitName ?: "")
    }
}
