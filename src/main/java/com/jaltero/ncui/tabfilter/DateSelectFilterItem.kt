/*
 * Lets the user pick a date range, either with the start and end date buttons or by tapping one of
 * the preset tags built from the SelectDateModel given to selectDate. That model is handed by
 * reference to each tag's DateItemClickListener, and clearFilter resets it in place. confirmFilter
 * passes the current model to mObserver.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.base.NCTagTextView

class DateSelectFilterItem: FrameLayout, ChildFilterItem {
    /**
     * All three constructors inflate the same layout and wire both date buttons, so every creation
     * path gives the same view.
     */
    constructor(context: Context?) : super(context){
        LayoutInflater.from(getContext()).inflate(R.layout.ui_date_select_filter_item, this)
        findViewById<Button>(R.id.btnStartDate).setOnClickListener(StartDateClickListener(this))
        findViewById<Button>(R.id.btnEndDate).setOnClickListener(EndDateClickListener(this))
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(getContext()).inflate(R.layout.ui_date_select_filter_item, this)
        findViewById<Button>(R.id.btnStartDate).setOnClickListener(StartDateClickListener(this))
        findViewById<Button>(R.id.btnEndDate).setOnClickListener(EndDateClickListener(this))
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.ui_date_select_filter_item, this)
        findViewById<Button>(R.id.btnStartDate).setOnClickListener(StartDateClickListener(this))
        findViewById<Button>(R.id.btnEndDate).setOnClickListener(EndDateClickListener(this))
    }

    var mObserver: ((SelectDateModel) -> Unit)? = null
    var selectDate: SelectDateModel? = null
        set(value) {
            field = value
            // A blank or missing label leaves tvName as the layout set it.
            if(value?.labelName?.isBlank() == false){
                findViewById<TextView>(R.id.tvName).text = value?.labelName
                findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
            }
            // Setting a model rebuilds the preset row from scratch; a null or empty selectItems
            // leaves the row as it was.
            if(value != null && value.selectItems?.isNotEmpty() == true){
                findViewById<LinearLayout>(R.id.dateItemLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.dateItemLayout).removeAllViews()
                value.selectItems!!.forEachIndexed { index, sItem ->
                    val button = NCTagTextView(context)
                    button.text = sItem
                    button.setOnClickListener(DateItemClickListener(button, index, this, value))
                    // Every tag has weight 1 and the dp35 height, and all but the last get a dp16
                    // end margin; with three presets, the first two have a gap after them.
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, resources.getDimension(R.dimen.dp35).toInt())
                    params.weight = 1.0f
                    if(index < value.selectItems!!.size - 1){
                        params.marginEnd = resources.getDimension(R.dimen.dp16).toInt()
                    }
                    button.layoutParams = params
                    findViewById<LinearLayout>(R.id.dateItemLayout).addView(button)
                }
            }
        }
    /**
     * Remembered so the next selectItem or clearFilter can remove the highlight.
     */
    var mPrevSelectTag: View? = null

    /**
     * Moves the highlight to the tag at index and returns this for chaining; index must name a tag
     * the selectDate setter built.
     */
    fun selectItem(index: Int): DateSelectFilterItem{
        mPrevSelectTag?.isSelected = false
        val tag = findViewById<LinearLayout>(R.id.dateItemLayout).getChildAt(index)
        tag.isSelected = true
        mPrevSelectTag = tag
        return this
    }

    override fun confirmFilter() {
        // selectDate must be set before this is called.
        mObserver?.invoke(selectDate!!)
    }

    override fun getChildView(): View {
        return this
    }

    override fun haveSelected(): Boolean {
        return selectDate?.startDate != null || selectDate?.endDate != null
    }

    override fun clearFilter() {
        // Resets the shared model in place, so the tag listeners see the reset; -1 means no preset
        // is chosen.
        selectDate?.startDate = null
        selectDate?.endDate = null
        mPrevSelectTag?.isSelected = false
        selectDate?.currentSelectItem = -1
    }

    class Builder(val context: Context){
        private var dateModel: SelectDateModel? = null
        private var observer: ((SelectDateModel) -> Unit)? = null
        fun data(dateModel: SelectDateModel): Builder{
            this.dateModel = dateModel
            return this
        }

        fun subscribe(observer: (SelectDateModel) -> Unit): Builder{
            this.observer = observer
            return this
        }

        /**
         * selectDate is assigned before mObserver, so the tags exist before the item is returned.
         */
        fun build(): DateSelectFilterItem{
            val item = DateSelectFilterItem(context)
            item.selectDate = dateModel
            item.mObserver = observer
            return item
        }
    }
}
