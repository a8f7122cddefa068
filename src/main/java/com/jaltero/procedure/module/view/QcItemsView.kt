/*
 * Shows a list of quality-check items as colored, multi-line text inside an inflated layout, with
 * a toggle button that shows or hides a container of item rows. Each setData first calls
 * recycleSubViews, then fills a header text and adds one pooled row per item, using
 * qcItemNumberTypeText to build each row's styled text. getSubView and recycleSubViews share
 * cachedSubViews and use each view's tag as an in-use flag (1 in use, 0 free), so recycling has to
 * come before rows are taken again. The three constructors repeat the same setup and the same
 * toggle handler.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.QcItem

class QcItemsView : FrameLayout {

    /**
     * Inflates the layout into this frame and starts expanded: the label gets the collapse text
     * and the button is selected, which is the same state the toggle's first branch produces.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.pd_qc_items_view, this)
        findViewById<TextView>(R.id.qualified_expand_text).text = "收缩"
        findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = true

        // The toggle looks only at the container's current visibility: GONE leads to showing it,
        // and any other value (VISIBLE or INVISIBLE) leads to hiding it. The button's selected
        // flag and label text follow whether the rows are shown.
        DelayClick(findViewById<LinearLayout>(R.id.qualified_expand_btn)).onClick {
            if (findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qualified_expand_text).text = "收缩"
                findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = true
            } else {
                findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.GONE
                findViewById<TextView>(R.id.qualified_expand_text).text = "展开"
                findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = false
            }
        }
    }

    /**
     * Same setup as the one-argument constructor, used for inflation from XML with attributes; a
     * change to the toggle has to be made in all three copies.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.pd_qc_items_view, this)
        findViewById<TextView>(R.id.qualified_expand_text).text = "收缩"
        findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = true

        DelayClick(findViewById<LinearLayout>(R.id.qualified_expand_btn)).onClick {
            if (findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qualified_expand_text).text = "收缩"
                findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = true
            } else {
                findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.GONE
                findViewById<TextView>(R.id.qualified_expand_text).text = "展开"
                findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = false
            }
        }
    }

    /**
     * Same setup again, with a default style attribute passed to the superclass.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.pd_qc_items_view, this)
        findViewById<TextView>(R.id.qualified_expand_text).text = "收缩"
        findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = true

        DelayClick(findViewById<LinearLayout>(R.id.qualified_expand_btn)).onClick {
            if (findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qualified_expand_text).text = "收缩"
                findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = true
            } else {
                findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.GONE
                findViewById<TextView>(R.id.qualified_expand_text).text = "展开"
                findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = false
            }
        }
    }


    /**
     * Reads qcItems[0] without a size check, so the list must not be empty. Item 0 goes to the
     * header and items from index 1 on become rows. Example: 3 items give a header for item 0, two
     * rows and a visible expand button; 1 item hides both the container and the button.
     */
    fun setData(qcItems: List<QcItem>){
        recycleSubViews()
        var qcItem = qcItems[0]
        findViewById<RelativeLayout>(R.id.qualified_first_failed_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.qualified_first_failed_text).text = qcItemNumberTypeText(qcItem)
        if(qcItems.size > 1){
            // Every call expands again, even if the user collapsed the list before.
            findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.qualified_expand_text).text = "收缩"
            findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = true
            (1 until qcItems.size).forEach {
                qcItem = qcItems[it]
                val qcItemView = getSubView()
                qcItemView.findViewById<TextView>(R.id.qc_item_text).text = qcItemNumberTypeText(qcItem)
                findViewById<LinearLayout>(R.id.qualified_failed_items_container).addView(qcItemView)
            }
            findViewById<LinearLayout>(R.id.qualified_expand_btn).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.qualified_expand_btn).visibility = View.GONE
        }
    }

    /**
     * The header shows the standard name cut to one line with a trailing ellipsis. Unlike the
     * other overload, every item becomes a row, index 0 included, so 2 items give two rows.
     */
    fun setData(qcItems: List<QcItem>, qcStandName: String) {
        recycleSubViews()
        findViewById<RelativeLayout>(R.id.qualified_first_failed_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.qualified_first_failed_text).text = qcStandName
        findViewById<TextView>(R.id.qualified_first_failed_text).maxLines = 1
        findViewById<TextView>(R.id.qualified_first_failed_text).ellipsize = TextUtils.TruncateAt.END
        // The other setData never touches this dash line, so it keeps the state this call left.
        findViewById<View>(R.id.qc_item_botton_dashline).visibility = View.GONE

        if (qcItems.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.VISIBLE
            qcItems.indices.forEach {
                val qcItem = qcItems[it]
                val qcItemView = getSubView()
                qcItemView.findViewById<TextView>(R.id.qc_item_text).text = qcItemNumberTypeText(qcItem)
                // Adds 8 pixels of extra spacing and a 1.5 multiplier between lines, which only
                // this overload applies.
                qcItemView.findViewById<TextView>(R.id.qc_item_text).setLineSpacing(8F, 1.5F)
                findViewById<LinearLayout>(R.id.qualified_failed_items_container).addView(qcItemView)
            }
            // The button loses its background but stays visible and clickable, so the
            // constructor's handler can still collapse and expand the rows.
            findViewById<LinearLayout>(R.id.qualified_expand_btn).setBackground(null)
            findViewById<LinearLayout>(R.id.qualified_expand_btn).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.qualified_expand_btn).isSelected = true
        } else {
            findViewById<LinearLayout>(R.id.qualified_failed_items_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.qualified_expand_btn).visibility = View.GONE
        }
        // Hidden in both branches; the toggle handler still changes its text, but the label stays
        // invisible.
        findViewById<TextView>(R.id.qualified_expand_text).visibility = View.GONE
    }

    /**
     * Builds a name segment and a requirements segment, then either a pass/fail verdict or the
     * upper, standard and lower limits with the actual result. In each labeled segment the text up
     * to and including the colon gets black1 and the value after it gets black2.
     */
    private fun qcItemNumberTypeText(qcItem: QcItem): SpannableStringBuilder {
        // The label comes first, so the first full-width colon found is always the label's, even
        // when the name contains one.
        var spannableBuilder = SpannableStringBuilder("质量特性：${qcItem.name}")
        var index = spannableBuilder.indexOf('：', 0, false) + 1// +1 为了包含 冒号
        var length = spannableBuilder.length
        spannableBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black1)), 0, index, 33)
        spannableBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black2)), index, length, 33)

        // The leading newline puts the requirements on their own line.
        val spannableBuilder2 = SpannableStringBuilder("\n检验要求：${qcItem.requirements}")
        index = spannableBuilder2.indexOf('：', 0, false) + 1
        length = spannableBuilder2.length
        spannableBuilder2.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black1)), 0, index, 33)
        spannableBuilder2.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black2)), index, length, 33)

        // With no limits and no standard value, the item is judged only by status: 1 gives the red
        // fail word, and null or any other value gives the green pass word.
        if (qcItem.maxValue == null && qcItem.minValue == null && qcItem.standardValue == null) {
            val spannableBuilder3 = SpannableStringBuilder("\n实际结果：")
            val index2 = spannableBuilder3.length
            if(qcItem.status != null && qcItem.status == 1){
                spannableBuilder3.append("不合格")
                val index3 = spannableBuilder3.length
                spannableBuilder3.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_red)), index2, index3, 33)
            }else{
                spannableBuilder3.append("合格")
                val index3 = spannableBuilder3.length
                spannableBuilder3.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_green)), index2, index3, 33)
            }
            // Colors the label part; the verdict after it already got its own color above.
            spannableBuilder3.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black1)), 0, index2, 33)
            return spannableBuilder.append(spannableBuilder2)
                    .append(spannableBuilder3)
        } else {
            // The actual result and each limit go through formatDecimal with
            // SystemConfigHelper.lengthOfQuantity, so all the numbers share one setting.
            val valurStr = qcItem.actualResult.formatDecimal(SystemConfigHelper.lengthOfQuantity)
            // The upper and standard segments end with a space, so the three limit values share
            // one line separated by spaces, and the actual result follows on a new line.
            val spannableBuilder3 = SpannableStringBuilder("\n上限：${qcItem.maxValue.formatDecimal(SystemConfigHelper.lengthOfQuantity)} ")
            index = spannableBuilder3.indexOf('：', 0, false) + 1
            length = spannableBuilder3.length
            spannableBuilder3.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black1)), 0, index, 33)
            spannableBuilder3.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black2)), index, length, 33)

            val spannableBuilder4 = SpannableStringBuilder("标准：${qcItem.standardValue.formatDecimal(SystemConfigHelper.lengthOfQuantity)} ")
            index = spannableBuilder4.indexOf('：', 0, false) + 1
            length = spannableBuilder4.length
            spannableBuilder4.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black1)), 0, index, 33)
            spannableBuilder4.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black2)), index, length, 33)

            val spannableBuilder5 = SpannableStringBuilder("下限：${qcItem.minValue.formatDecimal(SystemConfigHelper.lengthOfQuantity)}")
            index = spannableBuilder5.indexOf('：', 0, false) + 1
            length = spannableBuilder5.length
            spannableBuilder5.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black1)), 0, index, 33)
            spannableBuilder5.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black2)), index, length, 33)

            val spannableBuilder6 = SpannableStringBuilder("\n实际结果：${valurStr}")
            index = spannableBuilder6.indexOf('：', 0, false) + 1
            length = spannableBuilder6.length
            // The result segment is colored only when both limits and the actual value are
            // present; otherwise it gets no span, not even on its label. The range check includes
            // both ends: with min 5 and max 10, an actual of 10 is green and 10.5 is red.
            // standardValue plays no part in the verdict.
            if(qcItem.maxValue != null && qcItem.minValue != null && qcItem.actualResult != null) {
                spannableBuilder6.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_black1)), 0, index, 33)
                if(qcItem.actualResult!! >= qcItem.minValue!! && qcItem.actualResult!! <= qcItem.maxValue!!){
                    spannableBuilder6.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_green)), index, length, 33)
                    // Both return paths build the same text; only the color of the result value
                    // differs.
                    return spannableBuilder.append(spannableBuilder2)
                            .append(spannableBuilder3)
                            .append(spannableBuilder4)
                            .append(spannableBuilder5)
                            .append(spannableBuilder6)
                }else{
                    spannableBuilder6.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.qc_item_stand_red)), index, length, 33)
                }
            }
            return spannableBuilder.append(spannableBuilder2)
                    .append(spannableBuilder3)
                    .append(spannableBuilder4)
                    .append(spannableBuilder5)
                    .append(spannableBuilder6)
        }
    }


    /**
     * Pool of row views inflated so far; it only grows, and a view's tag marks whether it is in
     * use.
     */
    private val cachedSubViews = mutableListOf<View>()
    /**
     * Returns the first free pooled view after marking it used, or inflates a new one with no
     * parent, marks it and adds it to the pool. With no parent, the layout parameters of the row
     * layout's root are not applied.
     */
    fun getSubView(): View {
        cachedSubViews.forEach { if (it.tag == 0) {it.tag = 1; return it} }
        val view = LayoutInflater.from(context).inflate(R.layout.pd_qc_item_view, null)
        view.tag = 1
        cachedSubViews.add(view)
        return view
    }

    /**
     * Detaches every row from the container and then marks all pooled views free. Detaching first
     * matters because addView throws when a child still has a parent.
     */
    fun recycleSubViews(){
        findViewById<LinearLayout>(R.id.qualified_failed_items_container).removeAllViews()
        cachedSubViews.forEach { it.tag = 0 }
    }

}
