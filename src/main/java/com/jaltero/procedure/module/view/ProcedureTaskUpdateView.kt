/*
 * Shows a form for reporting work on a procedure task: who reported, the counted quantities, a
 * remark and an image count, all inflated from one layout into this FrameLayout. needQc and
 * enableSn only switch which rows and inputs are visible, while updateData fills them in. enableSn
 * also stores a flag that updateData reads, so call it first when serial-number entry is wanted;
 * otherwise the numeric inputs are overwritten.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.Staff
import kotlinx.android.synthetic.main.pd_procedure_task_update_view.view.*

import java.math.BigDecimal

class ProcedureTaskUpdateView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        // Passing this as the root attaches the inflated rows to this view, so the synthetic view
        // references below find them.
        LayoutInflater.from(context).inflate(R.layout.pd_procedure_task_update_view, this)
    }

    fun needQc(isQc: Boolean) {
        // True keeps only the update-count row; false hides it and shows the qualified and
        // unqualified rows instead.
        if (isQc) {
            itemUpdateNumber.visibility = View.VISIBLE
            itemQualifiedNumber.visibility = View.GONE
            itemUnqualifiedNumber.visibility = View.GONE
        } else {
            itemUpdateNumber.visibility = View.GONE
            itemQualifiedNumber.visibility = View.VISIBLE
            itemUnqualifiedNumber.visibility = View.VISIBLE
        }
    }

    private var mIsEnableSn = false
    fun enableSn(enable: Boolean) {
        mIsEnableSn = enable
        // Serial mode swaps the number input for the serial view and enables the update row;
        // turning it off reverses both.
        if (enable) {
            updateNumberView.visibility = View.GONE
            snView.visibility = View.VISIBLE
            itemUpdateNumber.isEnabled = true
        } else {
            updateNumberView.visibility = View.VISIBLE
            snView.visibility = View.GONE
            itemUpdateNumber.isEnabled = false
        }
    }

    fun updateData(staff: Staff, quantity: BigDecimal, qualified: BigDecimal, unqualified: BigDecimal, leftQuantity: BigDecimal?, remark: String, imageSize: Int) {

        updatePeopleTv.text = staff.name

        // In serial mode the hidden number inputs keep their values; otherwise all three hint
        // labels show the same leftQuantity.
        if (!mIsEnableSn) {
            updateNumberView.setNumber(quantity.toDouble())
            qualifiedNumberView.setNumber(qualified.toDouble())
            unqualifiedNumberView.setNumber(unqualified.toDouble())

            updateNumberTv.text = "可报工${leftQuantity.formatDecimal()}"
            qualifiedNumberTv.text = "可报工${leftQuantity.formatDecimal()}"
            unqualifiedNumberTv.text = "可报工${leftQuantity.formatDecimal()}"
        }

        remarkEdit.setText(remark)

        uploadImageTv.text = "$imageSize 张图片"

    }

}
