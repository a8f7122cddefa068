/*
 * Drives an OpMaterialAdapter list inside a closable panel. setData stores the task detail and
 * reopens the operation whose operateType matches. selectOperation rebuilds the rows for the
 * chosen operation. For the two WIP operations it asks the host through callbacks to load rows,
 * which arrive through setPickWipList or setReturnWips and are shown only if that operation is
 * still selected. The adapter's mSelectIds holds the ticked keys, written by the row listeners.
 * confirm filters rows by those keys, checks the quantities and passes one OperateParameter to
 * onConfirm. Every callback does nothing until the host sets it.
 */
package com.jaltero.procedure.module.view

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.OpMaterialAdapter
import com.jaltero.procedure.module.entities.AllocateGroupInfo
import com.jaltero.procedure.module.entities.AllocateParameter
import com.jaltero.procedure.module.entities.BaseMaterialInfo
import com.jaltero.procedure.module.entities.ByOrderGroupInfo
import com.jaltero.procedure.module.entities.ByOrderParameter
import com.jaltero.procedure.module.entities.MaterialItemInfo
import com.jaltero.procedure.module.entities.OpMaterialInfo
import com.jaltero.procedure.module.entities.OperateParameter
import com.jaltero.procedure.module.entities.ProcedureBean
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.entities.ProductQtyInfo
import com.jaltero.procedure.module.entities.Wip4ProcedureBean
import com.jaltero.procedure.module.entities.WipInfo
import com.jaltero.procedure.module.entities.WipParameter
import com.jaltero.procedure.module.entities.WipProcessInfo
import java.math.BigDecimal

/**
 * The material panel of a procedure task: pick or return its materials, or pick or return work in
 * process. The chosen operation decides the rows; confirm sends the ticked rows with their
 * quantities as one OperateParameter.
 */
class MaterialOpLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * confirm reads the adapter's lists, mSelectIds and isReturn directly.
     */
    private val mAdapter = OpMaterialAdapter(context)
    /**
     * Until attachActivity is called, tapping the next-procedure row does nothing.
     */
    private var mActivity: Activity? = null
    private var mData: ProcedureDetailNewBean? = null
    /**
     * An empty string means no operation is chosen. confirm then finds no type and returns.
     */
    private var mOperation = ""
    private var mAllTasks: List<ProcedureBean> = listOf()
    /**
     * The procedure picked in the dialog. It is kept across operation switches and new data, so a
     * later WIP pick asks for this procedure, not the task's own.
     */
    private var mNextProcedureId: Long? = null
    /**
     * Called with true when the procedure dialog opens and with false when it is dismissed.
     */
    private var onPopup: (Boolean) -> Unit = {}
    private var onConfirm: (OperateParameter) -> Unit = {}
    private var onReturnWipRequest: (Long?) -> Unit = {}
    private var onPickWipRequest: (String?, Long?, Long?) -> Unit = { _, _, _ -> }
    private var onSearchWips2Process: (String, Int) -> Unit = { _, _ -> }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.pd_layout_material_op, this)
        val list = findViewById<RecyclerView>(R.id.rvMaterialOp)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = mAdapter
        // The header's sub-menu selects an operation by its text, which must be one of the
        // OPERATIONS keys.
        mAdapter.onClickSubOpMenu = { selectOperation(it) }
        // The search text is always sent with 0 as its second argument.
        mAdapter.mSearchText = { onSearchWips2Process(it, 0) }
        mAdapter.mSelectWipProcess = { info, _, nameView, position -> chooseNextProcedure(info, nameView, position) }
        findViewById<Button>(R.id.btMaterialOpConfirm).setOnClickListener { confirm() }
        // Closing only hides the panel. The data, the operation and the selections stay.
        findViewById<TextView>(R.id.tvMaterialOpClose).setOnClickListener { visibility = View.GONE }
    }

    fun attachActivity(activity: Activity) {
        mActivity = activity
    }

    fun setOnPopupListener(listener: (Boolean) -> Unit) {
        onPopup = listener
    }

    fun setOnConfirm(listener: (OperateParameter) -> Unit) {
        onConfirm = listener
    }

    fun setOnReturnWipRequest(listener: (Long?) -> Unit) {
        onReturnWipRequest = listener
    }

    fun setOnPickWipRequest(listener: (String?, Long?, Long?) -> Unit) {
        onPickWipRequest = listener
    }

    fun setOnSearchWips2Process(listener: (String, Int) -> Unit) {
        onSearchWips2Process = listener
    }

    /**
     * A new detail; the panel opens again on the operation it was on (operateType of the last
     * operation, -1 for none).
     */
    fun setData(data: ProcedureDetailNewBean, operateType: Int) {
        mData = data
        // For example, operateType 5 reopens 领在制品. Both -1 and any unknown value give "", so only
        // the header is shown and confirm is disabled.
        selectOperation(OPERATIONS.entries.firstOrNull { it.value == operateType }?.key ?: "")
    }

    /** The procedures a picked WIP can go to. */
    fun setAllTasks(list: List<ProcedureBean>?) {
        // A null or empty list makes the next-procedure row fall back to text entry.
        mAllTasks = list ?: listOf()
    }

    fun setReturnWips(list: ArrayList<Wip4ProcedureBean>?) {
        // WIP results that arrive after the user has switched to another operation are dropped.
        if (mOperation == RETURN_WIP) showWips(list, false)
    }

    fun setPickWipList(list: ArrayList<Wip4ProcedureBean>?) {
        if (mOperation == PICK_WIP) showWips(list, true)
    }

    private fun header(): ArrayList<BaseMaterialInfo> = arrayListOf(OpMaterialInfo().apply {
        opMaterialText = if (mOperation.isEmpty()) "选择物料操作" else mOperation
    })

    private fun selectOperation(text: String) {
        // Before setData nothing changes, not even mOperation.
        val data = mData ?: return
        mOperation = text
        // Ticks never carry over from one operation to another.
        mAdapter.mSelectIds.clear()
        // Marks the list as a return for both return operations. confirm uses this to apply the
        // held-quantity limit.
        mAdapter.isReturn = text == RETURN || text == RETURN_WIP
        when (text) {
            PICK, RETURN -> {
                val rows = header()
                rows.add(ProductQtyInfo().apply {
                    productQty = data.productiveQty ?: BigDecimal.ZERO
                    productPlanText = data.product?.name ?: ""
                })
                val material = data.material
                val unit = data.product?.unit ?: ""
                // When material is null, or its list is empty, the whole group is skipped.
                // Otherwise one group header is added, followed by one row per item.
                if (!material?.byOrder.isNullOrEmpty()) {
                    rows.add(ByOrderGroupInfo().apply {
                        subByorder.addAll(material!!.byOrder)
                        // A null residualQty counts as 0. Residuals of 2, null and 3.5 give a
                        // group total of 5.5.
                        amountQty = material.byOrder.fold(BigDecimal.ZERO) { sum, it -> sum.add(it.residualQty ?: BigDecimal.ZERO) }
                    })
                    material!!.byOrder.forEach { rows.add(MaterialItemInfo().apply { byOrder = it; this.unit = it.unitName }) }
                }
                if (!material?.allocate.isNullOrEmpty()) {
                    rows.add(AllocateGroupInfo().apply {
                        subAllocate.addAll(material!!.allocate)
                        amountQty = material.allocate.fold(BigDecimal.ZERO) { sum, it -> sum.add(it.residualQty) }
                    })
                    // An empty unitName falls back to the product's unit.
                    material!!.allocate.forEach { rows.add(MaterialItemInfo().apply { allocate = it; this.unit = it.unitName.ifEmpty { unit } }) }
                }
                mAdapter.setData(rows)
            }
            PICK_WIP -> {
                val rows = header()
                // The row used to choose the procedure that the picked WIP goes to.
                rows.add(WipProcessInfo())
                mAdapter.setData(rows)
                // Uses the procedure chosen earlier if there is one, otherwise the task's own
                // procedure.
                onPickWipRequest(data.product?.id, mNextProcedureId ?: data.procedureId, data.workOrderProcedureTaskId)
            }
            RETURN_WIP -> {
                mAdapter.setData(header())
                onReturnWipRequest(data.workOrderProcedureTaskId)
            }
            else -> mAdapter.setData(header())
        }
        // With no operation chosen, there is nothing to confirm.
        findViewById<Button>(R.id.btMaterialOpConfirm).isEnabled = text.isNotEmpty()
    }

    private fun showWips(list: List<Wip4ProcedureBean>?, withProcess: Boolean) {
        val rows = header()
        // Reuses the existing process row, so the chosen procedure name and its edit state survive
        // a reload of the WIP rows.
        if (withProcess) rows.add(mAdapter.lists.firstOrNull { it is WipProcessInfo } ?: WipProcessInfo())
        list?.forEach { rows.add(WipInfo().apply { wip = it }) }
        mAdapter.setData(rows)
        // Rows are replaced even when the list is null or empty; the toast only tells the user.
        if (list.isNullOrEmpty()) showToast(context, "暂无在制品")
    }

    private fun chooseNextProcedure(info: WipProcessInfo, nameView: TextView, position: Int) {
        val activity = mActivity ?: return
        // With no procedures to list, the row switches to a text field and no dialog is shown.
        if (mAllTasks.isEmpty()) {
            info.showEditText = true
            mAdapter.notifyItemChanged(position)
            return
        }
        onPopup(true)
        AlertDialog.Builder(activity)
                .setItems(mAllTasks.map { it.procedureName ?: "" }.toTypedArray()) { _, which ->
                    val procedure = mAllTasks[which]
                    info.Wip2Process = procedure.procedureName ?: ""
                    nameView.text = info.Wip2Process
                    // Stored so that the next 领在制品 selection asks for this procedure.
                    mNextProcedureId = procedure.id
                    val data = mData ?: return@setItems
                    // Reloads the pickable WIP for the newly chosen procedure.
                    onPickWipRequest(data.product?.id, procedure.id, data.workOrderProcedureTaskId)
                }
                .setOnDismissListener { onPopup(false) }
                .show()
    }

    private fun confirm() {
        val data = mData ?: return
        // Without a known operation nothing is sent.
        val type = OPERATIONS[mOperation] ?: return
        val selected = mAdapter.mSelectIds
        val items = mAdapter.lists.filterIsInstance<MaterialItemInfo>()
        // Selection keys are itemCode plus "byOrder" or "allocate", for example "A1byOrder", while
        // WIP rows are keyed by itemId. These must match the keys the adapter's rows store.
        val byOrder = items.mapNotNull { it.byOrder }.filter { selected.contains(it.itemCode + "byOrder") }
        val allocate = items.mapNotNull { it.allocate }.filter { selected.contains(it.itemCode + "allocate") }
        val wips = mAdapter.lists.filterIsInstance<WipInfo>().mapNotNull { it.wip }.filter { selected.contains(it.itemId) }
        if (byOrder.isEmpty() && allocate.isEmpty() && wips.isEmpty()) {
            showToast(context, "请选择物料")
            return
        }
        // Returns may not exceed what is held.
        if (byOrder.any { it.ownEdit && it.consume > (it.residualQty?.toDouble() ?: 0.0) } && mAdapter.isReturn
                || allocate.any { it.ownEdit && it.consume > it.residualQty.toDouble() } && mAdapter.isReturn
                || wips.any { it.quaExcess || it.unQuaExcess }) {
            showToast(context, "数量超出可操作数量")
            return
        }
        // Quantities go out through BigDecimal.valueOf of the double, so 0.1 is sent as 0.1.
        onConfirm(OperateParameter(type, data.workOrderProcedureTaskId,
                byOrder.map { ByOrderParameter(it.itemId, BigDecimal.valueOf(it.consume)) },
                allocate.map { AllocateParameter(it.itemId, BigDecimal.valueOf(it.consume)) },
                wips.map {
                    // Negative WIP inputs are raised to 0: a quaInput of -1 is sent as 0.
                    WipParameter(it.itemId, it.workInProcessId, BigDecimal.valueOf(maxOf(it.quaInput, 0.0)),
                            BigDecimal.valueOf(maxOf(it.unQuaInput, 0.0)))
                }))
    }

    companion object {
        /**
         * These texts serve both as the operation labels and as the keys of OPERATIONS, so a label
         * change must keep both in step.
         */
        private const val PICK = "领料"
        private const val RETURN = "还料"
        private const val PICK_WIP = "领在制品"
        private const val RETURN_WIP = "还在制品"
        /** operateType of each operation, as the material history names them. */
        private val OPERATIONS = linkedMapOf(PICK to 2, RETURN to 3, PICK_WIP to 5, RETURN_WIP to 6)
    }
}
