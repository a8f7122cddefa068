/*
 * A numeric-entry panel for a process step. It inflates layout_number_view_process, shows a
 * product name and a quantity field, and forwards cancel and confirm through callbacks registered
 * with setOnCancel and setConfirm. setProducedQty sets the upper limit and pre-fills the field
 * with it. Confirm rejects any entry above that limit with a toast instead of calling the confirm
 * callback. All three constructors do the same inflation and wiring, and the number of decimal
 * places follows SystemConfigHelper.lengthOfQuantity.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal

import kotlinx.android.synthetic.main.layout_number_view_process.view.*

import java.math.BigDecimal

//工序过程 数字键盘布局
class NumberDialogView : ConstraintLayout {
    private var onCancelListener: (() -> Unit)? = null
    private var onConfirmListener: ((Double) -> Unit)? = null
    /**
     * This is the upper bound checked on confirm. It stays zero until setProducedQty is called, so
     * any positive entry is rejected before then.
     */
    private var mAvailableApplyInventoryWipQty: BigDecimal = BigDecimal.ZERO   // 最多可以入库数量

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.layout_number_view_process, this)
        nm_goto_name.decimalLimit = SystemConfigHelper.lengthOfQuantity
        tv_cancel.setOnClickListener {
            onCancelListener?.invoke()
        }
        tv_confirm.setOnClickListener {
            // The double is turned into a BigDecimal and compared by value with the limit, so 2.5
            // entered against a limit of 2.50 counts as equal and is accepted, while 2.51 is
            // rejected.
            if (BigDecimal.valueOf(nm_goto_name.number) > mAvailableApplyInventoryWipQty) {
                getContext().showToast("超过最大入库数${mAvailableApplyInventoryWipQty.formatDecimal()}")
                return@setOnClickListener
            }
            onConfirmListener?.invoke(nm_goto_name.number)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.layout_number_view_process, this)
        nm_goto_name.decimalLimit = SystemConfigHelper.lengthOfQuantity
        tv_cancel.setOnClickListener {
            onCancelListener?.invoke()
        }
        tv_confirm.setOnClickListener {
            if (BigDecimal.valueOf(nm_goto_name.number) > mAvailableApplyInventoryWipQty) {
                getContext().showToast("超过最大入库数${mAvailableApplyInventoryWipQty.formatDecimal()}")
                return@setOnClickListener
            }
            onConfirmListener?.invoke(nm_goto_name.number)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.layout_number_view_process, this)
        nm_goto_name.decimalLimit = SystemConfigHelper.lengthOfQuantity
        tv_cancel.setOnClickListener {
            onCancelListener?.invoke()
        }
        tv_confirm.setOnClickListener {
            if (BigDecimal.valueOf(nm_goto_name.number) > mAvailableApplyInventoryWipQty) {
                getContext().showToast("超过最大入库数${mAvailableApplyInventoryWipQty.formatDecimal()}")
                return@setOnClickListener
            }
            onConfirmListener?.invoke(nm_goto_name.number)
        }
    }

    fun setOnCancel(onCancel: () -> Unit) {
        this.onCancelListener = onCancel
    }

    fun setConfirm(onConfirm: (Double) -> Unit) {
        this.onConfirmListener = onConfirm
    }

    /**
     * A null quantity becomes zero. The limit is also written into the field, so the field starts
     * at the limit itself, and the name goes to tv_product_name.
     */
    fun setProducedQty(availableApplyInventoryWipQty: BigDecimal?, wipName: String) {
        mAvailableApplyInventoryWipQty = availableApplyInventoryWipQty ?: BigDecimal.ZERO
        nm_goto_name.setNumber(mAvailableApplyInventoryWipQty.toDouble())
        tv_product_name.text = wipName
    }
}
