/*
 * A bottom-sheet dialog whose NumberPickerView is filled from the ma_op_selects string array, with
 * cancel and confirm buttons. Confirm passes the picker's current text to onConfirmSelect, if set,
 * and then dismisses the dialog. Cancel only dismisses it. gotoItem moves the picker to an entry
 * by that entry's position in the same array.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.TextView

import cn.carbswang.android.numberpickerview.library.NumberPickerView

import com.jaltero.procedure.R

//还料或者领料过程 选择类型
class MaterialOpSelectDialog(context: Context) : BottomSheetDialog(context), View.OnClickListener {
    var onConfirmSelect: ((String) -> Unit)? = null
    var pickerView: NumberPickerView

    init {
        val view = View.inflate(context, R.layout.layout_material_select, null)
        setContentView(view)

        pickerView = view.findViewById(R.id.picker)
        pickerView.refreshByNewDisplayedValues(context.resources.getStringArray(R.array.ma_op_selects))
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_confirm -> {
                selectCallback()
            }
        }
    }

    private fun selectCallback() {
        // The picker is read only when a listener is set; the dialog is dismissed either way.
        onConfirmSelect?.apply {
            val v = findViewById<NumberPickerView>(R.id.picker)!!
            val selectedContent = v.contentByCurrValue
            invoke(selectedContent)
        }

        dismiss()
    }

    /**
     * Finds x in ma_op_selects and uses its index as the picker value; if x is not in the array,
     * indexOf gives -1 and that is what gets passed to the picker.
     */
    fun gotoItem(x: String) {
        val itmes = context.resources.getStringArray(R.array.ma_op_selects)

        val listArray = itmes.toMutableList()
        val index = listArray.indexOf(x)
        pickerView.value = index
    }

    fun getCurrentOpType(): Int {
        return when (findViewById<NumberPickerView>(R.id.picker)!!.contentByCurrValue) {
            "领料" -> {
                -1
            }
            "还料" -> {
                -1
            }
            "消耗物料" -> {
                -1
            }
            else -> {
                -1
            }
        }
    }

    fun showSelectDialog() {
        show()
    }
}
