/*
 * Hosts the form for reporting production work on one procedure task and hands the finished report
 * to the host activity. After setDetail supplies a ProcedureProductDetail, checkProcessState
 * decides whether reporting is open; if it is, initUI resets the form and picks one of two modes:
 * scanned serial numbers (snWorkReport == 1) or typed quantities, each with or without a
 * qualified/unqualified split. Scan, staff, machine and gallery screens return through
 * onActivityResult, which updates the shared lists and running totals. checkQuantityMessageState
 * keeps the remaining-quantity hint current. updateTask validates the same quantity that hint uses
 * and passes a ProcessUpdateParams to OnUpdateTaskListener.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatRelativeTimeDuration
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.bean.ProcedureProductDetail
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.helper.AuthUserHelper
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.comm.PhotoGalleryActivity
import com.jaltero.procedure.module.SelectUpdateMachineActivity
import com.jaltero.procedure.module.SelectUpdateStaffsActivity
import com.jaltero.procedure.module.entities.CostMaterialParam
import com.jaltero.procedure.module.entities.ImageParam
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import com.jaltero.procedure.module.entities.SnItem
import com.jaltero.modules.procedure.workers.ProcedureDetailWorker
import com.jaltero.newcore.R
import com.jaltero.procedure.module.MaterialsHistoryActivity
import com.jaltero.ncui.utils.toggleKeyboard
import com.jaltero.util.AppUtil
import com.jaltero.util.CHECK_CAMERA_PERMISSION_REQUEST
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_task_update.*

import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * The host activity must implement OnUpdateTaskListener, and setDetail must be called before the
 * staff, machine, scan or submit buttons are used, because their handlers dereference
 * productionDetail with !!.
 */
class TaskUpdateFragment : Fragment() {
    /**
     * Request codes for the three serial-scan launches; onActivityResult uses them to tell which
     * list and which running total a scan result belongs to.
     */
    private val UPDATE_SNSCAN_REQUEST: Int = 1
    private val QUALIFIED_SNSCAN_REQUEST: Int = 2
    private val UNQUALIFIED_SNSCAN_REQUEST: Int = 3

    /**
     * Request codes for the staff picker, machine picker and photo gallery; each must stay
     * distinct from the scan codes above.
     */
    private val SELECT_STAFF_REQUEST: Int = 4
    private val SELECT_MACHINE_REQUEST: Int = 5
    private val SHOW_IMAGE_GALLERY_REQUEST: Int = 6

    /**
     * initUI fills this from the signed-in user when it is still null, so a staff choice made
     * earlier survives a later detail refresh. The machine picker and updateTask both refuse to
     * continue while it is null.
     */
    private var selectStaffId: Long? = null
    private var selectMachineId: Long? = null

    /**
     * Refilled from update_info_view on every submit rather than kept in step while editing.
     */
    private var images: ArrayList<ImageParam> = ArrayList()
    /**
     * Serials from both the update scan and the qualified scan are appended here, and unqualified
     * scans go to the separate list below. Both lists are passed to the scanner as keys so a
     * serial already taken is not offered again, and both are merged into the submitted params.
     */
    private var snList: ArrayList<SnItem> = ArrayList()
    private var unqualifiedSnList: ArrayList<SnItem> = ArrayList()
    private var materialParams: ArrayList<CostMaterialParam> = ArrayList()
    /**
     * Running totals summed across every scan result since the last initUI; they are reset to zero
     * there together with the serial lists.
     */
    private var scanQualifiedQuantity: BigDecimal = BigDecimal.ZERO
    private var scanUnqualifiedQuantity: BigDecimal = BigDecimal.ZERO

    /**
     * Set in onAttach and cleared in onDetach; while it is null, updateTask does nothing after the
     * staff check.
     */
    private var mListener: OnUpdateTaskListener? = null

    /**
     * Supplied by setDetail and possibly replaced many times; every quantity rule in this class
     * reads its flags.
     */
    private var productionDetail: ProcedureProductDetail? = null
    private var worker: ProcedureDetailWorker? = null
    /**
     * Ensures the keyboard is toggled only on the first manual-entry initUI, not on each detail
     * refresh.
     */
    private var firstRun: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_task_update, container, false)
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement the listener, so a
     * missing callback shows up at attach time rather than on submit.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnUpdateTaskListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnUpdateTaskListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Wires all listeners once the view exists. If a detail arrived before the view did, the final
     * block applies it, because setDetail skips the UI while view is null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        update_info_view.attachFragment(this)
        // The gallery may delete images, so its result is fed back through onImageChanged in
        // onActivityResult.
        update_info_view.imageClickListener = { index, imageUrls ->
            startActivityForResult(
                PhotoGalleryActivity.newIntent(context!!, imageUrls, index),
                SHOW_IMAGE_GALLERY_REQUEST
            )
        }

        // Each number field recomputes the remaining-quantity hint on every change, so the hint is
        // never stale when the user submits.
        update_number_view.onChangeListener = {
            checkQuantityMessageState()
        }
        qualified_number_view.onChangeListener = {
            checkQuantityMessageState()
        }
        unqualified_number_view.onChangeListener = {
            checkQuantityMessageState()
        }

        // throttleFirst keeps only the first tap in each one-second window, so a double tap cannot
        // open two pickers. The same guard is used on every button below.
        RxView.clicks(update_info_view.findViewById(R.id.item_update_people))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                var staffId: Long? = null
                // When operatorScopeType is 1 and the scope list is non-empty, the first scope id
                // is passed as a preset staff; the full scope list is passed either way.
                if (productionDetail?.operatorScopeType != null && productionDetail?.operatorScopeType == 1) {
                    if ((productionDetail!!.operatorScopeIds?.size ?: 0) > 0) {
                        staffId = productionDetail?.operatorScopeIds?.get(0) ?: 0
                    }
                }

                startActivityForResult(
                    SelectUpdateStaffsActivity.newIntent(
                        context!!, staffId, selectStaffId, false,
                        productionDetail!!.operatorScopeIds
                    ), SELECT_STAFF_REQUEST
                )
            }

        RxView.clicks(update_info_view.findViewById(R.id.item_update_machine))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Machines are listed per section and per staff, so a staff must be chosen first.
                if (selectStaffId == null) {
                    ToastUtil.show(context!!, "请选择报工人")
                } else {
                    startActivityForResult(
                        SelectUpdateMachineActivity.newIntent(
                            context!!,
                            productionDetail!!.procedureSectionId,
                            selectStaffId,
                            selectMachineId
                        ), SELECT_MACHINE_REQUEST
                    )
                }
            }

        RxView.clicks(update_btn)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Submitting while uploads are still running would send an incomplete image list,
                // so the submit waits for isImageUploadFinished.
                if (update_info_view.isImageUploadFinished()) {
                    updateTask()
                } else {
                    ToastUtil.show(context!!, "请等待图片上传完成")
                }
            }

        RxView.clicks(update_scan_sn_btn)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Only snList is excluded here, so the update scanner skips serials already taken
                // by the update or qualified scans.
                val keys = mutableListOf<String>()
                snList.forEach {
                    keys.add(it.sn!!)
                }
                startActivityForResult(
                    TaskQRScanActivity.newIntent(
                        context!!,
                        productionDetail!!.item!!,
                        keys,
                        productionDetail!!.productionOrderNumber,
                        productionDetail?.waitSnRecords ?: listOf(),
                        productionDetail?.preHasSn ?: 0,
                        productionDetail?.checkedSns ?: listOf()
                    ), UPDATE_SNSCAN_REQUEST
                )
            }

        RxView.clicks(qualified_scan_sn_btn)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The qualified and unqualified scanners exclude both lists, so one serial cannot
                // be counted both as qualified and as unqualified.
                val keys = mutableListOf<String>()
                snList.forEach {
                    keys.add(it.sn!!)
                }
                unqualifiedSnList.forEach {
                    keys.add(it.sn!!)
                }
                startActivityForResult(
                    TaskQRScanActivity.newIntent(
                        context!!,
                        productionDetail!!.item!!,
                        keys,
                        productionDetail!!.productionOrderNumber,
                        productionDetail?.waitSnRecords ?: listOf(),
                        productionDetail?.preHasSn ?: 0,
                        productionDetail?.checkedSns ?: listOf()
                    ), QUALIFIED_SNSCAN_REQUEST
                )
            }

        RxView.clicks(unqualified_scan_sn_btn)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                val keys = mutableListOf<String>()
                snList.forEach {
                    keys.add(it.sn!!)
                }
                unqualifiedSnList.forEach {
                    keys.add(it.sn!!)
                }
                startActivityForResult(
                    TaskQRScanActivity.newIntent(
                        context!!,
                        productionDetail!!.item!!,
                        keys,
                        productionDetail!!.productionOrderNumber,
                        productionDetail?.waitSnRecords ?: listOf(),
                        productionDetail?.preHasSn ?: 0,
                        productionDetail?.checkedSns ?: listOf()
                    ), UNQUALIFIED_SNSCAN_REQUEST
                )
            }

        // Covers the order where setDetail ran before the view existed.
        if (productionDetail != null) {
            if (checkProcessState()) {
                initUI()
            }
        }

    }

    /**
     * Lets update_info_view free its resources while its views still exist, before the fragment
     * view is torn down.
     */
    override fun onDestroyView() {
        update_info_view.release()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CHECK_CAMERA_PERMISSION_REQUEST -> {
                // Reopens the image selector only when camera permission was granted; a denial or
                // an empty result (cancelled request) is silently ignored.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    update_info_view.openSelector()
                }
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing; only RESULT_OK results are applied.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UPDATE_SNSCAN_REQUEST) {
                // The scanner returns only the quantity of this batch, which is added to the
                // total. Example: a total of 3 and a returned 2 give 5.
                scanQualifiedQuantity = BigDecimal.valueOf(
                    data!!.getDoubleExtra("quantity", 0.0)
                ).add(this.scanQualifiedQuantity)

                // In first-inspection mode the scanned total may not exceed headProductionQCQty.
                // Example: the limit is 4, the total was 3 and the scan adds 2, so 5 > 4; the 2 is
                // subtracted back to 3, the error is shown, and the batch's serials are never
                // added.
                if (productionDetail!!.qcMethodType != null && productionDetail!!.qcMethodType == 1) {
                    val qty = productionDetail!!.headProductionQCQty!!
                    if (scanQualifiedQuantity.compareTo(qty) > 0) {
                        scanQualifiedQuantity = scanQualifiedQuantity.subtract(
                            BigDecimal.valueOf(data.getDoubleExtra("quantity", 0.0))
                        )
                        ToastUtil.show(context!!, "报工数量不可大于首检数量")
                        return
                    }
                }

                // A null or empty serial list leaves the label and rows untouched, even though the
                // quantity was already added above.
                val snItems = data.getParcelableArrayListExtra<SnItem>("snItems")
                if (snItems != null && snItems.isNotEmpty()) {
                    update_scan_number_text.text =
                        "已扫描：${scanQualifiedQuantity.formatDecimal(SystemConfigHelper.lengthOfQuantity)}${productionDetail!!.item!!.unit}"
                    snList.addAll(snItems)

                    // Sets status -1 on every entry in snList, including serials added earlier by
                    // the qualified scan, not only on this batch.
                    snList.forEach {
                        it.status = -1
                    }
                    snItems.forEach {
                        // One text row is appended for each new serial; rows from earlier batches
                        // stay, so the layout grows with the list until initUI clears it.
                        val tv = TextView(context!!)
                        tv.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.primary_text
                            )
                        )
                        tv.textSize = 16f
                        val margin16 = resources.getDimension(R.dimen.margin_16).toInt()
                        val margin8 = resources.getDimension(R.dimen.margin_8).toInt()
                        tv.setPadding(margin16, margin8, margin16, margin8)
                        tv.text = it.sn
                        update_sn_items_layout.addView(tv)
                    }
                }

                // Visibility follows the whole accumulated list, not just this batch.
                if (snList.isNotEmpty()) {
                    update_sn_items_layout.visibility = View.VISIBLE
                    update_scan_number_text.visibility = View.VISIBLE
                } else {
                    update_sn_items_layout.visibility = View.GONE
                    update_scan_number_text.visibility = View.GONE
                }

                checkQuantityMessageState()
            } else if (requestCode == QUALIFIED_SNSCAN_REQUEST) {
                // Unlike the update scan, the qualified scan has no first-inspection cap; the
                // exact match is checked at submit instead.
                scanQualifiedQuantity = BigDecimal.valueOf(
                    data!!.getDoubleExtra("quantity", 0.0)
                ).add(this.scanQualifiedQuantity)
                val snItems = data.getParcelableArrayListExtra<SnItem>("snItems")
                if (snItems != null && snItems.isNotEmpty()) {
                    qualified_scan_number_text.text =
                        "已扫描：${scanQualifiedQuantity.formatDecimal(SystemConfigHelper.lengthOfQuantity)}${productionDetail!!.item!!.unit}"
                    snList.addAll(snItems)

                    // Overwrites the status of every entry in snList with 0, including entries
                    // that came from the update scan.
                    snList.forEach {
                        it.status = 0
                    }
                    snItems.forEach {
                        val tv = TextView(context!!)
                        tv.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.primary_text
                            )
                        )
                        tv.textSize = 16f
                        val margin16 = resources.getDimension(R.dimen.margin_16).toInt()
                        val margin8 = resources.getDimension(R.dimen.margin_8).toInt()
                        tv.setPadding(margin16, margin8, margin16, margin8)
                        tv.text = it.sn
                        qualified_sn_items_layout.addView(tv)
                    }
                }

                if (snList.isNotEmpty()) {
                    qualified_sn_items_layout.visibility = View.VISIBLE
                    qualified_scan_number_text.visibility = View.VISIBLE
                } else {
                    qualified_sn_items_layout.visibility = View.GONE
                    qualified_scan_number_text.visibility = View.GONE
                }

                checkQuantityMessageState()
            } else if (requestCode == UNQUALIFIED_SNSCAN_REQUEST) {
                // Unqualified scans have their own total and list, so they are not added into
                // scanQualifiedQuantity.
                scanUnqualifiedQuantity = BigDecimal.valueOf(
                    data!!.getDoubleExtra("quantity", 0.0)
                ).add(this.scanUnqualifiedQuantity)
                val snItems = data.getParcelableArrayListExtra<SnItem>("snItems")
                if (snItems != null && snItems.isNotEmpty()) {
                    unqualified_scan_number_text.text =
                        "已扫描：${scanUnqualifiedQuantity.formatDecimal(SystemConfigHelper.lengthOfQuantity)}${productionDetail!!.item!!.unit}"
                    unqualifiedSnList.addAll(snItems)

                    // Status 2 is applied to every entry in unqualifiedSnList, old and new.
                    unqualifiedSnList.forEach {
                        it.status = 2
                    }
                    snItems.forEach {
                        val tv = TextView(context!!)
                        tv.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.primary_text
                            )
                        )
                        tv.textSize = 16f
                        val margin16 = resources.getDimension(R.dimen.margin_16).toInt()
                        val margin8 = resources.getDimension(R.dimen.margin_8).toInt()
                        tv.setPadding(margin16, margin8, margin16, margin8)
                        tv.text = it.sn
                        unqualified_sn_items_layout.addView(tv)
                    }
                }

                if (unqualifiedSnList.isNotEmpty()) {
                    unqualified_sn_items_layout.visibility = View.VISIBLE
                    unqualified_scan_number_text.visibility = View.VISIBLE
                } else {
                    unqualified_sn_items_layout.visibility = View.GONE
                    unqualified_scan_number_text.visibility = View.GONE
                }

                checkQuantityMessageState()
            } else if (requestCode == SELECT_STAFF_REQUEST) {
                // Only the id is kept for submission; the name is shown in the staff row.
                val staff: Staff =
                    data!!.getParcelableExtra("staff")
                selectStaffId = staff.id
                update_info_view.findViewById<TextView>(R.id.staff_name_text).text = staff.name
            } else if (requestCode == SELECT_MACHINE_REQUEST) {
                // The picked machine id is submitted as is, even though a later staff change does
                // not clear it.
                val machineItem: MachineItem =
                    data!!.getParcelableExtra("machine")
                selectMachineId = machineItem.id
                update_info_view.findViewById<TextView>(R.id.device_name_text).text =
                    machineItem.name
            } else if (requestCode == SHOW_IMAGE_GALLERY_REQUEST) {
                // The gallery returns the image list after viewing or editing, and the widget
                // takes that list.
                val imageUrls = data!!.getStringArrayListExtra("images")
                update_info_view.onImageChanged(imageUrls)
            }
        }
    }

    fun attachWorker(worker: ProcedureDetailWorker?) {
        this.worker = worker
    }

    /**
     * Returns true only when reporting is open. The checks run in a fixed order, and the first
     * match wins: first inspection still pending (qcMethodType 1 and headQcStatus 0); finished
     * (planned equals produced and productiveNum is zero); reportable (productiveNum non-zero);
     * and otherwise one of three blocked reasons. Each false branch shows empty_layout and hides
     * the submit button.
     */
    private fun checkProcessState(): Boolean {
        if (productionDetail!!.qcMethodType != null && productionDetail!!.qcMethodType == 1) {
            if (productionDetail!!.headQcStatus != null && productionDetail!!.headQcStatus == 0) {
                //未进行首检
                empty_layout.visibility = View.VISIBLE
                update_btn.visibility = View.GONE
                empty_text.text = "请等待首检完成"
                action_text.visibility = View.GONE
                return false
            }
        }

        // productiveNum is dereferenced with !! here, so a detail that reaches this check needs a
        // non-null productiveNum.
        if (productionDetail!!.ideallyProductNum == productionDetail!!.producedNum && productionDetail!!.productiveNum!!.toDouble() == 0.0) {
            //已完成
            empty_layout.visibility = View.VISIBLE
            update_btn.visibility = View.GONE
            empty_image.setImageResource(R.mipmap.ic_finished)
            empty_text.text = "已完成任务"
            action_text.visibility = View.GONE
            return false
        }

        // Any non-zero productiveNum, even a negative one, opens reporting.
        if (productionDetail!!.productiveNum != null && productionDetail!!.productiveNum!!.toDouble() != 0.0) {
            empty_layout.visibility = View.GONE
            update_btn.visibility = View.VISIBLE
            return true
        } else {
            //不可报工 查看具体原因
            empty_layout.visibility = View.VISIBLE
            update_btn.visibility = View.GONE
            // Blocked with a planned component quantity and no unconfirmed requirement. Only
            // isUseMaterial == 1 shows the feed-material prompt and its link; any other value
            // falls through to the checks below.
            if (productionDetail!!.planCompNum != null && productionDetail!!.planCompNum!!.toDouble() > 0 &&
                (productionDetail!!.unconfirmRequirCompNum == null || productionDetail!!.unconfirmRequirCompNum!!.toDouble() == 0.0)
            ) {
                //需要投料
                if (productionDetail!!.isUseMaterial == 1) {
                    //联动投料
                    empty_image.setImageResource(R.mipmap.ic_unprocess3)
                    empty_text.text = "工序需要投入原料，请"
                    action_text.visibility = View.VISIBLE
                    // The link opens the material history for this section's productsPSectionId.
                    RxView.clicks(action_text).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                        startActivity(
                            MaterialsHistoryActivity.newIntent(context!!, productionDetail!!.productsPSectionId)
                        )
                    }
                    return false
                }
            }

            // Planned components with a positive unconfirmed requirement mean the warehouse is
            // still preparing materials.
            if (productionDetail!!.planCompNum != null && productionDetail!!.planCompNum!!.toDouble() > 0 &&
                (productionDetail!!.unconfirmRequirCompNum != null && productionDetail!!.unconfirmRequirCompNum!!.toDouble() > 0.0)
            ) {
                //仓库备料中
                empty_image.setImageResource(R.mipmap.ic_unprocess1)
                empty_text.text = "仓库正在努力备料中"
                action_text.visibility = View.GONE
                return false
            }

            //前置工序加急生产
            empty_image.setImageResource(R.mipmap.ic_unprocess2)
            empty_text.text = "前置工序在加急生产，请耐心等待"
            action_text.visibility = View.GONE
            return false
        }
    }

    /**
     * Safe to call before the view exists: the detail is stored and onActivityCreated applies it
     * later. When the view exists, each call runs initUI again, which clears scans and typed
     * numbers.
     */
    fun setDetail(detail: ProcedureProductDetail?) {
        this.productionDetail = detail
        if (view != null) {
            if (checkProcessState()) {
                initUI()
            }
        }
    }

    /**
     * Builds the report in the same mode order that checkQuantityMessageState uses, so the number
     * checked here matches the hint the user saw.
     */
    private fun updateTask() {
        if (selectStaffId == null) {
            ToastUtil.show(context!!, "请选择报工人")
            return
        }

        if (mListener != null) {
            var qualifiedNumber: BigDecimal? = null
            var unqualifiedNumber: BigDecimal? = null
            var productNumber: BigDecimal? = null

            // In serial mode the quantities come only from the scan totals; the number views are
            // hidden and ignored.
            if (productionDetail!!.snWorkReport != null && productionDetail!!.snWorkReport == 1) {
                //sn报工
                if (productionDetail!!.needQc != null && productionDetail!!.needQc == 0) {
                    qualifiedNumber = scanQualifiedQuantity
                    unqualifiedNumber = scanUnqualifiedQuantity
                    productNumber = qualifiedNumber.add(unqualifiedNumber)
                } else {
                    productNumber = scanQualifiedQuantity
                    qualifiedNumber = productNumber
                }

                // Serial mode in first-inspection mode needs an exact match. A null
                // headProductionQCQty makes the safe call null, which is also != 0, so the report
                // is rejected.
                if (productionDetail!!.qcMethodType != null && productionDetail!!.qcMethodType == 1) {
                    // compareTo ignores scale, so 5 and 5.0 are treated as equal here, as in the
                    // compareTo checks below.
                    if (productionDetail!!.headProductionQCQty?.compareTo(productNumber) != 0) {
                        ToastUtil.show(context!!, "报工数量需满足首检数量")
                        return
                    }
                }
            } else {
                // In manual mode first inspection wins over needQc: the first-inspection quantity
                // is reported as both product and qualified, and the typed fields are not read.
                if (productionDetail!!.qcMethodType != null && productionDetail!!.qcMethodType == 1) {
                    productNumber = productionDetail!!.headProductionQCQty
                    qualifiedNumber = productionDetail!!.headProductionQCQty
                } else if (productionDetail!!.needQc != null && productionDetail!!.needQc == 0) {
                    qualifiedNumber = BigDecimal.valueOf(qualified_number_view.number)
                    unqualifiedNumber = BigDecimal.valueOf(unqualified_number_view.number)
                    productNumber = qualifiedNumber.add(unqualifiedNumber)
                } else {
                    productNumber = BigDecimal.valueOf(update_number_view.number)
                    qualifiedNumber = productNumber
                }
            }

            // Rejects a zero report before the upper-bound check.
            if (productNumber!!.toDouble() == 0.0) {
                ToastUtil.show(context!!, "报工数量不能为0")
                return
            }

            // Example: with productiveNum 10, a product of 10.5 is rejected and exactly 10 passes.
            if (productNumber.compareTo(productionDetail!!.productiveNum) > 0) {
                ToastUtil.show(context!!, "报工数量大于最多可报工数")
                return
            }

            // Takes the widget's images at submit time; the list is cleared first so repeated
            // submits do not duplicate them.
            images.run {
                clear()
                addAll(update_info_view.getImages())
            }

            // Qualified and unqualified serials are sent as one list, told apart by the status
            // values set in onActivityResult.
            val updateSnItemList = mutableListOf<SnItem>()
            updateSnItemList.addAll(snList)
            updateSnItemList.addAll(unqualifiedSnList)
            val params = ProcessUpdateParams(
                productionDetail!!.productsPSectionId,
                productNumber,
                qualifiedNumber,
                unqualifiedNumber,
                selectStaffId,
                selectMachineId,
                update_info_view.comments,
                images,
                materialParams,
                updateSnItemList,
                productionDetail!!.qcMethodType
            )
            // The host performs the submission; this fragment does not clear its state afterwards,
            // which happens only when a new detail triggers initUI.
            mListener!!.onUpdateTask(params)
        }
    }

    /**
     * Rebuilds the form for the current detail and discards all scans, scan rows, typed numbers
     * and widget content. The staff choice is kept, and so is the machine choice.
     */
    private fun initUI() {
        update_btn.text = "报工"

        // Shows the relative time since the last report only for a positive timestamp.
        if (productionDetail!!.lastJobBookingTime != null && productionDetail!!.lastJobBookingTime!! > 0) {
            update_time_text.visibility = View.VISIBLE
            update_time_text.text =
                formatRelativeTimeDuration(productionDetail!!.lastJobBookingTime)
        } else {
            update_time_text.visibility = View.GONE
        }

        // Values other than 0, 1 and 2, or a null detail, leave the label's previous text.
        when (productionDetail?.autoConsumeFeed) {
            0 -> {
                auto_label.text = "无消耗原料"
            }
            1 -> {
                auto_label.text = "自动消耗原料"
            }
            2 -> {
                auto_label.text = "手动消耗原料"
            }
        }

        // needQc == 0 shows the separate qualified and unqualified sections instead of the single
        // quantity section.
        if (productionDetail?.needQc != null && productionDetail?.needQc == 0) {
            update_layout.visibility = View.GONE
            qualified_layout.visibility = View.VISIBLE
            unqualified_layout.visibility = View.VISIBLE
        } else {
            update_layout.visibility = View.VISIBLE
            qualified_layout.visibility = View.GONE
            unqualified_layout.visibility = View.GONE
        }

        // Defaults the reporter to the signed-in staff only once; later refreshes keep whatever
        // was picked.
        if (selectStaffId == null) {
            selectStaffId = AuthUserHelper.getAuthUser(context!!).staffId
            update_info_view.findViewById<TextView>(R.id.staff_name_text).text =
                AuthUserHelper.getAuthUser(context!!).staffName
        }

        update_scan_number_text.visibility = View.GONE
        qualified_scan_number_text.visibility = View.GONE
        unqualified_scan_number_text.visibility = View.GONE

        // Serial mode hides the number fields, shows all three scan buttons, and empties the
        // serial row layouts left from a previous detail.
        if (productionDetail!!.snWorkReport != null && productionDetail!!.snWorkReport == 1) {
            //sn报工
            qualified_number_view.visibility = View.GONE
            unqualified_number_view.visibility = View.GONE
            update_number_view.visibility = View.GONE

            update_scan_sn_btn.visibility = View.VISIBLE
            qualified_scan_sn_btn.visibility = View.VISIBLE
            unqualified_scan_sn_btn.visibility = View.VISIBLE

            update_sn_items_layout.visibility = View.GONE
            update_sn_items_layout.removeAllViews()
            qualified_sn_items_layout.visibility = View.GONE
            qualified_sn_items_layout.removeAllViews()
            unqualified_sn_items_layout.visibility = View.GONE
            unqualified_sn_items_layout.removeAllViews()

            qc_number_text.visibility = View.GONE

            if (productionDetail!!.qcMethodType != null && productionDetail!!.qcMethodType == 1) {
                update_btn.text = "首检报工"
            } else {
                update_btn.text = "报工"
            }
        } else {
            // Manual mode resets every number field; the scan buttons are hidden.
            update_number_view.editFocus()
            qualified_number_view.editFocus()
            qualified_number_view.visibility = View.VISIBLE
            unqualified_number_view.visibility = View.VISIBLE
            update_number_view.visibility = View.VISIBLE

            update_scan_sn_btn.visibility = View.GONE
            qualified_scan_sn_btn.visibility = View.GONE
            unqualified_scan_sn_btn.visibility = View.GONE

            qualified_number_view.reset()
            unqualified_number_view.reset()
            update_number_view.reset()

            // In first-inspection mode the quantity is fixed, so it is shown as read-only text in
            // place of the input fields.
            if (productionDetail!!.qcMethodType != null && productionDetail!!.qcMethodType == 1) {
                update_number_view.visibility = View.GONE
                qc_number_text.visibility = View.VISIBLE
                qualified_number_view.visibility = View.GONE
                qc_number_text.text = productionDetail!!.headProductionQCQty.formatDecimal()
                update_btn.text = "首检报工"
            } else {
                update_number_view.visibility = View.VISIBLE
                qc_number_text.visibility = View.GONE

                // Only on the first manual-entry initUI is the keyboard toggled, so later detail
                // refreshes do not toggle it again.
                if (!firstRun) {
                    firstRun = true
                    toggleKeyboard(context!!)
                }
            }
        }

        //普通图片上传widget 重置
        update_info_view.reset()
        // Clearing here keeps the totals in line with the freshly emptied row layouts and serial
        // lists.
        scanQualifiedQuantity = BigDecimal.ZERO
        scanUnqualifiedQuantity = BigDecimal.ZERO

        //清空sn扫码记录
        snList.clear()
        unqualifiedSnList.clear()

        //可报工数量
        quantity_message.text =
            "可报工${productionDetail!!.productiveNum.formatDecimal()}${productionDetail!!.item!!.unit}"
        quantity_message.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.secondary_text
            )
        )
    }

    /**
     * Picks the current quantity in the same way as updateTask, subtracts it from productiveNum
     * and shows either the remainder or an over-limit warning in red.
     */
    private fun checkQuantityMessageState() {
        val quantity = if (productionDetail!!.snWorkReport != null && productionDetail!!.snWorkReport == 1) {
            //sn报工
            if (productionDetail!!.needQc != null && productionDetail!!.needQc == 0) {
                scanQualifiedQuantity.add(scanUnqualifiedQuantity)
            } else {
                scanQualifiedQuantity
            }
        } else {
            if (productionDetail!!.qcMethodType != null && productionDetail!!.qcMethodType == 1) {
                //首检报工
                productionDetail!!.headProductionQCQty!!
            } else {
                if (productionDetail!!.needQc != null && productionDetail!!.needQc == 0) {
                    BigDecimal.valueOf(qualified_number_view.number).add(BigDecimal.valueOf(unqualified_number_view.number))
                } else {
                    BigDecimal.valueOf(update_number_view.number)
                }
            }
        }

        // Example: productiveNum 10 with qualified 6 and unqualified 5 gives -1, so the red
        // warning repeats the limit of 10; with 6 and 3 it gives 1 remaining.
        val remainQuantity = productionDetail!!.productiveNum!!.subtract(quantity)

        if (remainQuantity.toDouble() < 0) {
            quantity_message.text =
                "已超过可报工数${productionDetail!!.productiveNum.formatDecimal()}${productionDetail!!.item!!.unit}，请重新输入"
            quantity_message.setTextColor(ContextCompat.getColor(context!!, R.color.text_red))
        } else {
            quantity_message.text =
                "可报工${remainQuantity.formatDecimal()}${productionDetail!!.item!!.unit}"
            quantity_message.setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.secondary_text
                )
            )
        }
    }

    /**
     * Receives the validated report; the host decides how it is sent.
     */
    interface OnUpdateTaskListener {
        fun onUpdateTask(
            params: ProcessUpdateParams
        )
    }
}
