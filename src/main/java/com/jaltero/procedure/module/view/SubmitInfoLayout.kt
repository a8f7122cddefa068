/*
 * Collects one production report for a process step and hands it to the mSubmitConfirm callback.
 * The caller supplies product data, staff, machines and repair state through the public setters.
 * The user picks a report staff and a machine in pickers that slide in over the form, then enters
 * quantities. On confirm, a chain of checks runs, consumption per material item is recomputed from
 * the quantity and each item's bomNum, and a single TransactionReport shaped by repair, QC and QC
 * method is built. mOpenStaff and mOpenMachine hold whether each picker is open, and
 * setMainProductInfo must run before confirm or the material row is tapped, since both read
 * mProductData.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.input.NCNumberView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import com.jaltero.ncui.utils.showKeyboard
import com.jaltero.ncui.utils.ncHideKeyboard
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.FacilyLayout
import com.jaltero.procedure.module.ProcessDetailsActivity
import com.jaltero.procedure.module.entities.Allocate
import com.jaltero.procedure.module.entities.ByOrder
import com.jaltero.procedure.module.entities.ImageParam
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.entities.MaterialJson
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import com.jaltero.procedure.module.entities.RepairTaskDetail
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.entities.TransactionReport
import com.jaltero.procedure.module.entities.UpdateMaterialParame
import kotlinx.android.synthetic.main.layout_submit_info.view.*

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

/**
 * Every lateinit callback (mSubmitConfirm, mStartMaterialListener, mOnSelectStaffListener,
 * onDismissLayout) must be assigned before the action that calls it, or Kotlin throws
 * UninitializedPropertyAccessException on first use.
 */
class SubmitInfoLayout : RelativeLayout {

    /**
     * Constructor for creation from code. The two other constructors repeat this wiring line for
     * line, so a change to listeners or validation here must be copied to both or views built
     * another way will behave differently.
     */
    constructor(context: Context?) : super(context) {
        // Inflating must come first: the synthetic view properties used below look up children of
        // this layout and would not find them before the XML is attached.
        View.inflate(context, R.layout.layout_submit_info, this)
        // All three quantity inputs take their decimal places from the same config value that
        // autoMaterialExceed uses as the rounding scale, so entered values and computed
        // consumption share one precision.
        numberQua.decimalLimit = SystemConfigHelper.lengthOfQuantity
        numberUnQua.decimalLimit = SystemConfigHelper.lengthOfQuantity
        submit_number.decimalLimit = SystemConfigHelper.lengthOfQuantity

        // Tapping the material row opens the material screen through startMaterialActivity. The
        // same listener is assigned again further down; the second assignment replaces the first
        // with identical behavior.
        rlMaterialDetail.setOnClickListener {
            startMaterialActivity()
        }
        // false is the second option, manual material selection. The first option turns on
        // automatic consumption, which sends mAutoByOrder and an empty allocate list.
        radio.onSelectRadioListener = {
            when (it) {
                false -> {
                    mAutoMaterial = false
                }
                else -> {
                    mAutoMaterial = true
                }
            }
        }
        // The staff row and its arrow both toggle the staff picker; rlStaffAnimate chooses open or
        // close from mOpenStaff.
        rlStaff.setOnClickListener {
            rlStaffAnimate()
        }
        // The machine row and its arrow toggle the machine picker the same way, using
        // mOpenMachine.
        rlMatch.setOnClickListener {
            rlMachineAnimate()
        }
        ivArrowDown.setOnClickListener {
            rlStaffAnimate()
        }
        ivArrowDownMachine.setOnClickListener {
            rlMachineAnimate()
        }
        rlMaterialDetail.setOnClickListener {
            startMaterialActivity()
        }

        // Setting the text to null fires the watcher below, which hides this clear icon again.
        ivClearStaff.setOnClickListener {
            etStaff.text = null
        }
        ivClearMachine.setOnClickListener {
            etMachineName.text = null
        }

        // The clear icon is visible only while the field holds text, so an empty field never
        // offers clearing.
        etMachineName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ivClearMachine.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etStaff.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ivClearStaff.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The arrow is enabled only by a search action; any other editor action, such as done or
        // next, disables it until the next search.
        etStaff.setOnEditorActionListener { v, actionId, event ->
            ivArrowDown.isEnabled = actionId == EditorInfo.IME_ACTION_SEARCH
            // An empty query is ignored. A non-empty one reloads the full staff list into the
            // picker and preselects a staff only on an exact name match.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && etStaff.text.toString() != "") {
                mStaffs?.let {
                    submitStaffsLayout.setStaffsData(it)
                    // Matching is exact equality on the whole field, so a partial name such as the
                    // first character finds nothing and the picker gets selectId 0.
                    val id = mStaffs?.find {
                        it.staffName == etStaff.text.toString()
                    }?.staffId
                    submitStaffsLayout.selectId = id ?: 0
                }
                // The clear icon is hidden while the list is open; the watcher shows it again on
                // the next text change.
                ivClearStaff.visibility = View.GONE
                startArea3Animate()
            }
            // Returning true consumes every editor action, including the ones not handled above,
            // so the keyboard gets no default behavior from this field.
            return@setOnEditorActionListener true
        }

        // Same search flow for machines; when mMachines is still null the picker keeps its old
        // data and only the panel opens.
        etMachineName.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && etMachineName.text.toString() != "") {
                mMachines?.let {
                    facilyLayout.setMachineData(ArrayList(it))
                    val id = mMachines?.find {
                        it.name == etMachineName.text.toString()
                    }?.id
                    facilyLayout.selectId = id ?: 0
                }
                // This path opens the machine panel directly, skipping the staff check and arrow
                // rotation that selectMatch performs on a row tap.
                selectOpenMachineAnimate()
            }
            return@setOnEditorActionListener true
        }

        // Wires the quantity views; must run after inflation, like the listeners above.
        numberViews()

        DelayClick(tvCancelLayout).onClick {
            dismissLayout()
        }
        // Checks run in this order and the first failing one shows its message and stops; only
        // when all pass is a report built.
        tvConfirmLayout.setOnClickListener {

            // A product with material preparation state 0 blocks reporting in every mode, repair
            // included.
            if (!isMaterialPrepare()) {
                showToast(getContext(), "所有物料都没有备齐，不能报工")
            }else if (autoMaterialExceed()){
                showStockDialog()
            } else if (mSelectStaff == null) {
                showToast(getContext(), "请选择报工人")
            } else if (mSelectMachineId  == null) {
                showToast(getContext(), "请选择机台")
            } else if (!mRepair && submit_number.number == 0.0 && numberQua.number == 0.0 && numberUnQua.number == 0.0) {
                showToast(getContext(), "数量不能为0")
            } else {
                // A repair report carries the repair task id and no material lists, since material
                // options are hidden in repair mode.
                if (mRepair) {
                    mSubmitConfirm(
                            ProcessUpdateParams(
                                    transactionReportList = listOf(TransactionReport(
                                            staffId = mSelectStaff!!.staffId,
                                            productiveQty = BigDecimal.valueOf(submit_number.number),
                                            repairTaskIds = listOf(mRepairId.toInt()),
                                            machineId = mSelectMachineId!!.toInt(),
                                            attachments = images
                                    )
                                    )
                            )
                    )
                } else if (mProductData.needQC) {
                    // QC method other than 1: produced quantity comes from submit_number and
                    // goodsToCheck is qualified plus unqualified, e.g. 2.5 and 1.5 give 4.0. In
                    // all non-repair branches auto mode sends mAutoByOrder with no allocations,
                    // and manual mode sends the caller's selected lists.
                    if (mProductData.qcMethodType != 1) {
                        mSubmitConfirm(
                                ProcessUpdateParams(
                                        transactionReportList = listOf(
                                                TransactionReport(
                                                        staffId = mSelectStaff!!.staffId,
                                                        productiveQty = BigDecimal.valueOf(
                                                                submit_number.number
                                                        ),
                                                        goodsToCheck = BigDecimal.valueOf(
                                                                numberQua.number
                                                        ).plus(BigDecimal.valueOf(numberUnQua.number)),
                                                        machineId = mSelectMachineId!!.toInt(),
                                                        materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                        allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                        attachments = images
                                                )
                                        )
                                )
                        )
                    } else {
                        // QC method 1: the fixed head quantity from product data is reported, the
                        // same value shown read-only in tvHeadQty, and no goodsToCheck is sent.
                        mSubmitConfirm(
                                ProcessUpdateParams(
                                        transactionReportList = listOf(
                                                TransactionReport(
                                                        staffId = mSelectStaff!!.staffId,
                                                        productiveQty = mProductData.headProductionQCQty,
                                                        machineId = mSelectMachineId!!.toInt(),
                                                        materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                        allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                        attachments = images
                                                )
                                        )
                                )
                        )
                    }
                } else {
                    // Without QC, the produced quantity is the sum of all three views, e.g. 0, 95
                    // qualified and 5 unqualified give 100.
                    mSubmitConfirm(
                            ProcessUpdateParams(
                                    transactionReportList = listOf(
                                            TransactionReport(
                                                    staffId = mSelectStaff!!.staffId,
                                                    productiveQty = submit_number.number.toBigDecimal().plus(
                                                            numberQua.number.toBigDecimal()).plus(
                                                            numberUnQua.number.toBigDecimal()),
                                                    machineId = mSelectMachineId!!.toInt(),
                                                    materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                    allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                    attachments = images
                                            )
                                    )
                            )
                    )
                }
            }
        }
    }

    /**
     * Constructor used when the view is inflated from XML; its body matches the first constructor
     * and must be kept in step with it.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_submit_info, this)
        numberQua.decimalLimit = SystemConfigHelper.lengthOfQuantity
        numberUnQua.decimalLimit = SystemConfigHelper.lengthOfQuantity
        submit_number.decimalLimit = SystemConfigHelper.lengthOfQuantity
        rlMaterialDetail.setOnClickListener {
            startMaterialActivity()
        }
        radio.onSelectRadioListener = {
            when (it) {
                false -> {
                    mAutoMaterial = false
                }
                else -> {
                    mAutoMaterial = true
                }
            }
        }
        rlStaff.setOnClickListener {
            rlStaffAnimate()
        }
        rlMatch.setOnClickListener {
            rlMachineAnimate()
        }
        ivArrowDown.setOnClickListener {
            rlStaffAnimate()
        }
        ivArrowDownMachine.setOnClickListener {
            rlMachineAnimate()
        }
        rlMaterialDetail.setOnClickListener {
            startMaterialActivity()
        }

        ivClearStaff.setOnClickListener {
            etStaff.text = null
        }
        ivClearMachine.setOnClickListener {
            etMachineName.text = null
        }

        etMachineName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ivClearMachine.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etStaff.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ivClearStaff.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etStaff.setOnEditorActionListener { v, actionId, event ->
            ivArrowDown.isEnabled = actionId == EditorInfo.IME_ACTION_SEARCH
            if (actionId == EditorInfo.IME_ACTION_SEARCH && etStaff.text.toString() != "") {
                mStaffs?.let {
                    submitStaffsLayout.setStaffsData(it)
                    val id = mStaffs?.find {
                        it.staffName == etStaff.text.toString()
                    }?.staffId
                    submitStaffsLayout.selectId = id ?: 0
                }

                ivClearStaff.visibility = View.GONE
                startArea3Animate()
            }
            return@setOnEditorActionListener true
        }

        etMachineName.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && etMachineName.text.toString() != "") {
                mMachines?.let {
                    facilyLayout.setMachineData(ArrayList(it))
                    val id = mMachines?.find {
                        it.name == etMachineName.text.toString()
                    }?.id
                    facilyLayout.selectId = id ?: 0
                }
                selectOpenMachineAnimate()
            }
            return@setOnEditorActionListener true
        }

        numberViews()

        DelayClick(tvCancelLayout).onClick {
            dismissLayout()
        }
        tvConfirmLayout.setOnClickListener {

            if (!isMaterialPrepare()) {
                showToast(getContext(), "所有物料都没有备齐，不能报工")
            }else if (autoMaterialExceed()){
                showStockDialog()
            }else if (mSelectStaff == null) {
                showToast(getContext(), "请选择报工人")
            } else if (mSelectMachineId == null) {
                showToast(getContext(), "请选择机台")
            } else if (!mRepair && submit_number.number == 0.0 && numberQua.number == 0.0 && numberUnQua.number == 0.0) {
                showToast(getContext(), "数量不能为0")
            } else {
                if (mRepair) {
                    mSubmitConfirm(
                            ProcessUpdateParams(
                                    transactionReportList = listOf(TransactionReport(
                                            staffId = mSelectStaff!!.staffId,
                                            productiveQty = BigDecimal.valueOf(submit_number.number),
                                            repairTaskIds = listOf(mRepairId.toInt()),
                                            machineId = mSelectMachineId!!.toInt(),
                                            attachments = images
                                    )
                                    )
                            )
                    )
                } else if (mProductData.needQC) {
                    if (mProductData.qcMethodType != 1) {
                        mSubmitConfirm(
                                ProcessUpdateParams(
                                        transactionReportList = listOf(
                                                TransactionReport(
                                                        staffId = mSelectStaff!!.staffId,
                                                        productiveQty = BigDecimal.valueOf(
                                                                submit_number.number
                                                        ),
                                                        goodsToCheck = BigDecimal.valueOf(
                                                                numberQua.number
                                                        ).plus(BigDecimal.valueOf(numberUnQua.number)),
                                                        machineId = mSelectMachineId!!.toInt(),
                                                        materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                        allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                        attachments = images
                                                )
                                        )
                                )
                        )
                    } else {
                        mSubmitConfirm(
                                ProcessUpdateParams(
                                        transactionReportList = listOf(
                                                TransactionReport(
                                                        staffId = mSelectStaff!!.staffId,
                                                        productiveQty = mProductData.headProductionQCQty,
                                                        machineId = mSelectMachineId!!.toInt(),
                                                        materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                        allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                        attachments = images
                                                )
                                        )
                                )
                        )
                    }
                } else {
                    mSubmitConfirm(
                            ProcessUpdateParams(
                                    transactionReportList = listOf(
                                            TransactionReport(
                                                    staffId = mSelectStaff!!.staffId,
                                                    productiveQty = submit_number.number.toBigDecimal().plus(
                                                            numberQua.number.toBigDecimal()).plus(
                                                            numberUnQua.number.toBigDecimal()),
                                                    machineId = mSelectMachineId!!.toInt(),
                                                    materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                    allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                    attachments = images
                                            )
                                    )
                            )
                    )
                }
            }
        }
    }

    /**
     * Constructor with a default style attribute; same wiring as the first constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_submit_info, this)
        numberQua.decimalLimit = SystemConfigHelper.lengthOfQuantity
        numberUnQua.decimalLimit = SystemConfigHelper.lengthOfQuantity
        submit_number.decimalLimit = SystemConfigHelper.lengthOfQuantity
        rlMaterialDetail.setOnClickListener {
            startMaterialActivity()
        }
        radio.onSelectRadioListener = {
            when (it) {
                false -> {
                    mAutoMaterial = false
                }
                else -> {
                    mAutoMaterial = true
                }
            }
        }
        rlStaff.setOnClickListener {
            rlStaffAnimate()
        }
        rlMatch.setOnClickListener {
            rlMachineAnimate()
        }
        ivArrowDown.setOnClickListener {
            rlStaffAnimate()
        }
        ivArrowDownMachine.setOnClickListener {
            rlMachineAnimate()
        }
        rlMaterialDetail.setOnClickListener {
            startMaterialActivity()
        }

        ivClearStaff.setOnClickListener {
            etStaff.text = null
        }
        ivClearMachine.setOnClickListener {
            etMachineName.text = null
        }

        etMachineName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ivClearMachine.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etStaff.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ivClearStaff.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etStaff.setOnEditorActionListener { v, actionId, event ->
            ivArrowDown.isEnabled = actionId == EditorInfo.IME_ACTION_SEARCH
            if (actionId == EditorInfo.IME_ACTION_SEARCH && etStaff.text.toString() != "") {
                mStaffs?.let {
                    submitStaffsLayout.setStaffsData(it)
                    val id = mStaffs?.find {
                        it.staffName == etStaff.text.toString()
                    }?.staffId
                    submitStaffsLayout.selectId = id ?: 0
                }

                ivClearStaff.visibility = View.GONE
                startArea3Animate()
            }
            return@setOnEditorActionListener true
        }

        etMachineName.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && etMachineName.text.toString() != "") {
                mMachines?.let {
                    facilyLayout.setMachineData(ArrayList(it))
                    val id = mMachines?.find {
                        it.name == etMachineName.text.toString()
                    }?.id
                    facilyLayout.selectId = id ?: 0
                }
                selectOpenMachineAnimate()
            }
            return@setOnEditorActionListener true
        }


        numberViews()

        DelayClick(tvCancelLayout).onClick {
            dismissLayout()
        }
        tvConfirmLayout.setOnClickListener {

            if (!isMaterialPrepare()) {
                showToast(getContext(), "所有物料都没有备齐，不能报工")
            }else if (autoMaterialExceed()){
                showStockDialog()
            } else if (mSelectStaff == null) {
                showToast(getContext(), "请选择报工人")
            } else if (mSelectMachineId == null) {
                showToast(getContext(), "请选择机台")
            } else if (!mRepair && submit_number.number == 0.0 && numberQua.number == 0.0 && numberUnQua.number == 0.0) {
                showToast(getContext(), "数量不能为0")
            } else {
                if (mRepair) {
                    mSubmitConfirm(
                            ProcessUpdateParams(
                                    transactionReportList = listOf(TransactionReport(
                                            staffId = mSelectStaff!!.staffId,
                                            productiveQty = BigDecimal.valueOf(submit_number.number),
                                            repairTaskIds = listOf(mRepairId.toInt()),
                                            machineId = mSelectMachineId!!.toInt(),
                                            attachments = images
                                    )
                                    )
                            )
                    )
                } else if (mProductData.needQC) {
                    if (mProductData.qcMethodType != 1) {
                        mSubmitConfirm(
                                ProcessUpdateParams(
                                        transactionReportList = listOf(
                                                TransactionReport(
                                                        staffId = mSelectStaff!!.staffId,
                                                        productiveQty = BigDecimal.valueOf(
                                                                submit_number.number
                                                        ),
                                                        goodsToCheck = BigDecimal.valueOf(
                                                                numberQua.number
                                                        ).plus(BigDecimal.valueOf(numberUnQua.number)),
                                                        machineId = mSelectMachineId!!.toInt(),
                                                        materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                        allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                        attachments = images
                                                )
                                        )
                                )
                        )
                    } else {
                        mSubmitConfirm(
                                ProcessUpdateParams(
                                        transactionReportList = listOf(
                                                TransactionReport(
                                                        staffId = mSelectStaff!!.staffId,
                                                        productiveQty = mProductData.headProductionQCQty,
                                                        machineId = mSelectMachineId!!.toInt(),
                                                        materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                        allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                        attachments = images
                                                )
                                        )
                                )
                        )
                    }
                } else {
                    mSubmitConfirm(
                            ProcessUpdateParams(
                                    transactionReportList = listOf(
                                            TransactionReport(
                                                    staffId = mSelectStaff!!.staffId,
                                                    productiveQty = submit_number.number.toBigDecimal().plus(
                                                            numberQua.number.toBigDecimal()).plus(
                                                            numberUnQua.number.toBigDecimal()),
                                                    machineId = mSelectMachineId!!.toInt(),
                                                    materialConsumedList = if (mAutoMaterial) mAutoByOrder else mSelectByOrder,
                                                    allocateConsumedList = if (mAutoMaterial) listOf() else mSelectAllocate,
                                                    attachments = images

                                            )
                                    )
                            )
                            )
                }
            }
        }
    }

    /**
     * Delegates to updateCommentPhone, the attachment section in the inflated layout.
     */
    fun resetSelectPhone() {
        updateCommentPhone.reset()
    }

    /**
     * Allocations chosen on the material screen by the caller; sent only when manual material mode
     * is active.
     */
    var  mSelectAllocate = arrayListOf<UpdateMaterialParame>()

    /**
     * Starts in automatic consumption; only the radio listener changes it.
     */
    private var  mAutoMaterial:Boolean = true

    /**
     * Per-order material selections from the caller; sent instead of mAutoByOrder in manual mode.
     */
    var  mSelectByOrder = arrayListOf<UpdateMaterialParame>()

    lateinit var mOnClickMaterialDetail: () -> Unit

    /**
     * Receives the QC method, head QC quantity, an always-null third argument, needQC, the three
     * entered quantities, unit, base ratio, the reset flag and mSelectIds when the material row is
     * tapped.
     */
    lateinit var mStartMaterialListener: (qcType: Int?, headProductionQCQty: Double?, headUnProductionQCQty: String?,
                                 needQC: Boolean?, productiveQty: Double?, goodsToCheck: Double?, unQuality: Double?, unit: String?, ratio: Double, reset:Boolean, materialList:ArrayList<String>) -> Unit

    /**
     * While true, the material screen is seeded from the product's own material data; any quantity
     * change sets it back to true through setReset.
     */
    var mReset = true
    /**
     * Assigned anew on each showStockDialog call; nothing reads it before the first call.
     */
    private lateinit var stockDialog: AlertDialog

    var  mAllocate : ArrayList<Allocate>? = null
    var  mByOrder : ArrayList<ByOrder>? = null
    /**
     * Material JSON handed back by the caller; used to seed the material screen only while mReset
     * is false.
     */
    var  materialXJson : String? = null
    /**
     * Publishes the seed JSON through the shared MaterialJson holder before invoking the listener,
     * so the opened screen can read it.
     */
    private fun  startMaterialActivity(){
        if(mReset){
            // Serializes the product's material data with Gson, discarding any earlier edits kept
            // in materialXJson.
            MaterialJson.materialJson = Gson().toJson(mProductData.material)
        }else{
            MaterialJson.materialJson = materialXJson ?: ""
        }
        // A missing unitToBaseRatio falls back to 1.0, the same default autoMaterialExceed uses,
        // so both sides scale quantities alike.
        mStartMaterialListener(mProductData.qcMethodType, mProductData.headProductionQCQty?.toDouble(),
                null, mProductData.needQC, submit_number.number, numberQua.number, numberUnQua.number, mProductData.product?.unit,
                mProductData.product?.unitToBaseRatio?.toDouble()?: 1.0, mReset, mSelectIds)
    }

    lateinit var mOnSelectStaffListener:(Staff) -> Unit
    /**
     * Ids passed through to the material screen on each open.
     */
    var  mSelectIds = arrayListOf<String>()
    /**
     * Called once per successful confirm with a report list holding exactly one TransactionReport.
     */
    lateinit var mSubmitConfirm: (data: ProcessUpdateParams) -> Unit

    /**
     * Delegates to the attachment section in the layout.
     */
    fun  openSelector(){
        updateCommentPhone.openSelector()
    }

     /**
      * Forces the next material screen open to start again from the product's material data.
      */
     fun setReset() {
        mReset = true
    }

    /**
     * Builds a fresh dialog each time; its only button dismisses it and the report is not sent.
     */
    private fun showStockDialog() {
        stockDialog = AlertDialog.Builder(context).setTitle("未备料不允许报工").setPositiveButton(
            "确定"
        ){
            dialog, _ ->
            dialog.dismiss()
        }.create()
        stockDialog.show()
    }

    /**
     * Only state 0 counts as not prepared; any other value lets the confirm checks continue.
     */
    private fun isMaterialPrepare() =
        mProductData.materialPreparationState != 0

    /**
     * Computes how much of each order material the current report would consume and returns true
     * if any item needs more than its residualQty.
     */
    private fun autoMaterialExceed(): Boolean {
        // Cleared first so repeated confirm taps replace the list instead of appending to it.
        mAutoByOrder.clear()
        var length:BigDecimal?
        if (mProductData.qcMethodType == 1){
            length = mProductData.headProductionQCQty
        }else {
            length = if (mProductData.needQC) BigDecimal.valueOf(submit_number.number) else BigDecimal.valueOf(numberQua.number).plus(BigDecimal.valueOf(numberUnQua.number))
        }
        var isExceed = false
        // With no material data or no byOrder list, nothing is computed, mAutoByOrder stays empty
        // and the result is false.
        mProductData.material?.byOrder?.forEach {
            val ex =  length ?:BigDecimal.ZERO
            // Example: quantity 3, ratio 1, bomNum 0.333 and 2 decimal places give 0.999, rounded
            // HALF_UP to 1.00 and stripped to 1; with residualQty 0.9 this item exceeds.
            val x  = ex.multiply(mProductData.product?.unitToBaseRatio?:BigDecimal.ONE)
                    .multiply(BigDecimal.valueOf(it.bomNum))
                    .setScale(SystemConfigHelper.lengthOfQuantity, RoundingMode.HALF_UP)
                    .stripTrailingZeros()
            // compareTo returns 1 only for strictly greater, so consuming exactly the residual
            // amount is allowed. The loop keeps going after the first excess so every item still
            // gets an entry.
            if(x.compareTo(it.residualQty) == 1 && !isExceed){
                isExceed = true
            }
            // Every item is recorded, exceeding or not, so the list lines up with byOrder one to
            // one.
            mAutoByOrder.add(UpdateMaterialParame(it.itemId,x))
        }
        return isExceed
    }

     /**
      * Toggles the machine panel: closes it when open, otherwise runs the staff check and opening
      * sequence in selectMatch.
      */
     private fun  rlMachineAnimate(){
        if(mOpenMachine){
            afterSelectMachineAnimation()
        }else{
            selectMatch()
        }
    }

     /**
      * Toggles the staff panel the same way from mOpenStaff.
      */
     private fun  rlStaffAnimate(){
         if(mOpenStaff){
             afterSelectStafferAnimation()
         }else{
             selectStaff()
         }
     }

    /**
     * Repair mode hands dismissal to the caller's onDismissLayout; otherwise the view attaches its
     * exit animation and hides itself.
     */
    private fun dismissLayout() {
        if (mRepair){
            onDismissLayout()
        }else {
            val animation =
                    AnimationUtils.loadAnimation(context, R.anim.submit_layout_out)
            animation.duration = 300
            this.animation = animation
            this.visibility = View.GONE
        }
    }

    /**
     * 选择了机台
     * */
     private fun  selectMatch(){
         // The machine panel only opens once a staff exists. After setMainProductInfo,
         // mSelectStaff holds at least the current user entry, so this blocks only before that
         // call.
         if(mSelectStaff == null){
             showToast(context, "请先选择报工人")
             return
         }
         // The arrow turns for 100 ms first; the panel and area2 animations start only when the
         // turn ends.
         ViewCompat.animate(ivArrowDownMachine).rotation(180f).setDuration(100).withEndAction {
             selectOpenMachineAnimate()
             area2OpenAnimate()
         } .start()
    }

    /**
     * Marks the machine panel open before animating, so a second tap during the animation is
     * treated as a close.
     */
    private fun selectOpenMachineAnimate(){
        mOpenMachine = true
        // Shifting llArea3 up by rlMatch.top brings the machine row to the top of this layout,
        // making room for the list below it.
        ViewCompat.animate(llArea3).translationY(-rlMatch.top.toFloat()).setDuration(300).withEndAction {
            //展开maChine
            llMachineName.visibility = View.VISIBLE
            tvMachineName.visibility = View.GONE
            // The machines of the chosen staff are listed below the name; a tap picks one.
            mMachines?.let { facilyLayout.setMachineData(ArrayList(it)) }
            // The selection listener is set on every open; a pick stores the id the confirm check
            // needs, shows the name and closes the panel.
            facilyLayout.setSelectMachineListener {
                mSelectMachineId = it.id
                tvMachineName.text = it.name
                afterSelectMachineAnimation()
            }
            // The parent check keeps the picker from being added twice, which ViewGroup rejects.
            // Index 2 places it among the existing children at that position.
            if (facilyLayout.parent == null) addView(facilyLayout, 2)
            etMachineName.requestFocus()
            showKeyboard(context, etMachineName)
        }.start()
    }

     /**
      * Marks the staff panel open, turns the arrow, then slides llArea3 up and area2 out together.
      */
     private fun  selectStaff(){
        mOpenStaff = true
         ViewCompat.animate(ivArrowDown).setDuration(100).rotation(180f).withEndAction{
        startArea3Animate()
         area2OpenAnimate()
         }.start()
    }

    /**
     * Shared by the row tap and the search action: slides the staff row to the top, hides the
     * machine row during the move and attaches the staff list at the end.
     */
    private fun startArea3Animate() {
        ViewCompat.animate(llArea3).translationY(-rlStaff.top.toFloat()).setDuration(300).withStartAction {
            rlMatch.visibility = View.GONE
        }.withEndAction {
            if (submitStaffsLayout.parent == null) addView(submitStaffsLayout, 2)

            // A pick copies the name into the collapsed row and the search field, closes the
            // panel, stores the staff and only then notifies mOnSelectStaffListener.
            submitStaffsLayout.setSelectStaffListener {
                val name = it.staffName
                tvName.text = name
                // The first character of the name fills the round initial badge.
                tvXin.text = name?.substring(0, 1)
                rlStaffName.visibility = View.VISIBLE
                llStaff.visibility = View.GONE
                ivArrowDown.isEnabled = true
                etStaff.setText(it.staffName)
                afterSelectStafferAnimation()
                mSelectStaff = it
                mOnSelectStaffListener(it)
            }
            // Replaces the constructor's clear listener; both empty the search field.
            ivClearStaff.setOnClickListener {
                etStaff.setText("")
            }
        }.start()
    }

     /**
      * The call inside resolves to the imported two-argument helper, not this method, because this
      * one takes no arguments.
      */
     private fun  showKeyboard(){
        etStaff.requestFocus()
        showKeyboard(context, etStaff)
    }

     /**
      * Closes the machine panel: state and views first, then the arrow turns back and llArea3
      * returns to its resting place.
      */
     private fun  afterSelectMachineAnimation(){
        mOpenMachine = false
        // removeView does nothing if the picker was never attached, e.g. when the panel closes
        // before its opening animation ended.
        removeView(facilyLayout)
        llMachineName.visibility = View.GONE
        ncHideKeyboard(context , etMachineName)
        tvMachineName.visibility = View.VISIBLE
        ViewCompat.animate(ivArrowDownMachine).setDuration(100).rotation(0f).withEndAction{
            // llArea3 returns after a 300 ms delay over 300 ms, matching the delay used in
            // area2CloseAnimate so both areas move back together.
            ViewCompat.animate(llArea3).translationY(0f).setStartDelay(300).setDuration(300).withStartAction {
                // The bottom bar and machine row are shown 300 ms after the slide starts instead
                // of at once.
                llBottom.postDelayed({
                    llBottom.visibility = View.VISIBLE
                    rlMatch.visibility = View.VISIBLE
                }, 300)
            }.withEndAction {
                area2CloseAnimate()
            }.start()
        }.start()
    }

     /**
      * Closes the staff panel: shows the collapsed name row, hides the keyboard, turns the arrow
      * back, then returns llArea3 and area2.
      */
     private fun  afterSelectStafferAnimation(){
        mOpenStaff = false
        rlStaffName.visibility = View.VISIBLE
        llStaff.visibility = View.GONE
        ncHideKeyboard(context , etStaff)
        ViewCompat.animate(ivArrowDown).rotation(0f).setDuration(100).withEndAction {
            closeArea3Animate()
        area2CloseAnimate()
        }.start()

    }

    /**
     * The fade-out is attached and the list removed at once; llArea3 moves back after a 300 ms
     * delay.
     */
    private fun closeArea3Animate() {
        val animation = AnimationUtils.loadAnimation(context,android.R.anim.fade_out)
        animation.duration = 300
        submitStaffsLayout.animation = animation
        removeView(submitStaffsLayout)

        ViewCompat.animate(llArea3).translationY(0f).setStartDelay(300).setDuration(300).withEndAction{
            // The machine row hidden by startArea3Animate comes back only once llArea3 has
            // returned.
            llBottom.visibility = View.VISIBLE
            rlMatch.visibility = View.VISIBLE
        }.start()
    }

    /**
     * Moves area2 down by its full measured height so it leaves the view, then hides it.
     */
    private fun area2OpenAnimate(){
        ViewCompat.animate(ffArea2).translationY(ffArea2.measuredHeight.toFloat()).setDuration(300).withEndAction {
            ffArea2.visibility = View.GONE
        }.start()
    }

    /**
     * Made visible before moving so the 300 ms slide back can be seen.
     */
    private fun area2CloseAnimate(){
        ffArea2.visibility = View.VISIBLE
        ViewCompat.animate(ffArea2).translationY(0f).setStartDelay(300).setDuration(300).start()
    }

    // 高度减去状态栏高度
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the size shrinks and the mode is kept, e.g. an AT_MOST spec of 1920 with a 72 px
        // status bar becomes AT_MOST 1848.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getStatBar3(),
                        MeasureSpec.getMode(heightMeasureSpec)))
    }

    /**
     * Looks the platform dimension up by name; getIdentifier returns 0 when it does not exist, and
     * then nothing is subtracted.
     */
    private fun getStatBar3(): Int {
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
    }

    /**
     * True from the start of opening the machine panel until afterSelectMachineAnimation runs;
     * rlMachineAnimate reads it.
     */
    private var mOpenMachine = false

    /**
     * Same open flag for the staff panel, set in selectStaff and cleared in
     * afterSelectStafferAnimation.
     */
    private var mOpenStaff = false


    /**
     * Null until setMatchineData is called; the picker is then filled from it on each open or
     * search.
     */
    private var  mMachines:ArrayList<MachineItem>? = null

    private var mStaffs: List<Staff> = ArrayList()

    /**
     * Set by setStaffName and by a pick in the staff list; the confirm check and selectMatch read
     * it.
     */
    private var mSelectStaff: Staff? = null

    /**
     * Set only by the machine picker's selection listener.
     */
    private var  mSelectMachineId:Long? = null

    /**
     * Any change in one of the three quantities resets the material seed, and raising qualified or
     * unqualified keeps their sum within the product's productiveQty.
     */
    private fun numberViews() {

        submit_number.onChangeListener = {
            setReset()
        }
        numberQua.onChangeListener = {
            setReset()
        }
        numberQua.setNumberChangedListener(object : NCNumberView.NumberChangedListener {
            override fun onNumberChanged(ncNumberView: NCNumberView, number: Double) {

            }

            // Example: productiveQty 100 and unqualified 30; raising qualified to 80 gives 110,
            // above 100, so unqualified becomes 100 minus 80, which is 20.
            override fun onAddChanged(number: Double) {
                if(BigDecimal.valueOf(numberUnQua.number).add(BigDecimal.valueOf(number)).compareTo(mProductData.productiveQty) == 1){
                    numberQua.setNumber(number)
                    // The remainder is computed in double; a null productiveQty counts as 0 here.
                    numberUnQua.setNumber((mProductData.productiveQty?.toDouble() ?: 0.0 )- number)
                }
            }

            override fun onSubChanged(number: Double) {

            }
        })

        numberUnQua.setNumberChangedListener(object : NCNumberView.NumberChangedListener {
            override fun onNumberChanged(ncNumberView: NCNumberView, number: Double) {

            }

            // Mirror of the qualified rule: raising unqualified past the total lowers qualified to
            // the remainder.
            override fun onAddChanged(number: Double) {
                if(BigDecimal.valueOf(numberQua.number).add(BigDecimal.valueOf(number)).compareTo(mProductData.productiveQty) == 1){
                    numberUnQua.setNumber(number)
                    numberQua.setNumber((mProductData.productiveQty?.toDouble() ?: 0.0 )- number)
                }
            }
            override fun onSubChanged(number: Double) {

            }
        })
        numberUnQua.onChangeListener = {
            setReset()
        }
    }

     fun  setStaffs(data: List<Staff>?) {
        // A null list is stored as an empty list. The staff picker lists them from now on, as a
        // search lists them.
        this.mStaffs = data ?: arrayListOf()
        submitStaffsLayout.setStaffsData(mStaffs)
    }

    /**
     * Stores the list reference only; an open picker is not refreshed until the next open or
     * search.
     */
    fun setMatchineData(data: java.util.ArrayList<MachineItem>?) {
        this.mMachines = data
    }

    /**
     * Must be set through setMainProductInfo before confirm, material row taps or quantity changes
     * that read it.
     */
    private lateinit var mProductData: ProcedureDetailNewBean
    /**
     * Also resets the report staff to the current user and shows only the quantity inputs that
     * match the mode.
     */
    fun setMainProductInfo(data: ProcedureDetailNewBean) {
        mProductData = data
        setStaffName()
        // mRepair is read here, so setRepairInfo has to run first for repair layouts. This branch
        // overwrites the repair quantity that setRepairInfo put into submit_number.
        if (mRepair){
            submit_number.visibility = View.VISIBLE
            submit_number.setNumber(data.productiveQty?.toDouble() ?: 0.0)

            tvHeadQty.visibility = View.GONE
            return
        }

        if (data.needQC) {
            rlNeedQc.visibility = View.VISIBLE
            llNoQc.visibility = View.GONE
            // QC method 1 reports a fixed head quantity, so the editable count is hidden and the
            // formatted value shown instead.
            if (data.qcMethodType != 1) {
                submit_number.visibility = View.VISIBLE
                submit_number.setNumber(data.productiveQty?.toDouble() ?: 0.0)
                tvHeadQty.visibility = View.GONE
            } else {
                submit_number.visibility = View.GONE
                tvHeadQty.visibility = View.VISIBLE
                tvHeadQty.text = formatDecimal(data.headProductionQCQty)
            }
        } else {
            // Without QC, the full productive quantity starts as qualified and unqualified is
            // reset.
            llNoQc.visibility = View.VISIBLE
            numberQua.setNumber(data.productiveQty?.toDouble() ?: 0.0)
            numberUnQua.reset()
            rlNeedQc.visibility = View.GONE
        }
    }

    /**
     * Clears the repair quantity entered in submit_number.
     */
    fun setRepairData() {
        submit_number.reset()
    }

     /**
      * Uses the logged-in user as the default report staff.
      */
     fun  setStaffName() {
        // Plain let runs even when there is no staff name, so mSelectStaff is set every time, with
        // id 0 and an empty name if no user is found; the views change only when a name exists.
        User.current(context)?.staffName.let {staff ->
            mSelectStaff = Staff(User.current(context)?.staffId ?: 0L, User.current(context)?.staffName ?: "")
            if (staff != null) {
                rlStaffName.visibility = View.VISIBLE
                val name = staff
                tvXin.text = name?.substring(0, 1)
                tvName.text = name
                etStaff.setText(name)
            }
        }
    }
    fun attachActivity(processDetailsActivity: ProcessDetailsActivity) {
        updateCommentPhone.attachActivity(processDetailsActivity)
    }

    private var mRepair = false
    private var mRepairId = 0L

    /**
     * Repair mode hides the material options and sends no material lists; both flags also shape
     * setMainProductInfo and the confirm flow.
     */
    fun setRepairInfo(
            repair: Boolean,
            repairId: Long,
            data: RepairTaskDetail?
    ) {
        this.mRepair = repair
        this.mRepairId = repairId
        // A missing repair detail or quantity puts 0 into submit_number.
        submit_number.setNumber(data?.repairInfo?.shouldRepairQty?.toDouble() ?: 0.0)
        if (repair){
            rlMaterialop.visibility = View.GONE
        }
    }

    /**
     * Re-enables the confirm button for the caller.
     */
    fun enableSubmitBt() {
        tvConfirmLayout.isEnabled = true
    }

    /**
     * Sent as attachments with every report built by the confirm button.
     */
    private var images = arrayListOf<ImageParam>()

    /**
     * Filled by autoMaterialExceed on each confirm and sent in automatic mode.
     */
    private var mAutoByOrder = arrayListOf<UpdateMaterialParame>()

    /**
     * Kotlin runs all property initializers before any secondary constructor body, so both pickers
     * exist before the listeners that use them are wired. Each is built once and added or removed
     * as its panel opens and closes.
     */
    private val  submitStaffsLayout = SubmitStaffsLayout(context)
    private val  facilyLayout = FacilyLayout(context)

    /**
     * Called instead of the exit animation when cancel is tapped in repair mode.
     */
    lateinit var  onDismissLayout:() -> Unit
}
