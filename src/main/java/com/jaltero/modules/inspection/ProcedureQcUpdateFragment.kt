/*
 * Loads one processing record's QC detail through a worker bound in onActivityCreated, shows it,
 * and sends the form back through the same worker. submit() checks both quantities and asks for
 * the failed pieces' next step when there are any. send() then chains up to two updateQcTask
 * calls: first the passed pieces, then the failed ones, but only after the first call succeeded.
 * One done callback ends the progress dialog, clears the form and reloads. The scan result
 * replaces scannedCodes, and send() attaches those codes to the passed pieces.
 */
package com.jaltero.modules.inspection

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.CodeSN
import com.jaltero.bean.ProcedureQcDetail
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.inspection.entities.QcSnCodeParam
import com.jaltero.modules.inspection.views.bluetooth.CustomKeyboardView
import com.jaltero.modules.inspection.workers.ProcedureQcDetailWorker
import com.jaltero.ncbase.auth.User
import com.jaltero.ncoutsourcing.utils.formatDecimal
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import com.jaltero.util.BtDeviceUtils
import com.jaltero.widgets.ProgressDialog
import java.math.BigDecimal

/**
 * The QC form of one processing record: how many of the pieces waiting for QC passed and how many
 * did not, with a comment. Passed pieces go out with execution type 0 and the SN codes scanned for
 * them; failed pieces go out in a second request whose type is the next step chosen for them
 * (UnavailableDlg: 1 repair, 2 stock in, 3 go on). Both together may not exceed the quantity
 * waiting for QC. With a Bluetooth gauge connected, the inputs are typed through the on-screen QC
 * keyboard.
 */
class ProcedureQcUpdateFragment : BaseFragment() {
    private val SCAN_REQUEST = 1
    private val BT_REQUEST = 2

    /**
     * The quantity inputs in focus order; the gauge and the keyboard type into these.
     */
    val etList = arrayListOf<EditText>()

    private var processingId: Long = 0
    private var qcMethod: String? = null
    private var detail: ProcedureQcDetail? = null
    private var scannedCodes = arrayListOf<CodeSN>()
    private var keyboard: ProcedureQcKeyboard? = null
    private var keyboardView: CustomKeyboardView? = null
    private lateinit var worker: ProcedureQcDetailWorker

    /**
     * False until the detail has loaded, and also when hasSN is null.
     */
    val hasSn: Boolean
        get() = detail?.hasSN == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_procedure_qc_update, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The values are read from the arguments, which survive the fragment being recreated.
        processingId = arguments!!.getLong("processingId")
        qcMethod = arguments!!.getString("qcMethod")

        val view = view!!
        etList.add(view.findViewById(R.id.qualified_edit))
        etList.add(view.findViewById(R.id.unqualified_edit))
        // The last input turns the keyboard's next key into "完成".
        etList.last().nextFocusDownId = Int.MAX_VALUE
        etList.forEach { editText ->
            editText.addTextChangedListener(ProcedureQcTextWatcher(this))
            // Whichever input gains focus becomes the keyboard's target. keyboard and keyboardView
            // stay null until showKeyboard first runs, so before that this does nothing.
            editText.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    keyboard?.curEditText = v as EditText
                    keyboardView?.invalidateAllKeys()
                }
            }
        }
        // The consumer is given this fragment, so it can reach the public clear methods below.
        RxView.clicks(view.findViewById(R.id.clear_all_layout)).subscribe(ClearAllDialogConsumer<Any>(this))
        view.findViewById<View>(R.id.submit_btn).setOnClickListener { submit() }
        view.findViewById<View>(R.id.scan_btn).setOnClickListener { scan() }
        view.findViewById<View>(R.id.bluetooth_btn).setOnClickListener {
            // When the gauge is already connected, the QC keyboard opens at once. Otherwise the
            // status screen opens, and its result is handled in onActivityResult.
            if (BtDeviceUtils.checkBlueIsConnect(BluetoothAdapter.getDefaultAdapter())) {
                showKeyboard()
            } else {
                startActivityForResult(BluetoothStatusActivity.newInstance(context!!, BluetoothStatusActivity.CODE_SHOW_NOTCONNET_PAGE), BT_REQUEST)
            }
        }
        view.findViewById<View>(R.id.sn_layout).setOnClickListener {
            // Before the detail loads, the SN screen gets an empty list.
            startActivity(QcSnActivity.newIntent(context!!, ArrayList(detail?.waitSnRecords ?: emptyList()), 3))
        }
        view.findViewById<View>(R.id.qc_items_layout).setOnClickListener {
            // needQCQuantity is passed as a double. Both values are null before the detail loads.
            startActivity(InspectionItemActivity.newIntent(context!!, detail?.qcInfo?.qcStandard, detail?.needQCQuantity?.toDouble()))
        }

        worker = ProcedureQcDetailWorker(context!!)
        // The callback runs on every load and reload. On success it stores the detail for submit,
        // scan and hasSn, then fills the labels.
        worker.bind(processingId, qcMethod) { success, message, result ->
            val loadingPage = view.findViewById<LoadingPage>(R.id.loading_view)
            if (success) {
                loadingPage.dismiss()
                detail = result
                showDetail(result!!)
            } else {
                loadingPage.fail(message) { worker.loadData() }
            }
        }
        worker.loadData()
    }

    override fun onDestroyView() {
        worker.unBind()
        super.onDestroyView()
    }

    fun reload() {
        worker.loadData()
    }

    private fun showDetail(value: ProcedureQcDetail) {
        val view = view!!
        // A missing unit shows as nothing after the numbers, and quantities are formatted with
        // SystemConfigHelper.lengthOfQuantity.
        val unit = value.item?.unit ?: ""
        view.findViewById<TextView>(R.id.name_text).text = value.item?.name
        view.findViewById<TextView>(R.id.code_text).text = value.item?.code
        view.findViewById<TextView>(R.id.bill_number_text).text = value.billNumber
        view.findViewById<TextView>(R.id.plan_text).text = "计划数 ${formatDecimal(value.planQuantity, SystemConfigHelper.lengthOfQuantity)}$unit"
        view.findViewById<TextView>(R.id.need_qc_text).text = "可检验数 ${formatDecimal(value.needQCQuantity, SystemConfigHelper.lengthOfQuantity)}$unit"
        view.findViewById<View>(R.id.sn_layout).visibility = if (value.hasSN == true) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.sn_text).text = "待检验SN ${value.waitSnRecords?.size ?: 0}"
        val standard = value.qcInfo?.qcStandard
        // The QC items row shows only when the detail has a QC standard.
        view.findViewById<View>(R.id.qc_items_layout).visibility = if (standard != null) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.qc_items_text).text = standard?.name
    }

    private fun scan() {
        // Nothing can be scanned before the detail has loaded. scannedCodes is passed in so the
        // scanner starts from the codes already taken.
        val value = detail ?: return
        startActivityForResult(QcTaskQRScanActivity.newIntent(context!!, value.item!!, scannedCodes,
                ArrayList(value.waitSnRecords ?: emptyList()), value.billNumber), SCAN_REQUEST)
    }

    private fun inputOf(id: Int): BigDecimal {
        val text = view!!.findViewById<EditText>(id).text.toString().trim()
        // Blank or unparsable text counts as zero, so "" and "abc" both give 0 and "2.50" gives
        // 2.50.
        return text.toBigDecimalOrNull() ?: BigDecimal.ZERO
    }

    private fun submit() {
        val value = detail ?: return
        val qualified = inputOf(R.id.qualified_edit)
        val unqualified = inputOf(R.id.unqualified_edit)
        // At least one of the two quantities must be above zero.
        if (qualified.signum() <= 0 && unqualified.signum() <= 0) {
            showToast(context!!, "请输入检验数量")
            return
        }
        // For example, 6 passed plus 5 failed against 10 waiting gives 11 and is refused. A
        // missing waiting quantity counts as 0, so any positive entry is refused.
        if (qualified.add(unqualified) > (value.needQCQuantity ?: BigDecimal.ZERO)) {
            showToast(context!!, "检验数量不能超过可检验数")
            return
        }
        // Failed pieces need a next step first. send runs only when the dialog is confirmed, with
        // type 1, 2 or 3.
        if (unqualified.signum() > 0) {
            val dlg = UnavailableDlg(context!!)
            dlg.callback = { type -> send(qualified, unqualified, type) }
            dlg.show()
        } else {
            // With no failed pieces, the next-step type is not used, so 0 is passed.
            send(qualified, unqualified, 0)
        }
    }

    private fun send(qualified: BigDecimal, unqualified: BigDecimal, unavailableType: Int) {
        ProgressDialog.show(context!!)
        // staffId may be null, and it is passed on unchanged.
        val staffId = User.current(context!!)?.staffId
        val comments = view!!.findViewById<EditText>(R.id.comment_edit).text.toString()
        // Every path ends here. On success it hides the progress dialog, clears the comment, both
        // inputs and the scanned codes, and reloads so the waiting quantity is fresh.
        val done: (Boolean, String?, Int?) -> Unit = { success, message, _ ->
            ProgressDialog.dismiss()
            if (success) {
                showToast(context!!, "检验成功")
                (activity as? ProcedureQcDetailActivity)?.resultValue = Activity.RESULT_OK
                view!!.findViewById<EditText>(R.id.comment_edit).setText("")
                clearAllData()
                scannedCodes.clear()
                worker.loadData()
            } else {
                showToast(context!!, message)
            }
        }
        // With no failed pieces, done is called with success directly, so the form is still
        // cleared and reloaded.
        val sendUnqualified = {
            if (unqualified.signum() > 0) {
                worker.updateQcTask(staffId, unqualified, unavailableType, comments, null, qcMethod, emptyList(), emptyList(), done)
            } else {
                done(true, null, 0)
            }
        }
        if (qualified.signum() > 0) {
            // Only the passed request carries the scanned SN codes; the failed request sends empty
            // lists.
            val snCodes = scannedCodes.map { QcSnCodeParam(it.codeId, it.sn, 0) }
            worker.updateQcTask(staffId, qualified, 0, comments, null, qcMethod, emptyList(), snCodes) { success, message, code ->
                if (success) {
                    (activity as? ProcedureQcDetailActivity)?.resultValue = Activity.RESULT_OK
                    // After the passed request succeeds, its input and codes are cleared at once.
                    // If the failed request then fails, submitting again does not send the passed
                    // pieces a second time.
                    view?.findViewById<EditText>(R.id.qualified_edit)?.setText("")
                    scannedCodes.clear()
                    sendUnqualified()
                } else done(false, message, code)
            }
        } else {
            sendUnqualified()
        }
    }

    /**
     * Replaces the system keyboard of the inputs by the QC keyboard, for values from the gauge.
     */
    private fun showKeyboard() {
        val view = view!!
        // Built only once, since a ViewStub can be inflated only once; later calls reuse the same
        // view and keyboard.
        if (keyboardView == null) {
            keyboardView = view.findViewById<ViewStub>(R.id.keyboard_stub).inflate() as CustomKeyboardView
            keyboard = ProcedureQcKeyboard(this, activity!!, context!!, R.xml.keyboard_procedure_qc, etList)
            keyboard!!.customKeyStyle = ProcedureQcKeyStyle()
            keyboardView!!.keyboard = keyboard
            keyboardView!!.setOnKeyboardActionListener(keyboard)
            // From here on, focusing an input no longer raises the system keyboard.
            etList.forEach { it.showSoftInputOnFocus = false }
        }
        keyboardView!!.visibility = View.VISIBLE
        // If no input has focus, the passed input is focused and becomes the target.
        val focused = etList.firstOrNull { it.hasFocus() } ?: etList[0].also { it.requestFocus() }
        keyboard!!.curEditText = focused
    }

    fun clearAllDataLayoutVisibility(visibility: Int) {
        // Does nothing when the view is gone.
        view?.findViewById<View>(R.id.clear_all_layout)?.visibility = visibility
    }

    fun clearAllData() {
        // Clearing the text goes through the watchers added in onActivityCreated, just as typed
        // text does.
        etList.forEach { it.setText("") }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // The scanner hands back every code, but counts only those of this scan.
            scannedCodes = data.getParcelableArrayListExtra("scannedCodes") ?: arrayListOf()
            // For example, 4 already in the passed field and a scan of 3 gives 7.0, shown as 7
            // once the trailing zeros are stripped.
            val scanned = BigDecimal.valueOf(data.getDoubleExtra("quantity", 0.0))
            val total = inputOf(R.id.qualified_edit).add(scanned)
            view!!.findViewById<EditText>(R.id.qualified_edit).setText(total.stripTrailingZeros().toPlainString())
        } else if (requestCode == BT_REQUEST && (resultCode == Activity.RESULT_OK || resultCode == 100)) {
            // -100 is manual input: the system keyboard stays.
            showKeyboard()
        }
    }

    /**
     * Asks what happens to the pieces that failed QC.
     */
    class UnavailableDlg(private val context: Context) {
        /**
         * Called with the chosen type when the positive button is pressed.
         */
        var callback: ((Int) -> Unit)? = null
        /**
         * Set on each show, so the confirm listener reads the choice from the view just shown.
         */
        var unavailableView: UnavailableView? = null

        fun show() {
            // Each show builds a new view, so every dialog starts with repair selected.
            unavailableView = UnavailableView(context)
            AlertDialog.Builder(context)
                    .setTitle("次品处理")
                    .setView(unavailableView)
                    .setPositiveButton(R.string.ensure, UnavailableDlgConfirmListener(this))
                    .setNegativeButton(com.jaltero.ncui.R.string.cancel, null)
                    .show()
        }

        class UnavailableView(context: Context) : FrameLayout(context) {
            init {
                LayoutInflater.from(context).inflate(R.layout.view_qc_unavailable, this)
                RxView.clicks(findViewById(R.id.repair_layout)).subscribe(UnavailableViewRepairConsumer<Any>(this))
                RxView.clicks(findViewById(R.id.stock_in_layout)).subscribe(UnavailableViewStockInConsumer<Any>(this))
                RxView.clicks(findViewById(R.id.go_on_layout)).subscribe(UnavailableViewGoOnConsumer<Any>(this))
                // Repair starts checked, so confirming without another choice gives 1.
                findViewById<RadioButton>(R.id.repair_radio).isChecked = true
            }

            /**
             * 1 repair, 2 stock in, 3 go on to the next procedure.
             */
            fun getSelectUnavailableType(): Int = when {
                findViewById<RadioButton>(R.id.repair_radio).isChecked -> 1
                findViewById<RadioButton>(R.id.stock_in_radio).isChecked -> 2
                else -> 3
            }
        }
    }

    companion object {
        /**
         * These arguments are read back in onActivityCreated.
         */
        fun newInstance(processingId: Long, qcMethod: String?): ProcedureQcUpdateFragment {
            return ProcedureQcUpdateFragment().apply {
                arguments = Bundle().apply {
                    putLong("processingId", processingId)
                    putString("qcMethod", qcMethod)
                }
            }
        }
    }
}
