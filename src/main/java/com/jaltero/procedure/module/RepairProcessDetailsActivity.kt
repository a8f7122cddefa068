/*
 * Shows one repair task's process details and submission form through the hooks of
 * ProcessDetailsActivity. initIntent reads the repair id, and fetchData uses it. When the detail
 * arrives, loadRepairTaskDetail keeps it and fills the SubmitInfoLayout. It then asks mWorker for
 * the product detail and the staff list, and loads machines for the logged-in staff. setStaffList
 * ends the loading page and reloads machines each time another staff member is picked, using the
 * procedure section of the stored repair.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltero.ncbase.auth.User
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.RepairTaskDetail
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.view.SubmitInfoLayout
import java.io.Serializable

@Route(path = "/procedure/RepairProcessDetailsActivity")
class RepairProcessDetailsActivity : ProcessDetailsActivity() {

    companion object {
        /**
         * The id is stored as a nullable Serializable Long, and initIntent reads a null id back as
         * 0.
         */
        fun newIntent(context: Context, repairId: Long?): Intent {
            val intent = Intent(context, RepairProcessDetailsActivity::class.java)
            intent.putExtra("repairId", repairId as Serializable?)
            return intent
        }
    }

    private var mRepairId = 0L
    private var repair: RepairTaskDetail? = null

    override fun initIntent() {
        mRepairId = intent.getLongExtra("repairId", 0)
    }

    override fun fetchData() {
        mWorker.getRepairTaskDetail(mRepairId)
    }

    override fun loadRepairTaskDetail(data: RepairTaskDetail?) {
        // The detail is kept so that the staff-selection listener set in setStaffList can read
        // procedureSectionId later.
        this.repair = data
        // With operator scope type 1, the first scope id is passed on as the initial staff
        val userId: Long?
        if (data?.operatorScopeType == 1 && (data.operatorScopeIds?.size ?: 0) > 0) {
            // For example, type 1 with ids [7, 9] gives userId 7, while type 1 with no ids, or any
            // other type, gives null.
            userId = data.operatorScopeIds!![0]
        } else {
            userId = null
        }
        findViewById<SubmitInfoLayout>(R.id.submitLayout).setRepairData()
        findViewById<SubmitInfoLayout>(R.id.submitLayout).setRepairInfo(true, mRepairId, data)
        // The task's own detail follows, so setMainView hands the form its product data.
        mWorker.loadProductDetail(data?.productsPSectionId ?: 0L, -1)
        findViewById<SubmitInfoLayout>(R.id.submitLayout).onDismissLayout = {
            finish()
        }
        // Machines first follow the logged-in staff, and a missing section id falls back to 0.
        loadMachines(User.current(this)?.staffId, data?.procedureSectionId ?: 0L)
        mWorker.loadStaffsData(userId, data?.operatorScopeIds)
    }

    override fun setStaffList(staffList: ArrayList<Staff>) {
        findViewById<LoadingPage>(R.id.processDetailLoadingPage).dismiss()
        findViewById<SubmitInfoLayout>(R.id.submitLayout).resetSelectPhone()
        findViewById<SubmitInfoLayout>(R.id.submitLayout).setStaffs(staffList)
        findViewById<SubmitInfoLayout>(R.id.submitLayout).setStaffName()
        findViewById<SubmitInfoLayout>(R.id.submitLayout).mOnSelectStaffListener = {
            loadMachines(it.id, repair?.procedureSectionId ?: 0L)
        }
    }

    override fun initView() {
        super.initView()
        findViewById<SubmitInfoLayout>(R.id.submitLayout).visibility = View.VISIBLE
    }

    override fun updateSuccess() {
        super.updateSuccess()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }
}
