/*
 * Shows a rework task's inspection results and lets the user report how much rework was completed,
 * either by typing a quantity or by scanning serial numbers. The host activity must implement
 * OnUpdateTaskListener, which onAttach enforces. Task data arrives through setDetail, and initUI
 * renders it once both the data and the view exist, whichever comes last. Click handlers open
 * staff, machine, scan and gallery screens, and onActivityResult feeds their results back into
 * selectStaffId, selectMachineId and the scanned SN state. updateTask checks the quantity, packs
 * everything into ProcessUpdateParams and hands it to the listener.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.util.CHECK_CAMERA_PERMISSION_REQUEST
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.jaltero.formatRelativeTime
import com.jaltero.bean.MachineItem
import com.jaltero.bean.RepairTaskDetail
import com.jaltero.bean.Staff
import com.jaltero.helper.AuthUserHelper
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.comm.PhotoGalleryActivity
import com.jaltero.modules.comm.SelectUpdateMachineActivity
import com.jaltero.modules.comm.SelectUpdateStaffsActivity
import com.jaltero.modules.comm.adapters.ImageItemAdapter
import com.jaltero.modules.inspection.QcSnActivity
import com.jaltero.modules.inspection.views.QcItemsView
import com.jaltero.modules.procedure.entities.ProcessUpdateParams
import com.jaltero.modules.procedure.entities.RepairTaskParam
import com.jaltero.modules.procedure.entities.SnItem
import com.jaltero.modules.procedure.views.UpdateInfoView
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.NumberView
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * 物料返工更新任务界面
 *
 */
class RepairUpdateFragment : Fragment() {

    /**
     * 选择人员id
     */
    private var selectStaffId: Long? = null

    /**
     * 选择机台id
     */
    private var selectMachineId: Long? = null

    /**
     * Request codes tell onActivityResult which launched screen is returning, so each value must
     * stay distinct.
     */
    private val SNSCAN_REQUEST = 1
    private val SELECT_STAFF_REQUEST = 2
    private val SELECT_MACHINE_REQUEST = 3
    private val SHOW_IMAGE_GALLERY_REQUEST = 4

    /**
     * 扫描sn
     */
    private val scannedSnList: MutableList<SnItem> = mutableListOf()
    /**
     * 扫描数量
     */
    private var scannedQuantity = BigDecimal.ZERO

    /**
     * 任务信息
     */
    private var repairDetail: RepairTaskDetail? = null

    /**
     * Set in onAttach and cleared in onDetach. updateTask calls it with a safe call, so a report
     * made while detached is silently dropped.
     */
    private var mListener: OnUpdateTaskListener? = null

    /**
     * Fails fast with a RuntimeException when the host does not implement OnUpdateTaskListener. A
     * null context hits the !! first and throws a NullPointerException instead.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_repair_update, container, false)
    }

    /**
     * Reacts only to the camera permission request code. It reopens the UpdateInfoView image
     * selector only when the first grant result is PERMISSION_GRANTED; a denial or an empty result
     * does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CHECK_CAMERA_PERMISSION_REQUEST && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            view!!.findViewById<UpdateInfoView>(R.id.update_info_view).openSelector()
        }
    }

    /**
     * All click wiring happens here because the inflated view is guaranteed to exist by now. Every
     * handler dereferences view and context with !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<UpdateInfoView>(R.id.update_info_view).attachFragment(this)
        // A tapped image opens the gallery at that position. The edited image list comes back
        // under SHOW_IMAGE_GALLERY_REQUEST.
        view!!.findViewById<UpdateInfoView>(R.id.update_info_view).setImageClickListener { position, images ->
            startActivityForResult(PhotoGalleryActivity.newIntent(context!!, images, position),
                    SHOW_IMAGE_GALLERY_REQUEST)
        }

        // throttleFirst drops repeat taps within one second, so a double tap launches only one
        // selector activity.
        RxView.clicks(view!!.findViewById<UpdateInfoView>(R.id.update_info_view).findViewById(R.id.item_update_people))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // A scope id is passed only when operatorScopeType is 1 and the id list is
                    // non-empty. For example, type 1 with ids [7, 9] passes 7, and any other case
                    // passes null. The full id list is passed as well, and repairDetail!! throws
                    // if the tap happens before setDetail.
                    var workResponsibleScopeId: Long? = null
                    if (repairDetail?.operatorScopeType == 1
                            && (repairDetail?.operatorScopeIds?.size ?: 0) > 0) {
                        workResponsibleScopeId = repairDetail?.operatorScopeIds!![0]
                    }
                    startActivityForResult(SelectUpdateStaffsActivity.newIntent(context!!,
                            workResponsibleScopeId,
                            selectStaffId,
                            false,
                            repairDetail!!.operatorScopeIds),
                            SELECT_STAFF_REQUEST)
                }

        RxView.clicks(view!!.findViewById<UpdateInfoView>(R.id.update_info_view).findViewById(R.id.item_update_machine))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // A machine can be chosen only after a reporter is set, because selectStaffId
                    // is sent to the machine selector together with procedureSectionId.
                    if (selectStaffId == null) {
                        ToastUtil.show(context!!, "请选择报工人")
                        return@subscribe
                    }

                    startActivityForResult(SelectUpdateMachineActivity.newIntent(context!!, repairDetail!!.procedureSectionId, selectStaffId, selectMachineId),
                            SELECT_MACHINE_REQUEST)
                }

        RxView.clicks(view!!.findViewById<Button>(R.id.update_btn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Submitting is blocked until UpdateInfoView reports that every image upload
                    // has finished, so params never carry half-uploaded images.
                    if (view!!.findViewById<UpdateInfoView>(R.id.update_info_view).isImageUploadFinished()) {
                        updateTask()
                    } else {
                        ToastUtil.show(context!!, "请等待图片上传完成")
                    }
                }

        RxView.clicks(view!!.findViewById(R.id.sn_scan_btn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The scanner receives the SN strings already collected here, plus the pending
                    // waitSnRecords (an empty list when null). sn!! throws if any collected item
                    // has a null sn.
                    val scannedStrList: ArrayList<String> = arrayListOf()
                    for (s in scannedSnList) {
                        scannedStrList.add(s.sn!!)
                    }
                    startActivityForResult(TaskQRScanActivity.newIntent(context!!, repairDetail!!.item!!, scannedStrList, repairDetail!!.billNumber, repairDetail?.waitSnRecords
                            ?: emptyList(), isRepair = true), SNSCAN_REQUEST)
                }

        // The logged-in user becomes the default reporter only when no staff has been selected
        // yet. Both staffId and staffName come from AuthUserHelper.
        if (selectStaffId == null) {
            selectStaffId = AuthUserHelper.getAuthUser(context!!).staffId
            val staffNameText = view!!.findViewById<UpdateInfoView>(R.id.update_info_view)
                    .findViewById<TextView>(R.id.staff_name_text)
            staffNameText.text = AuthUserHelper.getAuthUser(context!!).staffName
        }

        // Covers the case where setDetail ran before the view existed. Otherwise setDetail renders
        // the data itself.
        if (repairDetail != null) {
            initUI()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Scanned quantities accumulate across scans rather than replacing each other. For
            // example, returns of 2.0 and then 3.5 leave scannedQuantity at 5.5.
            if (requestCode == SNSCAN_REQUEST) {
                scannedQuantity += data!!.getDoubleExtra("quantity", 0.0).toBigDecimal()
                val snItems = data.getParcelableArrayListExtra<SnItem>("snItems")
                if (snItems != null && snItems.isNotEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.repair_sn_items_layout).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.scanned_quantity_text).visibility = View.VISIBLE
                    // The label uses the configured number of quantity decimals followed by the
                    // item unit.
                    view!!.findViewById<TextView>(R.id.scanned_quantity_text).text = "已扫描：${formatDecimal(scannedQuantity, SystemConfigHelper.getLengthOfQuantity())}${repairDetail!!.item?.unit}"
                    scannedSnList.addAll(snItems)
                    // New SN rows are appended to the rows already shown. Only initUI clears them.
                    for (snItem in snItems) {
                        val snText = TextView(context!!)
                        snText.setTextColor(ContextCompat.getColor(context!!, R.color.primary_text))
                        snText.textSize = 16f
                        val padding16 = resources.getDimension(R.dimen.margin_16).toInt()
                        val padding8 = resources.getDimension(R.dimen.margin_8).toInt()
                        snText.setPadding(padding16, padding8, padding16, padding8)
                        snText.text = snItem.sn
                        view!!.findViewById<LinearLayout>(R.id.repair_sn_items_layout).addView(snText)
                    }

                } else {
                    // A scan that returns no SN items hides both views. scannedQuantity has still
                    // added that scan's quantity, and scannedSnList keeps earlier items.
                    view!!.findViewById<LinearLayout>(R.id.repair_sn_items_layout).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.scanned_quantity_text).visibility = View.GONE
                }

            } else if (requestCode == SELECT_STAFF_REQUEST) {
                // The returned Staff is used without a null check. Only its id and name are kept.
                val staff = data!!.getParcelableExtra<Staff>("staff")
                selectStaffId = staff.id
                view!!.findViewById<UpdateInfoView>(R.id.update_info_view)
                        .findViewById<TextView>(R.id.staff_name_text).text = staff.name

            } else if (requestCode == SELECT_MACHINE_REQUEST) {
                // The returned MachineItem is used without a null check. Its id becomes the one
                // submitted by updateTask.
                val machine = data!!.getParcelableExtra<MachineItem>("machine")
                selectMachineId = machine.id
                view!!.findViewById<UpdateInfoView>(R.id.update_info_view)
                        .findViewById<TextView>(R.id.device_name_text).text = machine.name
            } else if (requestCode == SHOW_IMAGE_GALLERY_REQUEST) {
                // The gallery returns the remaining image list, which replaces the images held by
                // UpdateInfoView.
                val images = data!!.getStringArrayListExtra("images")
                view!!.findViewById<UpdateInfoView>(R.id.update_info_view).onImageChanged(images)
            }
        }
    }

    /**
     * Can be called before or after the view exists. Each call with a view present re-renders
     * everything and discards scan progress and form input, through the reset at the end of
     * initUI.
     */
    fun setDetail(detail: RepairTaskDetail) {
        this.repairDetail = detail
        if (view != null) {
            initUI()
        }
    }

    /**
     * Requires the view, repairDetail, item.unit and repairInfo to be non-null; any missing one
     * throws from the !! dereferences. It is safe to call repeatedly, because each dynamic
     * container is cleared before it is refilled.
     */
    private fun initUI() {
        view!!.findViewById<TextView>(R.id.name_text).text = repairDetail!!.staffName
        view!!.findViewById<TextView>(R.id.time_text).text = formatRelativeTime(repairDetail!!.createTime)
        view!!.findViewById<TextView>(R.id.number_text).text = formatNumberUnit(formatDecimal(repairDetail!!.jbkAmount), repairDetail!!.item!!.unit!!)
        view!!.findViewById<TextView>(R.id.qc_staff_info).text = "检验人：${repairDetail!!.staffName} " + " ${formatRelativeTime(repairDetail!!.createTime)}"
        // Shows the formatted repairInfo jbkAmount and repairQty joined by a slash, then the item
        // unit through formatNumberUnit.
        view!!.findViewById<TextView>(R.id.qc_total_number_text).text = formatNumberUnit("${formatDecimal(repairDetail!!.repairInfo!!.jbkAmount)}/${formatDecimal(repairDetail!!.repairInfo!!.repairQty)}", repairDetail!!.item!!.unit!!)

        // qcItemsView
        val qcItemInfoList = repairDetail?.repairInfo?.qcItemInfoList
        // QC items are shown only when the list is both non-null and non-empty; otherwise the view
        // is hidden.
        if (qcItemInfoList != null) {
            if (qcItemInfoList.isNotEmpty()) {
                view!!.findViewById<QcItemsView>(R.id.qc_items_view).visibility = View.VISIBLE
                view!!.findViewById<QcItemsView>(R.id.qc_items_view).setData(qcItemInfoList)
            } else {
                view!!.findViewById<QcItemsView>(R.id.qc_items_view).visibility = View.GONE
            }
        } else {
            view!!.findViewById<QcItemsView>(R.id.qc_items_view).visibility = View.GONE
        }

        // should number
        val shouldRepairQty: BigDecimal? = repairDetail?.repairInfo?.shouldRepairQty
        // A positive shouldRepairQty means rework remains, so the reporting area appears. A null
        // or zero value shows the finished label and mark instead and hides the bottom bar and
        // report layout.
        if (shouldRepairQty != null && shouldRepairQty.toDouble() > 0) {
            view!!.findViewById<TextView>(R.id.should_number_text).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.should_number_text).text = formatDecimal(shouldRepairQty)
            view!!.findViewById<TextView>(R.id.finish_label).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.bottom).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.report_layout).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ic_mark_finish).visibility = View.GONE
            // An snWorkReport of 1 switches to reporting by scanning. Any other value uses the
            // manual NumberView, and updateTask uses the same test to pick the quantity source.
            if (repairDetail!!.snWorkReport != 1) {
                // 不启用sn报工
                view!!.findViewById<Button>(R.id.sn_scan_btn).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.repair_sn_items_layout).visibility = View.GONE
                view!!.findViewById<NumberView>(R.id.number_view).visibility = View.VISIBLE
            } else {
                view!!.findViewById<Button>(R.id.sn_scan_btn).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.repair_sn_items_layout).visibility = View.VISIBLE
                view!!.findViewById<NumberView>(R.id.number_view).visibility = View.GONE
            }
        } else {
            view!!.findViewById<TextView>(R.id.should_number_text).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.finish_label).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.bottom).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.report_layout).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.ic_mark_finish).visibility = View.VISIBLE
        }

        // 备注信息
        if (repairDetail?.repairInfo?.qcComments.isNullOrBlank() &&
                (repairDetail?.repairInfo?.attachments == null ||
                        repairDetail?.repairInfo?.attachments?.isEmpty()!!)) {
            view!!.findViewById<LinearLayout>(R.id.remark_layout).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.remark_layout).visibility = View.VISIBLE
            // 图片
            if (repairDetail?.repairInfo?.attachments == null ||
                    repairDetail?.repairInfo?.attachments!!.isEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.image_container).visibility = View.GONE
            } else {
                // The null layoutManager check means the spacing decoration is added only on the
                // first render. Without it, repeated initUI calls would stack the dividers; the
                // adapter, by contrast, is rebuilt every time.
                if (view!!.findViewById<RecyclerView>(R.id.image_container).layoutManager == null) {
                    view!!.findViewById<RecyclerView>(R.id.image_container).layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
                    view!!.findViewById<RecyclerView>(R.id.image_container).addItemDecoration(VerticalDividerItemDecoration.Builder(context!!)
                            .sizeResId(R.dimen.margin_8).color(Color.TRANSPARENT).showFirstDivider().showLastDivider().build())
                }
                val adapter = ImageItemAdapter(context!!)
                adapter.setAll(repairDetail?.repairInfo?.attachments!!)
                view!!.findViewById<RecyclerView>(R.id.image_container).adapter = adapter
            }

            // 备注
            if (repairDetail?.repairInfo?.qcComments.isNullOrBlank()) {
                view!!.findViewById<LinearLayout>(R.id.task_comments_view).visibility = View.GONE
            } else {
                view!!.findViewById<LinearLayout>(R.id.task_comments_view).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.task_comments_text).text = repairDetail?.repairInfo?.qcComments
            }

            // Each tap flips remark_info_layout between GONE and VISIBLE and mirrors that state in
            // the toggle row's selected flag.
            RxView.clicks(view!!.findViewById(R.id.switch_remark_view))
                    .subscribe({
                        if (view!!.findViewById<LinearLayout>(R.id.remark_info_layout).visibility == View.GONE) {
                            view!!.findViewById<LinearLayout>(R.id.remark_info_layout).visibility = View.VISIBLE
                            view!!.findViewById<RelativeLayout>(R.id.switch_remark_view).isSelected = true
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.remark_info_layout).visibility = View.GONE
                            view!!.findViewById<RelativeLayout>(R.id.switch_remark_view).isSelected = false
                        }
                    })
        }

        // 待检验sn
        if (repairDetail!!.waitSnRecords == null || repairDetail!!.waitSnRecords!!.isEmpty()) {
            view!!.findViewById<ConstraintLayout>(R.id.pend_qc_sn).visibility = View.GONE
        } else {
            val waitSnRecords = repairDetail!!.waitSnRecords
            view!!.findViewById<ConstraintLayout>(R.id.pend_qc_sn).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.pend_qc_number_text).text = waitSnRecords!!.size.toString()
            // More than five pending SNs collapse into a count and an arrow that opens
            // QcSnActivity. For example, six records show the arrow, while five are listed inline
            // and the row is disabled.
            if (waitSnRecords.size > 5) {
                view!!.findViewById<ImageView>(R.id.ic_pend_sn_right).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.pend_qc_sn_container).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.pend_qc_sn).isEnabled = true
                RxView.clicks(view!!.findViewById<ConstraintLayout>(R.id.pend_qc_sn))
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe {
                            startActivity(QcSnActivity.newIntent(context!!, waitSnRecords, 3))
                        }
            } else {
                view!!.findViewById<ImageView>(R.id.ic_pend_sn_right).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.pend_qc_sn_container).visibility = View.VISIBLE
                // The container is cleared before it is refilled, so repeated renders do not
                // duplicate SN rows.
                view!!.findViewById<LinearLayout>(R.id.pend_qc_sn_container).removeAllViews()
                for (sn in waitSnRecords) {
                    val snItemView = LayoutInflater.from(context!!).inflate(R.layout.qc_sn_item, null)
                    snItemView.findViewById<TextView>(R.id.sn_text).text = sn
                    view!!.findViewById<LinearLayout>(R.id.pend_qc_sn_container).addView(snItemView)
                }
                view!!.findViewById<ConstraintLayout>(R.id.pend_qc_sn).isEnabled = false
            }
        }

        // Scan totals, scanned items and UpdateInfoView input are reset on every render, so a
        // newly set detail never inherits earlier reporting state.
        scannedQuantity = BigDecimal.ZERO
        scannedSnList.clear()
        view!!.findViewById<LinearLayout>(R.id.repair_sn_items_layout).removeAllViews()
        view!!.findViewById<TextView>(R.id.scanned_quantity_text).visibility = View.GONE
        view!!.findViewById<UpdateInfoView>(R.id.update_info_view).reset()
    }

    /**
     * Reads the quantity from the NumberView, or uses the accumulated scannedQuantity when SN
     * reporting is on. A result of zero or less is rejected with a toast and nothing is sent.
     */
    private fun updateTask() {
        val repairTask = repairDetail
        val qty = if (repairTask!!.snWorkReport != 1) {
            view!!.findViewById<NumberView>(R.id.number_view).number.toBigDecimal()
        } else {
            scannedQuantity
        }

        if (qty.toDouble() <= 0) {
            ToastUtil.show(context!!, "报工数需大于0")
            return
        }

        // The same qty fills two consecutive quantity positions, followed by a zero BigDecimal.
        // The selected staff, machine, comments, images, an empty list, the scanned SNs and 0
        // complete the params.
        val params = ProcessUpdateParams(repairTask.productsPSectionId,
                qty,
                qty,
                BigDecimal.valueOf(0L),
                selectStaffId,
                selectMachineId,
                view!!.findViewById<UpdateInfoView>(R.id.update_info_view).comments,
                view!!.findViewById<UpdateInfoView>(R.id.update_info_view).images,
                mutableListOf(),
                scannedSnList,
                0)
        // Delivery depends on the host having attached; after onDetach the params are dropped.
        mListener?.onUpdateTask(params)
    }

    companion object {

        /**
         * Stores the RepairTaskParam in the fragment arguments under "repairDetail".
         */
        fun newInstance(repairDetail: RepairTaskParam): Fragment {
            val fragment = RepairUpdateFragment()
            val args = Bundle()
            args.putParcelable("repairDetail", repairDetail)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The host implements this to receive each validated report built by updateTask.
     */
    interface OnUpdateTaskListener {
        fun onUpdateTask(param: ProcessUpdateParams)
    }
}
