/*
 * Shows the procurement order list, hosting a list fragment whose state filter comes either from
 * the launching intent or from a pop-up state picker. In onCreate, the intent's filter codes
 * become both the toolbar title and the fragment's initial filter. The fragment's load results
 * drive the loading page, and a failed load offers a retry that calls beginLoad again. Creating a
 * new order is started for a result, so a successful return reloads the list through the shared
 * REFRESH_REQUEST code.
 */
package com.jaltero.modules.procurement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.ALIAS_PURCHASE
import com.jaltero.BaseActivity
import com.jaltero.activity.order.NewProcurementActivity
import com.jaltero.checkModuleVersion
import com.jaltero.modules.procurement.views.ProcurementStateFilterView
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.newcore.R

class ProcurementActivity : BaseActivity() {
    /**
     * Request code that links the new-order launch in onOptionsItemSelected to the reload in
     * onActivityResult.
     */
    private val REFRESH_REQUEST = 2
    private lateinit var mProcurementListFragment: ProcurementListFragment
    /**
     * Read from the intent in onCreate; it is passed to the fragment and chooses which new-order
     * screen opens.
     */
    private var mIsFreeCustomer = false
    /**
     * Created on first use, which is the listener assignment in onCreate, so the picker view
     * exists before any click can show it.
     */
    private val mStateFilterView by lazy { ProcurementStateFilterView(this) }

    companion object {
        /**
         * The filter extra is added only when a list is given, while the free-customer flag is
         * always added, defaulting to false.
         */
        fun newIntent(context: Context, initialFilter: ArrayList<Int>? = null, freeCustomer: Boolean = false) =
                Intent(context, ProcurementActivity::class.java).apply {
                    initialFilter?.let {
                        putIntegerArrayListExtra("initialFilter", initialFilter)
                    }
                    putExtra("isFreeCustomer", freeCustomer)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procurement)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        //title要使用自定义title
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        //返回键可用
        (findViewById<View>(R.id.toolbar) as Toolbar).setNavigationOnClickListener { finish() }

        val initialFilter = intent.getIntegerArrayListExtra("initialFilter")
        mIsFreeCustomer = intent.getBooleanExtra("isFreeCustomer", false)
        // A null or empty filter takes the else branch and leaves the title from the layout.
        // Otherwise each known state code adds its label, and labels are joined with the
        // separator; for example, [0, 3] gives two labels with one separator between them.
        if (initialFilter != null && !initialFilter.isEmpty()) {
            val builder = StringBuilder()
            for ((index, value) in initialFilter.withIndex()) {
                when (value) {
                    0 -> builder.append("待采购审核")
                    1 -> builder.append("待财务审核")
                    6 -> builder.append("已审核未收货")
                    7 -> builder.append("收货中")
                    8 -> builder.append("已收货待完成")
                    3 -> builder.append("已完成 ")
                    4 -> builder.append("已废弃")
                }
                if (index < initialFilter.size - 1) {
                    builder.append("、")
                }
            }
            (findViewById<View>(R.id.title_text) as TextView).text = builder
            mProcurementListFragment = ProcurementListFragment.newInstance(mIsFreeCustomer, initialFilter)
        } else {
            mProcurementListFragment = ProcurementListFragment.newInstance(mIsFreeCustomer)
        }
        supportFragmentManager.beginTransaction()
                .replace(com.minovia.materials.R.id.container, mProcurementListFragment).commit()
        // Wired right after the fragment transaction is committed. On failure the error message
        // must be non-null, and the retry action reloads the same fragment.
        mProcurementListFragment.onLoadListener = { success, errorMessage, _ ->
            if (success) {
                findViewById<LoadingPage>(R.id.loadingPage).dismiss()
            } else {
                findViewById<LoadingPage>(R.id.loadingPage).fail(errorMessage!!) {
                    mProcurementListFragment.beginLoad()
                }
            }
        }
        // The picker returns both the codes and their display texts. An empty selection means no
        // filtering and sets the fixed title; otherwise the texts are joined for the title.
        mStateFilterView.onStateSelectListener = { filter, texts ->
            mProcurementListFragment.stateFilter(filter)
            val builder = StringBuilder()
            if (filter.isEmpty()) {
                (findViewById<View>(R.id.title_text) as TextView).text = "全部采购单"
            } else {
                for ((index, value) in texts.withIndex()) {
                    builder.append(value)
                    if (index < texts.size - 1) {
                        builder.append("、")
                    }
                }
                (findViewById<View>(R.id.title_text) as TextView).text = builder
            }
        }
        findViewById<RelativeLayout>(R.id.state_filter).setOnClickListener { _ ->
            mStateFilterView.show(findViewById<Toolbar>(R.id.toolbar))
        }

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "采购单列表", null)
        checkModuleVersion(this, ALIAS_PURCHASE)
    }

    /**
     * The list reloads only when the new-order screen finishes with RESULT_OK under this request
     * code; a cancelled creation leaves the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REFRESH_REQUEST && resultCode == RESULT_OK) {
            mProcurementListFragment.beginLoad()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_procurement, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.search) {
            val intent = Intent(this, ProcurementSearchActivity::class.java)
            startActivity(intent)
        } else if (item.itemId == R.id.new_order) {
            // Started for a result, unlike search, so that a completed creation triggers the
            // reload above.
            val intent = if (mIsFreeCustomer)
                Intent(this, FreeCustomerNewProcurementActivity::class.java)
            else
                Intent(this, NewProcurementActivity::class.java)
            startActivityForResult(intent, REFRESH_REQUEST)
        }
        return super.onOptionsItemSelected(item)
    }
}
