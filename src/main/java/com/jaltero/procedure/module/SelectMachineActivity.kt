/*
 * Lets the user pick machines from a list with a letter index and returns the picks to the caller.
 * onCreate sets up a SelectMachineWorker and either asks it to fetch machines or has it format a
 * list passed in the intent. The worker reports through mCallback, which fills the fragment or
 * shows a retry option. The finish menu item puts the fragment's selection into the result, and
 * onDestroy cancels the worker.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.entities.CanSelectIndexBean
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.worker.SelectMachineWorker

class SelectMachineActivity : BaseActivity() {

    private lateinit var mMachineFragment: SelectWithLetterIndexFragment<MachineItem>

    private lateinit var mWorker: SelectMachineWorker

    /**
     * Shared by the first load and every retry. The loading page is hidden only on success, so
     * while it is still visible no list has been shown yet and the failure goes into the page.
     * Otherwise the list stays on screen and a snackbar offers the retry.
     */
    private val mCallback: (Boolean, String?, List<CanSelectIndexBean<MachineItem>>?) -> Unit = { isSuccess, msg, items ->
        if (isSuccess) {
            findViewById<LoadingPage>(R.id.lpLoadingPage).visibility = View.GONE
            // A success that carries no items shows an empty list rather than failing.
            mMachineFragment.setData(items ?: emptyList())
        } else {
            if (findViewById<LoadingPage>(R.id.lpLoadingPage).visibility == View.VISIBLE) {
                findViewById<LoadingPage>(R.id.lpLoadingPage).fail(msg) {
                    mWorker.getMachine()
                }
            } else {
                // A null message shows as a blank snackbar text.
                Snackbar.make(findViewById<ConstraintLayout>(R.id.rootView), msg ?: "", Snackbar.LENGTH_SHORT)
                        .setAction(R.string.click_to_retry) {
                            mWorker.getMachine()
                        }
                        .show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_machine)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        mWorker = SelectMachineWorker(this)
        // This becomes 0 when the extra is absent.
        mWorker.procedureId = intent.getLongExtra("procedureId", 0L)
        mWorker.selectedMachines = intent.getParcelableArrayListExtra("selectedMachines")
        mWorker.machinesCallback = mCallback

        // This is null unless newInstance was given a workMachine list, because that extra is only
        // put when present.
        val workMachine = intent.getParcelableArrayListExtra<MachineItem>("workMachine")

        // The fragment must exist before the worker is started below, since mCallback writes into
        // it as soon as it is called.
        mMachineFragment = SelectWithLetterIndexFragment.addFragment(getString(R.string.tip_input_machine_name), supportFragmentManager)


        // A machine list passed in by the caller is formatted against the current selection
        // instead of being fetched again.
        when{
            workMachine == null -> mWorker.getMachine()
            else -> mWorker.formateMachineData(mWorker.selectedMachines, workMachine)
        }
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_finish, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == R.id.finish) {
            // The result reuses the intent that started this screen, so procedureId and the other
            // launch extras come back with the selection.
            setResult(Activity.RESULT_OK, intent.putParcelableArrayListExtra(RESOULT_DATA_KEY_OF_SELECTED_ITEMS, mMachineFragment.getSelectedDatas() as ArrayList<out Parcelable>))
            finish()
            return true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // This stops pending worker work so mCallback does not touch views after the activity is
        // gone.
        mWorker.cancel()
        super.onDestroy()
    }

    companion object {
        const val RESOULT_DATA_KEY_OF_SELECTED_ITEMS = "selectedItems"

        /**
         * A null selectedMachines still writes its key. A null workMachine is left out, which
         * tells onCreate to call getMachine.
         */
        fun newInstance(context: Context, procedureId: Long, selectedMachines: ArrayList<MachineItem>?, workMachine: MutableList<MachineItem>?): Intent {
            return Intent(context, SelectMachineActivity::class.java).apply {
                putExtra("procedureId", procedureId)
                putParcelableArrayListExtra("selectedMachines", selectedMachines)
                if (workMachine != null)
                    putParcelableArrayListExtra("workMachine", ArrayList(workMachine))
            }
        }
    }
}
