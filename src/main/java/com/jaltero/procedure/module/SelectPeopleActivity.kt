/*
 * Lets the user pick staff from a list with a letter index and hands the choice back to the
 * caller. onCreate adds the fragment and sets up an AssignWorkWorker with the original and
 * selected staff ids. If staff records came with the intent, the worker formats them and the list
 * is filled at once. Otherwise it loads assignees and reports through staffsCb. Both paths fill
 * the fragment from the worker's staffList.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.entities.BillAssigneeStaff
import com.jaltero.procedure.module.entities.StaffInGroup
import com.jaltero.procedure.module.worker.AssignWorkWorker

class SelectPeopleActivity : BaseActivity() {

    private lateinit var mStaffsByLetterIndexFragment: SelectWithLetterIndexFragment<StaffInGroup>

    private lateinit var mWorker: AssignWorkWorker

    /**
     * This only signals success or failure. The data itself is read from mWorker.staffList, which
     * the worker has filled before calling back.
     */
    private val staffsCb: (Boolean, String?) -> Unit = { suc, msg ->
        if (suc) {
            findViewById<LoadingPage>(R.id.lpLoadingPage).dismiss()
            mStaffsByLetterIndexFragment.setData(mWorker.staffList)
        } else {
            // The failure stays on the loading page, and its retry calls the same load again,
            // which reports back through this callback.
            findViewById<LoadingPage>(R.id.lpLoadingPage).fail(msg) {
                mWorker.loadAssigneesNew()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_prople)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // The fragment is created and added here, unlike the machine screen, which uses
        // addFragment.
        mStaffsByLetterIndexFragment = SelectWithLetterIndexFragment.newInstance<StaffInGroup>(getString(R.string.tip_input_staff_name))
        supportFragmentManager.beginTransaction()
                .add(R.id.container, mStaffsByLetterIndexFragment)
                .commit()

        val workStaff = intent.getParcelableArrayListExtra<BillAssigneeStaff>("workStaffs")
        mWorker = AssignWorkWorker(this)
        // This must be set before loadAssigneesNew runs, or the load result has no receiver.
        mWorker.staffsCb = staffsCb

        // Both id arrays are read with no null check, so the intent must carry them. newIntent
        // always puts them.
        mWorker.originStaffIds = intent.getLongArrayExtra("originStaffIds").toMutableList()
        mWorker.selectedStaffIds = intent.getLongArrayExtra("selectedStaffIds").toMutableList()

        // With staff records supplied, nothing is loaded and the list is built straight from the
        // worker's formatted staffList.
        if (workStaff != null) {
            mWorker.formatData(workStaff)
            mStaffsByLetterIndexFragment.setData(mWorker.staffList)
        } else {
            mWorker.loadAssigneesNew()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_finish, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == R.id.finish) {
            // The selection is put on the launching intent, so the launch extras are returned
            // along with it.
            mStaffsByLetterIndexFragment.getSelectedDatas().let {
                intent.putParcelableArrayListExtra(RESPONSE_KEY_SELECTEDITEM, it as ArrayList<out Parcelable>)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
            return true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // This cancels outstanding worker work before the activity's views are torn down.
        mWorker.cancel()
        super.onDestroy()
    }

    companion object {

        const val RESPONSE_KEY_SELECTEDITEM = "selectedItems"

        /**
         * Every list is converted to a LongArray or an ArrayList for the intent. workStaffs is
         * added only when non-null, which is how onCreate chooses between formatting and loading.
         */
        fun newIntent(context: Context, procedureIds: MutableList<Long>, workStaffs: MutableList<BillAssigneeStaff>?,
                                                            originStaffIds: MutableList<Long>, selectedStaffIds: MutableList<Long>): Intent {
            return Intent(context, SelectPeopleActivity::class.java).apply {
                putExtra("procedureIds", procedureIds.toLongArray())
                if (workStaffs != null)
                    putParcelableArrayListExtra("workStaffs", ArrayList(workStaffs))

                putExtra("originStaffIds", originStaffIds.toLongArray())
                putExtra("selectedStaffIds", selectedStaffIds.toLongArray())
            }
        }
    }
}
