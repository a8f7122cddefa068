/*
 * Shows an order list in a child fragment under a custom toolbar, where a state-filter popup
 * drives both the list query and the title. onActivityCreated installs the toolbar and connects
 * the list's load listener to a LoadingView. That view is dismissed on success, or shows the
 * message with a retry that reloads. The method then commits the list fragment synchronously and
 * starts the first load. Creating a new order from the menu reloads the list when that activity
 * returns RESULT_OK, while search opens its own activity and returns nothing.
 */
package com.jaltero.modules.order

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.activity.order.NewOrderActivity
import com.jaltero.modules.order.views.OrderStateFilterView
import com.jaltero.newcore.R
import com.jaltero.widgets.LoadingView
import java.util.concurrent.TimeUnit

class OrderFragment : Fragment() {
    /**
     * Matches the new-order activity's result in onActivityResult.
     */
    private val REFRESH_REQUEST = 2
    /**
     * Built on first use and needs an attached context.
     */
    private val stateFilterView: OrderStateFilterView by lazy {
        OrderStateFilterView(context!!)
    }

    /**
     * One instance for the fragment's lifetime, reused for every reload and filter change.
     */
    internal val orderListFragment: OrderListFragment by lazy {
        OrderListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the search and new-order items do
        // not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be an AppCompatActivity, or this cast throws.
        val activity = getActivity()!! as AppCompatActivity
        activity.setSupportActionBar(view!!.findViewById(R.id.toolbar28))
        val supportActionBar = activity.supportActionBar!!
        // The built-in title is hidden because title_text shows the selected states instead.
        supportActionBar.setDisplayShowTitleEnabled(false)
        view!!.findViewById<Toolbar>(R.id.toolbar28).setNavigationOnClickListener {
            getActivity()!!.finish()
        }
        // Set before beginLoad so the first load's result is caught; the failure branch needs a
        // non-null message.
        orderListFragment.setOnLoadListener { success, msg, data ->
            if (success) {
                view!!.findViewById<LoadingView>(R.id.loading_view).dismiss()
            } else {
                view!!.findViewById<LoadingView>(R.id.loading_view).fail(msg!!) {
                    orderListFragment.beginLoad()
                }
            }
        }
        // commitNow attaches the list fragment synchronously, so it is in place before beginLoad
        // below.
        childFragmentManager.beginTransaction().replace(R.id.container, orderListFragment).commitNow()
        stateFilterView.setOnStateSelectListener { state: List<Int>, stateTexts: List<String> ->
            orderListFragment.stateFilter(state)
            val builder = StringBuilder()
            // An empty selection shows a fixed title rather than an empty string.
            if (state.isEmpty()) {
                view!!.findViewById<TextView>(R.id.title_text).text = "全部订单"
            } else {
                // Joins the texts with a separator that is skipped after the last one; for
                // example, ["A","B","C"] becomes "A、B、C".
                for ((index, item) in stateTexts.withIndex()) {
                    builder.append(item)
                    if (index < stateTexts.size - 1) {
                        builder.append("、")
                    }
                }
                view!!.findViewById<TextView>(R.id.title_text).text = builder
            }
        }
        // throttleFirst ignores taps in the second after the first one, so a double tap opens the
        // popup only once.
        RxView.clicks(view!!.findViewById<RelativeLayout>(R.id.state_filter)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onStateFilter()
        }
        orderListFragment.beginLoad()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a new order that returns RESULT_OK reloads; a cancelled activity leaves the list
        // unchanged.
        if (requestCode == REFRESH_REQUEST && resultCode == RESULT_OK) {
            orderListFragment.beginLoad()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.menu_order, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.search) {
            startActivity(Intent(context!!, OrderSearchActivity::class.java))
        } else if (item.itemId == R.id.new_order) {
            startActivityForResult(Intent(context!!, NewOrderActivity::class.java), REFRESH_REQUEST)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onStateFilter() {
        // The popup is anchored to the toolbar.
        stateFilterView.show(view!!.findViewById(R.id.toolbar28));
    }
}
