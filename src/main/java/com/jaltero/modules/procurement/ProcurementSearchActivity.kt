/*
 * Shows a search box over a results fragment and a cloud of past-search tags, and only one of the
 * two is visible at a time. Submitting a non-blank query sends it to the fragment, saves it to
 * stored history, adds it as a tag and switches to the results. Clearing the box switches back to
 * the tags. The tag adapter and the submit handler share one in-memory list, which onCreate fills
 * from stored history.
 */
package com.jaltero.modules.procurement

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.ncui.R
import com.jaltero.preferences.SearchHistoryPreferences
import com.jaltero.util.AppUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_procurement_search.*

class ProcurementSearchActivity : BaseActivity() {
    private val procurementListFragment: ProcurementListFragment by lazy { ProcurementListFragment() }
    // This must stay declared above the adapter, because property initializers run in order and
    // the adapter below is built from this list object; later updates change this list in place
    // rather than assigning a new one.
    private var historySearchList: ArrayList<String> = ArrayList()

    private val historyTagsAdapter = object : TagAdapter<String>(historySearchList) {
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            val tv = TextView(this@ProcurementSearchActivity)
            tv.textSize = 14f
            tv.setTextColor(ContextCompat.getColor(this@ProcurementSearchActivity, R.color.primary_text))
            tv.setBackgroundResource(com.jaltero.newcore.R.drawable.tag_bg_selector)
            val paddingH = this@ProcurementSearchActivity.resources.getDimension(com.jaltero.newcore.R.dimen.margin_16).toInt()
            val paddingV = this@ProcurementSearchActivity.resources.getDimension(com.jaltero.newcore.R.dimen.margin_6).toInt()
            tv.setPadding(paddingH, paddingV, paddingH, paddingV)
            tv.text = t
            return tv
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.jaltero.newcore.R.layout.activity_procurement_search)
        setSupportActionBar(toolbar15)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar15.setNavigationOnClickListener {
            finish()
        }
        // commitNow attaches the fragment synchronously, so it is in place before any query or tag
        // tap calls search on it.
        supportFragmentManager.beginTransaction().replace(com.minovia.materials.R.id.container, procurementListFragment).commitNow()
        search_view.setIconifiedByDefault(true)
        // This expands the search field right away, even though it is set to iconify by default.
        search_view.onActionViewExpanded()
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                //Show search results, save the query to history and refresh the tags
                if (!query.isNullOrBlank()) {
                    procurementListFragment.search(query!!)
                    SearchHistoryPreferences.addProcurementSearchKeys(this@ProcurementSearchActivity, query)
                    container.visibility = View.VISIBLE
                    tags_layout.visibility = View.GONE
                    // The query is appended to the shown tags without checking whether the same
                    // text is already there.
                    historySearchList.add(query)
                    historyTagsAdapter.notifyDataChanged()
                }
                //Hide keyboard
                AppUtil.hideKeyboard(this@ProcurementSearchActivity, search_view)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText.isNullOrBlank()) {
                    container.visibility = View.GONE
                    tags_layout.visibility = View.VISIBLE
                }
                // Returning false leaves the SearchView's own handling of text changes in place;
                // typing non-blank text never switches views, only a submit does.
                return false
            }
        })

        tags_flow.adapter = historyTagsAdapter
        tags_flow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                container.visibility = View.VISIBLE
                tags_layout.visibility = View.GONE
                // Passing false sets the text without triggering onQueryTextSubmit, so the tag is
                // searched once here and is not added to history again.
                search_view.setQuery(historySearchList[position], false)
                procurementListFragment.search(historySearchList[position])
                return true
            }
        })
        // This runs after the adapter is attached to tags_flow, so notifyDataChanged draws the
        // saved history as tags.
        historySearchList.clear()
        historySearchList.addAll(SearchHistoryPreferences.getProcurementSearchKeys(this))
        historyTagsAdapter.notifyDataChanged()
    }
}
