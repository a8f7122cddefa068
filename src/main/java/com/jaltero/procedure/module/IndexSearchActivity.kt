/*
 * Base screen that shows an index list and swaps it for a search result panel when a query is
 * submitted, with subclasses setting up both lists and running the search through three abstract
 * hooks. onCreate inflates the layout and calls onInitIndexList, then onInitSearchResult, and the
 * options menu wires a SearchView whose submit calls beginSearch. The subclass reports back
 * through onSuccess or onFailed, which end the index list's refresh and settle the loading view.
 * Back first closes an open result panel and returns to the index before it leaves the screen.
 */
package com.jaltero.procedure.module

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.View

import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.widgets.indexSection.IndexRecyclerView
import kotlinx.android.synthetic.main.pd_activity_index_search.*

abstract class IndexSearchActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_index_search)
        setSupportActionBar(toolbar27)
        toolbar27.setNavigationOnClickListener {
            onBackPressed()
        }
        // Only the result list gets a layout manager here, and the index list's setup is left to
        // onInitIndexList.
        result_recycler_view.layoutManager = LinearLayoutManager(this)
        onInitIndexList(index_recycler_view)
        onInitSearchResult(result_recycler_view)
    }

    // Covers reaching SearchView.SearchAutoComplete, which lint flags as a restricted
    // support-library API.
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search_comm, menu)
        val item = menu!!.findItem(R.id.app_bar_search)

        searchView = item.actionView as SearchView
        searchView!!.queryHint = "搜索..."
        val pSearchHintView = searchView!!.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        // Suggestions start after a single typed character.
        pSearchHintView.threshold = 1
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                search_result_view.visibility = View.VISIBLE
                index_recycler_view.visibility = View.GONE
                beginSearch(query)
                // Returning false lets the SearchView also run its default submit handling.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

        })

        return super.onCreateOptionsMenu(menu)
    }

    // Stays null until the options menu is created, and onBackPressed checks for that before using
    // it.
    private var searchView: SearchView? = null

    private fun resetSearchResult() {
        // The !! holds because only onBackPressed calls this, and it does so after its own null
        // check.
        searchView!!.onActionViewCollapsed()
        search_result_view.visibility = View.GONE
        index_recycler_view.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        val v = searchView

        if (v == null) {
            super.onBackPressed()
        } else {
            if (search_result_view.visibility == View.VISIBLE) {
                resetSearchResult()
            } else {
                super.onBackPressed()
            }
        }
    }

    protected abstract fun onInitIndexList(recyclerView: IndexRecyclerView)

    protected abstract fun onInitSearchResult(recyclerView: RecyclerView)

    protected abstract fun beginSearch(query: String?)

    protected fun onSuccess() {

        index_recycler_view.endRefreshingWithSuccess()
        loading_view.dismiss()
    }

    protected fun onFailed(msg: String?, reload: () -> Unit) {
        index_recycler_view.endRefreshingWithFailed(msg)
        // msg must be non-null here despite its type, or the !! throws before the toast is shown.
        loading_view.fail(msg!!, reload)
        showToast(this, msg)
    }

    protected fun showEmptyText(text: String) {
        empty_text.visibility = View.VISIBLE
        empty_text.text = text
    }

    protected fun hideEmptyText() {
        empty_text.visibility = View.GONE
    }

    protected fun showIndexSideBar() {
        index_recycler_view.showIndexSideBar()
    }

    protected fun hideIndexSideBar() {
        index_recycler_view.hideIndexSideBar()
    }
}
