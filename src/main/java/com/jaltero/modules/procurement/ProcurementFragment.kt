/*
 * Builds the procurement screen: a toolbar, a child list fragment that does the loading, and a
 * popup that filters the list by state. onCreate reads the isFreeCustomer flag. onActivityCreated
 * hands that flag to the list, attaches the list, wires the list's load results to the loading
 * view and the filter choices to the list and title, then starts the first load. Menu items open
 * search or a new-order screen, and a successful new order triggers a reload.
 */
package com.jaltero.modules.procurement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.activity.order.NewProcurementActivity
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.procurement.views.ProcurementStateFilterView
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.fragment_procurement.view.*

import java.util.concurrent.TimeUnit

class ProcurementFragment : BaseFragment() {

    /**
     * Request code for the new-order screen; onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private val REFRESH_REQUEST = 2
    /**
     * Built on first access, which happens when its listener is set in onActivityCreated, once
     * context is available.
     */
    private val stateFilterView by lazy { ProcurementStateFilterView(context!!) }
    private val procurementListFragment by lazy { ProcurementListFragment() }
    /**
     * Defaults to false when arguments or the key are missing; it is passed to the list and picks
     * which new-order activity opens.
     */
    private var isFreeCustomer: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        isFreeCustomer = arguments?.getBoolean("isFreeCustomer") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_procurement, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity!! as AppCompatActivity).run {
            setSupportActionBar(view!!.toolbar28)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        view!!.toolbar28.setNavigationOnClickListener {
            activity!!.finish()
        }
        val bundle = Bundle()
        bundle.putBoolean("isFreeCustomer", isFreeCustomer)
        procurementListFragment.arguments = bundle
        // commitNow attaches the child synchronously, so it is in place before its listener is set
        // and beginLoad runs below.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, procurementListFragment)
            .commitNow()
        // When success is false, msg must be non-null; the retry action reruns beginLoad.
        procurementListFragment.onLoadListener = { success, msg, result ->
            if (success) {
                view!!.loading_view.dismiss()
            } else
                view!!.loading_view.fail(msg!!) {
                    procurementListFragment.beginLoad()
                }
        }
        // No states selected resets the title; otherwise labels are joined with "、", so
        // ["A","B","C"] gives "A、B、C", with no separator after the last.
        stateFilterView.onStateSelectListener = { states, stateTexts ->
            procurementListFragment.stateFilter(states)
            val stateFilter = StringBuilder()
            if (states.isEmpty()) {
                view!!.title_text.text = "全部采购单"
            } else {
                for ((index, it) in stateTexts.withIndex()) {
                    stateFilter.append(it)
                    if (index < stateTexts.size - 1) {
                        stateFilter.append("、")
                    }
                }
                view!!.title_text.text = stateFilter
            }
        }
        // Only the first click in each one-second window opens the popup; further clicks inside
        // that window are dropped.
        RxView.clicks(view!!.state_filter)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onStateFilter()
            }

        procurementListFragment.beginLoad()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            procurementListFragment.beginLoad()
        }
    }

    private fun onStateFilter() {
        stateFilterView.show(view!!.toolbar28)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.menu_procurement, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.search) {
            startActivity(Intent(context!!, ProcurementSearchActivity::class.java))
        } else if (item.itemId == R.id.new_order) {
            // Free customers get the alternate screen; both open for result so a saved order
            // refreshes the list.
            var intent = Intent(context!!, NewProcurementActivity::class.java)
            if (isFreeCustomer) {
                intent = Intent(context!!, FreeCustomerNewProcurementActivity::class.java)
            }
            startActivityForResult(intent, REFRESH_REQUEST)
        }
        // Returns super's result even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

}
