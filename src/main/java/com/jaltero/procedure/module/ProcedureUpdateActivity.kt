/*
 * Collects a work report for one machine task (quantities, reporting staff, images and a remark)
 * and submits it. newIntent packs the machine id, procedure id and task into the Intent, and
 * onCreate reads them back before building the form, because the form's layout depends on the
 * task's QC settings. Staff and image picks come back through onActivityResult and are kept in
 * fields. The finish menu item calls updateTask, which builds one ProcessUpdateParams and either
 * hands it to the manual-material screen or submits it through mWorker. A successful report ends
 * this screen with RESULT_OK.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaltero.ncbase.auth.User
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.input.NCNumberView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.ImageParam
import com.jaltero.procedure.module.entities.MachineTaskEntity
import com.jaltero.procedure.module.entities.ProcedureDetailWorker
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.view.ImageSelectorView
import kotlinx.android.synthetic.main.pd_activity_procedure_update.*
import java.math.BigDecimal

class ProcedureUpdateActivity : BaseActivity() {

    /**
     * onActivityResult uses these three request codes to tell apart which child screen is
     * returning.
     */
    private val SELECT_STAFF_REQUEST = 1

    private val SELECT_IMAGE_REQUEST = 2

    private val CONSUME_MATERIAL_REQUEST = 3

    /**
     * Created lazily on first use; onDestroy calls release, so it is still created there even if
     * nothing was submitted.
     */
    private val mWorker: ProcedureDetailWorker by lazy {
        ProcedureDetailWorker(this)
    }

    /**
     * Set from getLongExtra with default 0, so after getIntentParams it is never null and is 0
     * when the extra is absent.
     */
    private var mMachineId: Long? = null

    private var mProcedureId: Long? = null

    private var mCurrentTaskInfo: MachineTaskEntity? = null

    private var mRemark: String? = null

    /**
     * Replaced together with mImageParams from the image screen's result; passed back to
     * UploadImageActivity so that screen reopens with the current selection.
     */
    private var mLocalImages: List<ImageSelectorView.ImageInfoItem>? = null

    /**
     * Sent with the report as-is; null until images are picked.
     */
    private var mImageParams: List<ImageParam>? = null

    /**
     * Starts as the logged-in user's staffId (set in initUI) and is overwritten by a staff pick.
     */
    private var mSelectStaffId: Long? = null

    /**
     * Changes only on a successful submission.
     */
    private var mResultType: Int = 0

    companion object {

        fun newIntent(context: Context, machineId: Long?, procedureId: Long?, currentTaskInfo: MachineTaskEntity?): Intent {
            return Intent(context, ProcedureUpdateActivity::class.java).also {
                it.putExtra("machineId", machineId)
                it.putExtra("procedureId", procedureId)
                // The task extra is added only when non-null, so getIntentParams may read null for
                // it.
                currentTaskInfo?.let { taskInfo ->
                    it.putExtra("taskInfo", taskInfo)
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_procedure_update)
        setSupportActionBar(toolbar30)
        supportActionBar!!.title = "报工信息"

        toolbar30.setNavigationOnClickListener {

            finish()
        }

        // Must run before initUI, which branches on mCurrentTaskInfo.
        getIntentParams()

        initUI()
    }

    override fun onDestroy() {

        super.onDestroy()
        mWorker.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_STAFF_REQUEST) {

                // Assumes an OK result always carries data with a "staff" parcelable; a missing
                // Intent throws here.
                val staff = data!!.getParcelableExtra<Staff>("staff")

                this.mSelectStaffId = staff.id
                taskUpdateView.findViewById<TextView>(R.id.updatePeopleTv).text = staff.name
            } else if (requestCode == SELECT_IMAGE_REQUEST) {

                mLocalImages = data!!.getParcelableArrayListExtra<ImageSelectorView.ImageInfoItem>("imageItems")
                mImageParams = data!!.getParcelableArrayListExtra("imageParam")
                // The label shows the count, e.g. 3 picked images give "3张图片".
                taskUpdateView.findViewById<TextView>(R.id.updateNumberTv).text = "${mLocalImages?.size}张图片"
            } else if (requestCode == CONSUME_MATERIAL_REQUEST) {

                // The material screen finished the report itself, so this screen passes RESULT_OK
                // to its own caller and closes.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_procedure_update_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The super call below runs after updateTask for every item.
        if (item!!.itemId == R.id.finish) {

            updateTask()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun getIntentParams() {

        mCurrentTaskInfo = intent.getParcelableExtra<MachineTaskEntity>("taskInfo")
        mMachineId = intent.getLongExtra("machineId", 0)
        mProcedureId = intent.getLongExtra("procedureId", 0)
    }

    private fun initUI() {

        // With QC, only the single report-count row is shown; without it, the qualified and
        // unqualified rows are shown instead.
        if (mCurrentTaskInfo?.needQc != null && mCurrentTaskInfo?.needQc!!) {
            // 需要质量检验
            taskUpdateView.findViewById<RelativeLayout>(R.id.itemUpdateNumber).visibility = View.VISIBLE
            taskUpdateView.findViewById<RelativeLayout>(R.id.itemQualifiedNumber).visibility = View.GONE
            taskUpdateView.findViewById<RelativeLayout>(R.id.itemUnqualifiedNumber).visibility = View.GONE
            // With qcMethodType 1 the quantity is fixed to headProductionQCQty and shown as text
            // in place of the number input.
            if (mCurrentTaskInfo?.qcMethodType == 1) {

                /**
                 *  首检
                 * */
                taskUpdateView.findViewById<NCNumberView>(R.id.updateNumberView).visibility = View.GONE
                taskUpdateView.findViewById<TextView>(R.id.tvHeadUpdateNumber).visibility = View.VISIBLE
                taskUpdateView.findViewById<TextView>(R.id.tvHeadUpdateNumber).text = mCurrentTaskInfo?.headProductionQCQty.formatDecimal()
            }
        } else {
            taskUpdateView.findViewById<RelativeLayout>(R.id.itemUpdateNumber).visibility = View.GONE
            taskUpdateView.findViewById<RelativeLayout>(R.id.itemQualifiedNumber).visibility = View.VISIBLE
            taskUpdateView.findViewById<RelativeLayout>(R.id.itemUnqualifiedNumber).visibility = View.VISIBLE
        }

        // The reporter defaults to the current user, both as the id sent and as the name shown.
        mSelectStaffId = User.current(this)?.staffId

        taskUpdateView.findViewById<TextView>(R.id.updatePeopleTv).text = User.current(this)?.staffName
        DelayClick(taskUpdateView.findViewById<RelativeLayout>(R.id.itemUpdatePeople)).onClick {

            // The current pick is passed so the staff screen can start from it.
            val intent = SelectUpdateStaffsActivity.newIntent(this@ProcedureUpdateActivity,
                    null,
                    this@ProcedureUpdateActivity.mSelectStaffId,
                    false,
                    null)
            startActivityForResult(intent, SELECT_STAFF_REQUEST)
        }

        DelayClick(taskUpdateView.findViewById<RelativeLayout>(R.id.itemSelectImage)).onClick {

            val intent = UploadImageActivity.newIntent(this, mLocalImages)
            startActivityForResult(intent, SELECT_IMAGE_REQUEST)
        }

        // The listeners do nothing; updateTask reads each number view's value only at submission
        // time.
        taskUpdateView.findViewById<NCNumberView>(R.id.updateNumberView).onChangeListener = { }

        taskUpdateView.findViewById<NCNumberView>(R.id.qualifiedNumberView).onChangeListener = {}

        taskUpdateView.findViewById<NCNumberView>(R.id.unqualifiedNumberView).onChangeListener = {}

        taskUpdateView.findViewById<TextInputEditText>(R.id.remarkEdit).addTextChangedListener (object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

                // Copied on every edit; stays null if the remark is never touched.
                mRemark = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    // 更新任务
    private fun updateTask() {

        var updateNumberBigD = BigDecimal.ZERO
        var updateQualifiedNumberD = BigDecimal.ZERO
        var updateUnqualifiedNumberD = BigDecimal.ZERO
        // Quantity derivation: with QC, qualified equals reported and unqualified stays 0; without
        // QC, e.g. 8 qualified and 2 unqualified give 10 reported.
        if (mCurrentTaskInfo?.needQc != null && mCurrentTaskInfo?.needQc!!) {

            // With qcMethodType 1 the reported count comes from the task, not from the hidden
            // input.
            if(mCurrentTaskInfo?.qcMethodType == 1) {

                /**
                 * 首检
                 * */
                updateNumberBigD = mCurrentTaskInfo?.headProductionQCQty
            }else {

                updateNumberBigD = BigDecimal.valueOf(taskUpdateView.findViewById<NCNumberView>(R.id.updateNumberView).number)
            }

            updateQualifiedNumberD = updateNumberBigD
        } else {

            updateQualifiedNumberD = BigDecimal.valueOf(taskUpdateView.findViewById<NCNumberView>(R.id.qualifiedNumberView).number)
            updateUnqualifiedNumberD = BigDecimal.valueOf(taskUpdateView.findViewById<NCNumberView>(R.id.unqualifiedNumberView).number)
            updateNumberBigD = updateQualifiedNumberD.add(updateUnqualifiedNumberD)
        }

        // Carries the staff, machine, remark and images gathered so far; two positions are passed
        // as null.
        var params = ProcessUpdateParams(mCurrentTaskInfo?.worPtId,
                updateNumberBigD,
                updateQualifiedNumberD,
                updateUnqualifiedNumberD,
                this.mSelectStaffId,
                mMachineId,
                mRemark,
                mImageParams,
                null,
                null,
                mCurrentTaskInfo?.qcMethodType)

        // When autoConsumeFeed is 2, the prepared params go to ManualMaterialActivity instead of
        // being submitted here, and the outcome returns under CONSUME_MATERIAL_REQUEST.
        if (mCurrentTaskInfo?.autoConsumeFeed == 2) {

            val intent = ManualMaterialActivity.newIntent(this,
                    mCurrentTaskInfo?.worOrderId,
                    mProcedureId,
                    mCurrentTaskInfo?.itemId,
                    mCurrentTaskInfo?.needQc == true,
                    params)

            startActivityForResult(intent, CONSUME_MATERIAL_REQUEST)
            return
        }

        // The dialog stays up until the worker's callback dismisses it.
        ProgressDialog.show(this)
        mWorker.updateTaskInfo(params) { success, message ->

            ProgressDialog.dismiss()
            // On success the screen closes with RESULT_OK. On failure it stays open with the
            // entered values, so the user can resubmit.
            if (success) {

                showToast(this, "报工成功")
                mResultType = Activity.RESULT_OK
                setResult(mResultType)
                finish()
            } else {

                // The message is interpolated, so a null message shows as "null".
                showToast(this, "$message")
                ProgressDialog.dismiss()
            }
        }
    }
}
