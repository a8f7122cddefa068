package com.jaltero.modules.order

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.newcore.R
import com.jaltero.preferences.SearchHistoryPreferences
import com.jaltero.util.AppUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_order_search.*

/**
 * Searches orders by number or customer. Until a query is submitted the earlier queries show as
 * tags; a tag runs its query again. Results are an OrderListFragment.
 */
class OrderSearchActivity : BaseActivity() {
    private val orderListFragment by lazy { OrderListFragment() }
    // Declared before the adapter, which keeps this same list.
    private val historySearchList = ArrayList<String>()

    private val historyTagsAdapter = object : TagAdapter<String>(historySearchList) {
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            val tv = TextView(this@OrderSearchActivity)
            tv.textSize = 14f
            tv.setTextColor(ContextCompat.getColor(this@OrderSearchActivity, R.color.primary_text))
            tv.setBackgroundResource(R.drawable.tag_bg_selector)
            val paddingH = resources.getDimension(R.dimen.margin_16).toInt()
            val paddingV = resources.getDimension(R.dimen.margin_6).toInt()
            tv.setPadding(paddingH, paddingV, paddingH, paddingV)
            tv.text = t
            return tv
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_search)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { finish() }
        // Attached at once, so a query or a tag tap can search it right away.
        supportFragmentManager.beginTransaction().replace(R.id.container, orderListFragment).commitNow()
        search_view.setIconifiedByDefault(true)
        search_view.onActionViewExpanded()
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (!query.isNullOrBlank()) {
                    showResults(query)
                    SearchHistoryPreferences.addOrderSearchKeys(this@OrderSearchActivity, query)
                    if (!historySearchList.contains(query)) {
                        historySearchList.add(query)
                        historyTagsAdapter.notifyDataChanged()
                    }
                }
                AppUtil.hideKeyboard(this@OrderSearchActivity, search_view)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // An emptied query goes back from the results to the history tags.
                if (newText.isNullOrBlank()) {
                    container.visibility = View.GONE
                    tags_layout.visibility = View.VISIBLE
                }
                return false
            }
        })
        tags_flow.adapter = historyTagsAdapter
        tags_flow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Sets the text without submitting, so the history is not written again.
                search_view.setQuery(historySearchList[position], false)
                showResults(historySearchList[position])
                return true
            }
        })
        historySearchList.addAll(SearchHistoryPreferences.getOrderSearchKeys(this))
        historyTagsAdapter.notifyDataChanged()
    }

    private fun showResults(query: String) {
        container.visibility = View.VISIBLE
        tags_layout.visibility = View.GONE
        orderListFragment.search(query)
    }
}
