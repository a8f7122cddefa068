/*
 * Shows one production procedure task and lets the operator report work, handle materials and work
 * in progress, and watch the task's machines. onCreate reads the ids from the launch intent,
 * builds the views, gives the lazily created ProcessDetailWorker a ProcessDetailRepository and
 * then starts the first load. Results come back through the ProcessDetailImp methods. These fill
 * the child layouts (submitLayout, materialOpLayout, processFacility, processFlow) and wire the
 * layouts' lambdas back to worker requests, so most actions run from layout to worker to callback
 * to view. mMainData is set by setMainView and read later by the machine callbacks, the scroll
 * listener and the popup menu. Results from started activities and the camera permission request
 * flow back into submitLayout.
 */
package com.jaltero.procedure.module

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Vibrator
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.PopupMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncbase.utils.CHECK_CAMERA_PERMISSION_REQUEST
import com.jaltero.ncbase.utils.StatusBarUtil
import com.jaltero.ncbase.utils.dp2Px
import com.jaltero.ncbase.utils.ncFormatDouble
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.entities.Allocate
import com.jaltero.procedure.module.entities.ByOrder
import com.jaltero.procedure.module.entities.ImageItem
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.entities.MaterialJson
import com.jaltero.procedure.module.entities.ProcedureBean
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.entities.ProcedureDirectionItem
import com.jaltero.procedure.module.entities.ProcedureMachineItem
import com.jaltero.procedure.module.entities.RepairTaskDetail
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.entities.UpdateMaterialParame
import com.jaltero.procedure.module.entities.Wip4ProcedureBean
import com.jaltero.procedure.module.repository.ProcessDetailRepository
import com.jaltero.procedure.module.view.DetailRepairTopTipLayout
import com.jaltero.procedure.module.view.NumberDialogView
import com.jaltero.procedure.module.view.ProcessDetailImp
import com.jaltero.procedure.module.worker.ProcessDetailWorker

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_process_detail.*

@Route(path = "/procedure/ProcessDetailsActivity")
open class ProcessDetailsActivity : BaseActivity(), ProcessDetailImp {

    companion object {
        /**
         * The extras use the same keys that initIntent reads, and setMainView reads
         * showSubmitLayout. A null id therefore comes back as 0 through the getLongExtra default.
         */
        fun newIntentN(context: Context, productsPSectionId: Long?, productionOrderId: Long?, itemId: String?, showSubmitLayout: Boolean = false): Intent {
            val intent = Intent(context, ProcessDetailsActivity::class.java)
            intent.putExtra("productsPSectionId", productsPSectionId)
            intent.putExtra("productionOrderId", productionOrderId)
            intent.putExtra("itemId", itemId)
            intent.putExtra("showSubmitLayout", showSubmitLayout)
            return intent
        }
    }

    // 相关id
    private var mProductsPSectionId = 0.toLong()
    // 生产单id
    private var mProductionOrderId = 0.toLong()
    // getItemId returns this value, and it stays empty when the itemId extra is absent.
    private var mItemId = ""
    // 是否是返修流程
    private var isRepair = false
    // 返修id
    private var mRepairId = 0.toLong()

    // This is the request code for ConsumeMaterialActivity. onActivityResult tells it apart from
    // REPAIR_RECORD (0x0a is 10, REPAIR_RECORD is 1000), so the two must stay different.
    private val MATERIAL_CODE = 0X0a
    // The worker is built on first access with this activity as its view. init must run before any
    // load request, which is why onCreate calls it ahead of fetchData.
    val mWorker by lazy { ProcessDetailWorker(this) }
    // Only setMainView assigns this. Reading it before the first successful load throws
    // UninitializedPropertyAccessException, and that includes the machine callbacks, the scroll
    // listener and the menu.
    private lateinit var mMainData: ProcedureDetailNewBean
    // This holds the current in-warehouse dialog so that its buttons and wipInSuccess can dismiss
    // it.
    var dialog: AlertDialog? = null
    // This guard lets the submit panel open on its own only after the first load, not after every
    // reload.
    private var showSubmited = false

    // vibrate is called in shake, and shake is only reached from updateSuccess.
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.statusBarDarkMode(this, true)
        // The layout must be set before any synthetic view reference below is touched.
        setContentView(R.layout.activity_process_detail)

        materialOpLayout.attachActivity(this)

        initIntent()
        initView()

        // The report goes to the worker, and the outcome returns through updateSuccess or
        // updateFailed.
        submitLayout.mSubmitConfirm = {
            mWorker.updateTask(it)
        }
        submitLayout.attachActivity(this)
        // Nullable arguments are normalised before the launch: a null isReset counts as false, and
        // a null amount becomes 0.0. The chosen materials return in onActivityResult under
        // MATERIAL_CODE.
        submitLayout.mStartMaterialListener = { flag, count, selectIdText, isReset, l, instock, materialConsume, name, byOrderConsume, isLast, mSelectIds ->
            val intent = ConsumeMaterialActivity.newIntent(this, flag, count, selectIdText, isReset == true, l ?: 0.0, instock ?: 0.0, materialConsume ?: 0.0, name, byOrderConsume, isLast, mSelectIds)
            this.startActivityForResult(intent, MATERIAL_CODE)
        }

        // This must come before fetchData, because fetchData reaches mWorker.loadProductDetail
        // through loadMainData.
        mWorker.init(ProcessDetailRepository(this))
        fetchData()
    }

    // After stock-in succeeds, the dialog closes and the detail reloads with the default
    // operateType of -1.
    override fun wipInSuccess() {
        dialog?.dismiss()
        showToast("在制品入库成功")
        loadMainData()
    }

    override fun wipInFailed() {
        showToast("在制品入库失败")
    }

    // The operation type goes to the reload in place of the default -1.
    override fun showMaterialOpSuccess(operateType: Int) {
        showToast("物料操作成功")
        loadMainData(operateType)
    }

    override fun showMaterialFailed(msg: String) {
        showToast(msg)
    }

    // The machine statuses for the current task are fetched again, so the list shows the updated
    // status.
    override fun updateMachineStatus() {
        showToast("操作成功")
        mWorker.getTaskMachineStatus(mMainData)
    }

    override fun updateMachineFailed(msg: String) {
        showToast("操作失败")
    }

    override fun setProductureTasks(data: List<ProcedureBean>?) {
        materialOpLayout.setAllTasks(data)
    }

    override fun showReturnWips(data: ArrayList<Wip4ProcedureBean>?) {
        materialOpLayout.setReturnWips(data)
    }

    override fun setPickWipList(data: ArrayList<Wip4ProcedureBean>?) {
        materialOpLayout.setPickWipList(data)
    }

    // Each callback reads mMainData when it fires, so it always uses the most recently loaded task
    // ids. A null comment is sent as an empty string.
    override fun setMachineLists(data: List<ProcedureMachineItem>?) {
        processFacility.setTaskMachineList(data)
        processFacility.mOnGetTaskMachineList = {
            mWorker.getTaskMachineStatus(mMainData)
        }
        processFacility.mOnUpdateMachineStatus = { machineId, status, comment ->
            mWorker.updateMachineStatus(machineId, mMainData.workOrderProcedureId, mMainData.workOrderProcedureTaskId, status, comment ?: "")
        }
        processFacility.mOnGotoLookMoreRecord = { machineId ->
            startActivity(ProcedureMachineOperateRecordActivity.newIntent(this, machineId,
                    mMainData.workOrderProcedureId,
                    mMainData.workOrderProcedureTaskId))
        }
    }

    override fun loadRepairTaskDetail(data: RepairTaskDetail?) {
    }

    // staffId can be null when there is no current user.
    fun loadMachines(staffId: Long?, workOrderProcedureTaskId: Long) {
        mWorker.getMachines(staffId, workOrderProcedureTaskId)
    }

    private fun loadStaffs() {
        mWorker.getProductionStaffs()
    }

    // The method is open so a subclass can change how the first load happens; here it is just the
    // main detail load.
    open fun fetchData() {
        loadMainData()
    }

    override fun setStaffList(staffList: ArrayList<Staff>) {
    }

    override fun setStaffsData(data: List<Staff>?) {
    }

    // The label depends on qcMethodType: 1 means first-article inspection, and any other value
    // gives a plain report.
    override fun showBtConfirm(data: ProcedureDetailNewBean) {
        btConfirm.text = when (data.qcMethodType) {
            1 -> "首检报工"
            else -> "报工"
        }
        // The button is disabled during head QC (qcMethodType 1 with headQCStatus 0). The head QC
        // tip and the "首检中" text are shown only while the repair tip is hidden, so a repair notice
        // takes precedence.
        btConfirm.isEnabled = (data.qcMethodType == 1 && data.headQCStatus == 0).let {
            if (it) {
                if (RepairTopTip.visibility == View.GONE) {
                    headQcTip.setTipView(DetailRepairTopTipLayout.TINTYPES.HEADQC, "首检中，暂不可报工。")
                    btConfirm.text = "首检中"
                }
                false
            } else {
                // A null planQty counts as zero. BigDecimal.compareTo ignores scale, so 100.0 and
                // 100.00 count as equal.
                when {
                    (data.planQty ?: BigDecimal.ZERO).compareTo(data.producedQty) == 0 -> {
                        // For example, planQty 100, producedQty 100, productiveQty 0 and a
                        // non-empty preProcedureTaskInfos disable the button as finished, while
                        // producedQty 80 leaves it enabled. On this branch productiveQty must not
                        // be null.
                        if (data.productiveQty!!.toDouble() == 0.toDouble() && data.preProcedureTaskInfos?.isNotEmpty() == true) {
                            btConfirm.text = "已经完成任务"
                            false
                        } else {
                            true
                        }
                    }
                    else -> true
                }
            }
        }
        // A disabled button does not deliver clicks, so this only opens the panel while reporting
        // is allowed.
        btConfirm.setOnClickListener {
            showSubmitLayout()
        }
    }

    // The check keeps the slide-in animation from replaying when the panel is already showing.
    // onBackPressed hides the panel again.
    private fun showSubmitLayout() {
        if (submitLayout.visibility == View.GONE) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.submit_layout_in)
            submitLayout.animation = animation
            submitLayout.visibility = View.VISIBLE
        }
    }

    override fun setMachineS(data: ArrayList<MachineItem>?) {
        submitLayout.setMatchineData(data)
    }

    override fun failedMachine() {
        showToast("获取设备出错")
    }

    override fun updateSuccess() {
        showToast("报工成功")
        shake()
    }

    private fun shake() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(800)
        }
        // Once the vibration starts, this waits 500 ms, then re-enables the submit button and
        // closes the screen. A successful report therefore ends this activity.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    submitLayout.enableSubmitBt()
                    finish()
                }.autoDisposable(this)
    }

    // The submit button is re-enabled so the operator can retry. On success, shake re-enables it
    // instead.
    override fun updateFailed(msg: String) {
        showToast("报工失败：$msg")
        submitLayout.enableSubmitBt()
    }

    fun showToast(msg: String) {
        showToast(this, msg)
    }

    // Every call replaces the listeners registered by the previous load. When a popup opens, the
    // window dims to 50% alpha, and it goes back to full when the popup closes.
    override fun materialLayoutData(it: ProcedureDetailNewBean, operateType: Int) {
        materialOpLayout.setData(it, operateType)
        materialOpLayout.setOnPopupListener { reuslt ->
            alphaWindow(if (reuslt) 0.5f else 1f)
        }
        materialOpLayout.setOnConfirm { resultData ->
            mWorker.procedureTasks(resultData)
        }
        materialOpLayout.setOnReturnWipRequest {
            mWorker.getReturnWipList(it)
        }
        materialOpLayout.setOnPickWipRequest { product, pageIndex, pageSize ->
            mWorker.getPickWipList(product, pageIndex, pageSize)
        }
        materialOpLayout.setOnSearchWips2Process { taskId, procedureId ->
            mWorker.getProcedureTasks(taskId, procedureId)
        }
    }

    override fun showProcessSteam(data: ProcedureDirectionItem?, useHour: Boolean) {
        processFlow.showStream(data, useHour)
    }

    override fun getItemId(): String? {
        return mItemId
    }

    override fun showRepairView(data: ProcedureDetailNewBean) {
        // Double.compareTo returns 1 only for values strictly above zero. A shouldRepairQty of 2.0
        // shows the tip and makes it open RepairTasksActivity, while 0.0 hides the tip.
        if (data.shouldRepairQty.compareTo(0.toDouble()) == 1) {
            RepairTopTip.setTipView(DetailRepairTopTipLayout.TINTYPES.REPAIR, "当前有${data.shouldRepairQty.ncFormatDouble()}${data.product?.unit}需要返修")
            RepairTopTip.setOnClickListener {
                startActivity(RepairTasksActivity.newIntent(this,
                        data.workOrderProcedureTaskId,
                        data.workOrderNumber))
            }
        } else {
            RepairTopTip.gone()
        }
    }

    override fun goneTaskGuide() {
        rlGuide.visibility = View.GONE
    }

    override fun showMachine(monitorMachine: Boolean) {
        processFacility.visibility = if (monitorMachine) View.VISIBLE else View.GONE
    }

    override fun showProcessInWork(data: ProcedureDetailNewBean) {
        // The stock-in button appears only when lastWorkOrderProcedure is 0 and the available
        // quantity is not zero. A null quantity also passes the check, because null != 0.0.
        if (data.lastWorkOrderProcedure == 0 && data.availableApplyInventoryWipQty?.toDouble() != 0.0) {
            // 显示入库按钮
            tvWipInWarehouse.visibility = View.VISIBLE
            tvWipInWarehouse.setOnClickListener {
                showGotoInWareHouseDialog(data)
            }
        } else {
            tvWipInWarehouse.visibility = View.GONE
        }
    }

    // Each tap builds a new dialog and stores it in dialog. Confirming closes the dialog, sends
    // the number with the task id, and the outcome comes back through wipInSuccess or wipInFailed.
    private fun showGotoInWareHouseDialog(it: ProcedureDetailNewBean) {
        val dialogView = NumberDialogView(this)
        dialogView.setProducedQty(it.availableApplyInventoryWipQty, it.wipItemName ?: "未知在制品名")
        dialogView.setConfirm { number ->
            dialog?.dismiss()
            mWorker.workInProcessIn(number, it.workOrderProcedureTaskId)
        }
        dialogView.setOnCancel {
            dialog?.dismiss()
        }
        dialog = AlertDialog.Builder(this).setView(dialogView).create()
        dialog?.show()
    }

    override fun showTaskGuide(data: ProcedureDetailNewBean) {
        rlGuide.visibility = View.VISIBLE
        rlGuide.setOnClickListener {
            gotoGuide(data)
        }
    }

    override fun showProcessFlowView(data: ProcedureDetailNewBean) {
        processFlow.visibility = View.VISIBLE
        processFlow.setProcessFlowView(data)
    }

    private fun gotoGuide(data: ProcedureDetailNewBean) {
        startActivity(TaskDetailGuidanceActivity.newIntent(this, data.guidanceComments, data.guidanceImages as ArrayList<ImageItem>))
    }

    // The progress page stays up until setMainView dismisses it or showFailedView replaces it with
    // an error. Plain reloads pass -1.
    private fun loadMainData(operateType: Int = -1) {
        processDetailLoadingPage.startProgress()
        mWorker.loadProductDetail(mProductsPSectionId, operateType)
    }

    override fun showFailedView(msg: String) {
        // Retrying from the error page reloads with the default operateType.
        processDetailLoadingPage.fail(msg) {
            loadMainData()
        }
    }

    override fun setMainView(data: ProcedureDetailNewBean) {
        processDetailLoadingPage.dismiss()
        // Both tips are cleared on every load so none is left over from earlier data.
        // showRepairView and showBtConfirm set them again when needed.
        RepairTopTip.gone()
        headQcTip.gone()
        submitLayout.setStaffs(data.availableOperators)
        mMainData = data
        ivMoreMenu.visibility = View.VISIBLE
        ivMoreMenu.setOnClickListener {
            initPopupMenu().show()
        }
        productBasicInfo.visibility = View.VISIBLE
        productBasicInfo.setPopupWindows { isDismiss ->
            alphaWindow(if (isDismiss) 0.5F else 1F)
        }
        productBasicInfo.setProductBasicInfo(this, data)
        submitLayout.setMainProductInfo(data)
        submitLayout.resetSelectPhone()

        selectStaffListener(data)
        submitLayout.mOnClickMaterialDetail = {
        }

        // The panel opens automatically only when the activity was launched with showSubmitLayout
        // true, and only once because of showSubmited.
        if (intent.getBooleanExtra("showSubmitLayout", false)) {
            if (!showSubmited) {
                showSubmited = true
                showSubmitLayout()
            }
        }
        // Machines are loaded first for the logged-in staff member. Picking another operator in
        // submitLayout reloads them for that staff id.
        loadMachines(User.current(this)?.staffId, data.workOrderProcedureTaskId)
    }

    fun selectStaffListener(data: ProcedureDetailNewBean) {
        submitLayout.mOnSelectStaffListener = {
            loadMachines(it.id, data.workOrderProcedureTaskId)
        }
    }

    private fun initPopupMenu(): PopupMenu {
        val popupMenu = PopupMenu(this, ivMoreMenu)
        popupMenu.menuInflater.inflate(R.menu.menu_more_item, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            val id = it.itemId
            // Task history opens for a result. A RESULT_OK return with REPAIR_RECORD reloads the
            // detail, while materials history needs no result.
            if (id == R.id.action_record) {
                val unit = mMainData.product?.unit
                startActivityForResult(ProcessTaskHistoryActivity.newIntent(this@ProcessDetailsActivity,
                        mMainData.workOrderProcedureTaskId, unit, 0, false), REPAIR_RECORD)
            } else if (id == R.id.action_history) {
                startActivity(MaterialsHistoryActivity.newIntent(this, mProductsPSectionId))
            }
            false
        }
        return popupMenu
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        return super.onOptionsItemSelected(item)
    }

    // The method is open so subclasses can read their own extras. Missing ids fall back to 0, and
    // a missing itemId falls back to an empty string.
    open fun initIntent() {
        mProductsPSectionId = intent.getLongExtra("productsPSectionId", 0)
        mProductionOrderId = intent.getLongExtra("productionOrderId", 0)
        mItemId = intent.getStringExtra("itemId") ?: ""
    }

    open fun initView() {
        setSupportActionBar(toolbarProcessDetail)
        toolbarProcessDetail.setNavigationOnClickListener { this.finish() }

        // Once the page scrolls past 30 dp, the toolbar shows the product as code|name from
        // mMainData. Scrolling back above that point hides it.
        val scrollMaxHeight = dp2Px(30, this)
        scrollViewRoot.setOnScrollChangeListener { _: NestedScrollView,
                                                   _: Int,
                                                   scrollY: Int,
                                                   _: Int,
                                                   _: Int ->
            if (scrollY >= scrollMaxHeight) {
                tvProudctName.visibility = View.VISIBLE
                tvProudctName.text = "${mMainData.product?.code}|${mMainData.product?.name}"
            } else {
                tvProudctName.visibility = View.GONE
            }
        }

        // The material panel slides in only when it is hidden. Back closes it in onBackPressed.
        tvMaterial.setOnClickListener {
            if (materialOpLayout.visibility == View.GONE) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.submit_layout_in)
                materialOpLayout.animation = animation
                materialOpLayout.visibility = View.VISIBLE
            }
        }
    }

    private val REPAIR_RECORD = 1000
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MATERIAL_CODE) {
                if (data != null) {
                    // The selection replaces what submitLayout held before. mSelectAllocate and
                    // mSelectByOrder are rebuilt from empty lists, so earlier picks do not add up,
                    // and materialXJson is taken from the shared MaterialJson.materialJson.
                    submitLayout.mReset = false
                    submitLayout.materialXJson = MaterialJson.materialJson
                    submitLayout.mAllocate = data.getParcelableArrayListExtra<Allocate>("selectAllocate")
                    submitLayout.mByOrder = data.getParcelableArrayListExtra<ByOrder>("selectByOrder")
                    submitLayout.mSelectIds = data.getStringArrayListExtra("selectIdS")
                    submitLayout.mSelectAllocate = ArrayList()
                    submitLayout.mSelectByOrder = ArrayList()
                    submitLayout.mAllocate?.forEach {
                        // BigDecimal.valueOf uses the double's decimal string, so a consume of 0.1
                        // becomes exactly 0.1 rather than its binary expansion.
                        submitLayout.mSelectAllocate.add(UpdateMaterialParame(it.itemId, BigDecimal.valueOf(it.consume)))
                    }
                    submitLayout.mByOrder?.forEach {
                        submitLayout.mSelectByOrder.add(UpdateMaterialParame(it.itemId, BigDecimal.valueOf(it.consume)))
                    }
                }
            } else if (requestCode == REPAIR_RECORD) {
                loadMainData()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // The selector opens only when the first result is granted. A denial, or an empty
            // result from a cancelled request, does nothing.
            CHECK_CAMERA_PERMISSION_REQUEST ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    submitLayout.openSelector()
                }
        }
    }

    override fun onBackPressed() {
        // Back closes the submit panel first, then the material panel, and leaves the screen only
        // when neither is visible.
        when {
            submitLayout.visibility == View.VISIBLE -> {
                submitLayout.animation = AnimationUtils.loadAnimation(this, R.anim.submit_layout_out)
                submitLayout.visibility = View.GONE
            }
            materialOpLayout.visibility == View.VISIBLE -> {
                materialOpLayout.animation = AnimationUtils.loadAnimation(this, R.anim.submit_layout_out)
                materialOpLayout.visibility = View.GONE
            }
            else -> super.onBackPressed()
        }

    }

    override fun onDestroy() {
        // The worker is cancelled before the activity is torn down.
        mWorker.cancel()
        super.onDestroy()
    }
}
