/*
 * A ConstraintLayout that inflates pd_layout_materal_one and wraps its nb_number input together
 * with a plan-number text and a second text field. The number input is configured once at
 * construction with a fixed background colour, canZero(true) and a decimal limit taken from
 * SystemConfigHelper.lengthOfQuantity.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.procedure.R

import kotlinx.android.synthetic.main.pd_layout_materal_one.view.*

//物料列表中 样式布局1
class MaterialItemOneView(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        inflate(context, R.layout.pd_layout_materal_one, this)

        nb_number.setNumberBackground(Color.parseColor("#f7f7f7"))
        nb_number.canZero(true)
        nb_number.setDecimalLimit(SystemConfigHelper.lengthOfQuantity)
    }

    fun setHintText(text: String) {
        nb_number.setHintText(text)
    }

    // Replaces nb_number's change listener; the callback receives each new value as a Double.
    fun setChangedListener(x: (Double) -> Unit) {
        nb_number.onNumberChangeListener = x
    }

    fun setPlanNumber(planNumber: String) {
        tv_plan_num.text = planNumber
    }

    fun yuQi(x: String) {
        tv_yu_qi.text = x
    }
}
