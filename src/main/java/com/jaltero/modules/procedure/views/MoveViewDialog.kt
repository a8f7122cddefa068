/*
 * Bottom-sheet dialog with two number pickers: the first lists MachineGroups by name, and the
 * second lists the values 1 to 24. setNumberData fills both pickers and resets the selections. A
 * shared change listener keeps the chosen positions in mIndex1 and mIndex2. Confirm passes the
 * first index, that group's id and the second value to the listener from setOnConfirmListener,
 * then closes the dialog. That listener is lateinit, so it must be set before confirm is tapped
 * with a non-empty group list.
 */
package com.jaltero.modules.procedure.views

import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.jaltero.modules.procedure.entities.MachineGroups
import com.jaltero.newcore.R

class MoveViewDialog : BottomSheetDialog {
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        initViews()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?)
            : super(context, cancelable, cancelListener) {
        initViews()
    }

    private var mNumber1Ids = arrayListOf<MachineGroups>()
    private var mNumber2Ids = arrayListOf<Int>()
    private lateinit var mOnConfirmListener: (index1: Int, id1: Int, id2: Int) -> Unit
    var mIndex1 = 0
    var mIndex2 = 0
    /**
     * Every constructor calls this, so the layout and click handlers exist whatever way the dialog
     * is built.
     */
    private fun initViews() {
        val view = View.inflate(context, R.layout.layout_move, null)
        setContentView(view)
        // Back press and outside taps do nothing, so the dialog closes only through the cancel or
        // confirm buttons.
        setCancelable(false)
        val cancelView = view.findViewById<TextView>(R.id.tv_cancel)
        cancelView.setOnClickListener { dismiss() }
        // One listener serves both pickers and tells them apart by view id; any picker other than
        // number_1 updates mIndex2.
        val onValueChangedListener =
            NumberPickerView.OnValueChangeListener { picker: NumberPickerView, _: Int, newVal: Int ->
                if (picker.id == R.id.number_1) {
                    mIndex1 = newVal
                } else {
                    mIndex2 = newVal
                }
            }
        findViewById<NumberPickerView>(R.id.number_1)!!.setOnValueChangedListener(onValueChangedListener)
        findViewById<NumberPickerView>(R.id.number_2)!!.setOnValueChangedListener(onValueChangedListener)
        val confirmView = view.findViewById<TextView>(R.id.tv_confirm)
        confirmView.setOnClickListener {
            // With no groups, mNumber1Ids is empty and no index passes, so confirm just dismisses
            // without calling the listener.
            if (mIndex1 in mNumber1Ids.indices) {
                // Example: mIndex1 = 2 and mIndex2 = 4 call listener(2, groups[2].id, 5), because
                // position 4 holds the value 5.
                mOnConfirmListener.invoke(mIndex1, mNumber1Ids[mIndex1].id, mNumber2Ids[mIndex2])
            }
            dismiss()
        }
    }


    fun setNumberData(mGroups: ArrayList<MachineGroups>?) {
        // 数据初始化到第一项
        mIndex1 = 0
        mIndex2 = 0

        // A null list becomes empty, which keeps the confirm-time index check meaningful.
        mNumber1Ids = mGroups ?: arrayListOf()

        // Groups whose name is null are shown as blank entries.
        val number1Data = Array(mGroups?.size ?: 0) { mGroups?.get(it)?.name ?: "" }

        val number2DataList = arrayListOf<String>()
        for (i in 1..24) {
            number2DataList.add(i.toString())
            mNumber2Ids.add(i)
        }
        val number2Data = number2DataList.toTypedArray()

        findViewById<NumberPickerView>(R.id.number_1)!!.refreshByNewDisplayedValues(number1Data)
        findViewById<NumberPickerView>(R.id.number_2)!!.refreshByNewDisplayedValues(number2Data)

    }

    fun setOnConfirmListener(listener: (index1: Int, id1: Int, id2: Int) -> Unit) {
        mOnConfirmListener = listener
    }
}
