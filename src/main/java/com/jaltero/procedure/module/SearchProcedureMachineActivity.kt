/*
 * Searches the machines of one procedure and shows either saved search history or results. The
 * procedure id comes from the intent and builds a list fragment placed in the container. A
 * submitted query is saved through SearchHistoryPreferences, added as a history tag and passed to
 * the fragment's search, and tapping a tag submits it again. The toolbar's overflow item opens a
 * popup whose filter entry toggles the end drawer, and the drawer's callback sends the chosen ints
 * to the fragment's filter.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SearchView
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.jaltero.ncui.popup.NCPopupMenu
import com.jaltero.ncui.utils.ncHideKeyboard
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.HistoryTagsAdapter
import com.jaltero.procedure.preferences.SearchHistoryPreferences

import kotlinx.android.synthetic.main.procedure_activity_search_procedure_machine.*

class SearchProcedureMachineActivity : BaseActivity() {
    // Built on first use with mProcedureId!!, so it must not be read before onCreate sets
    // mProcedureId; the transaction below is its first access.
    private val mMachinesFragment: ProcedureMachineListFragment by lazy {
        ProcedureMachineListFragment.newInstance(mProcedureId!!)
    }

    private var mPopupMenu: NCPopupMenu? = null

    private val mHistoryTagsAdapter: HistoryTagsAdapter by lazy {
        HistoryTagsAdapter(this)
    }

    private var mProcedureId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.procedure_activity_search_procedure_machine)
        setSupportActionBar(toolbar15)
        toolbar15.setNavigationOnClickListener {
            finish()
        }

        // A missing extra yields 0 rather than null.
        mProcedureId = intent.getLongExtra("procedureId", 0)

        // machineFilterCb is a property initializer, so it is already set when onCreate runs, even
        // though it appears later in the class.
        machineFilterDrawer.onFinishMachineFilterListener = machineFilterCb
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, mMachinesFragment)
                .commit()
        searchView.setIconifiedByDefault(true)
        searchView.onActionViewExpanded()
        searchView.setQueryHint("搜索设备名称")

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A blank submit saves and searches nothing, but the keyboard is still hidden and
                // the event is still consumed.
                if (!query.isNullOrBlank()) {
                    SearchHistoryPreferences.addMachineSearchKeys(this@SearchProcedureMachineActivity, query!!)
                    mMachinesFragment.search(query)
                    container.visibility = View.VISIBLE
                    tagsLayout.visibility = View.GONE
                    mHistoryTagsAdapter.addTag(query)
                }
                this@SearchProcedureMachineActivity.ncHideKeyboard(searchView)
                return true
            }

            // Results are shown only after a submit, and clearing the text switches back to the
            // history tags. Returning false leaves the SearchView's default handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText.isNullOrBlank()) {
                    container.visibility = View.GONE
                    tagsLayout.visibility = View.VISIBLE
                }
                return false
            }
        })
        tagsFlow.adapter = mHistoryTagsAdapter.adapter
        tagsFlow.setOnTagClickListener { _, position, _ ->
            searchView.setQuery(mHistoryTagsAdapter.getTag(position), true)
            true
        }
        initMorePop()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search_more_view, menu)
        val scanMenu = menu!!.findItem(R.id.scan_qr)
        // The shared menu's scan entry is hidden on this screen.
        scanMenu.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_more -> {
                mPopupMenu?.show()
            }
        }
        // Every item is reported as handled, including ones with no branch.
        return true
    }

    private val machineFilterCb: (List<Int>) -> Unit = {
        mMachinesFragment.filter(it)
        drawer_layout.closeDrawer(Gravity.END)
    }

    companion object {
        fun newIntent(context: Context, procedureId: Long?): Intent {
            val intent = Intent(context, SearchProcedureMachineActivity::class.java)
            intent.putExtra("procedureId", procedureId)
            return intent
        }
    }

    private fun initMorePop() {
        // The popup reuses the task-list menu anchored at the toolbar's end, with its assignWork
        // and batchWork entries hidden.
        mPopupMenu = NCPopupMenu(this, toolbar15, Gravity.END)
        mPopupMenu?.inflateMenu(R.menu.menu_procedure_task_list)
        mPopupMenu?.findItemById(R.id.assignWork)?.isVisible = false
        mPopupMenu?.findItemById(R.id.batchWork)?.isVisible = false
        mPopupMenu?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.filter -> {
                    // The filter entry toggles the same end drawer that machineFilterCb closes
                    // after a filter is chosen.
                    if (drawer_layout.isDrawerOpen(Gravity.END)) {
                        drawer_layout.closeDrawer(Gravity.END)
                    } else {
                        drawer_layout.openDrawer(Gravity.END)
                    }
                }
            }
        }
    }
}
