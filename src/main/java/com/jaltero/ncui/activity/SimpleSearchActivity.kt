/*
 * An abstract search screen that puts a search fragment under a toolbar search box and passes the
 * fragment's listener callbacks on to abstract hooks that a subclass fills in. onCreate has to run
 * first, because it creates the fragment and wires up the search box, and every helper here uses
 * that fragment. A submitted query, the search menu item and setSearch each hide the fragment's
 * history and then call onSearch. The subclass reports results back through the refreshing and
 * empty-page helpers.
 */
package com.jaltero.ncui.activity

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import com.jaltero.ncui.R
import com.jaltero.ncui.fragment.BaseSearchFragment
import com.jaltero.ncui.utils.ncHideKeyboard
import kotlinx.android.synthetic.main.activity_simple_search.*

abstract class SimpleSearchActivity : AppCompatActivity(), BaseSearchFragment.OnSearchFragmentListener {
    // Assigned in onCreate, so calling any helper before that throws because this lateinit is
    // still uninitialized.
    private lateinit var mSearchFragment: BaseSearchFragment
    // Runs the delayed search that setSearch posts; onDestroy clears it so that a pending search
    // cannot run after the activity is destroyed.
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_search)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mSearchFragment = BaseSearchFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.container, mSearchFragment).commit()
        searchView.setIconifiedByDefault(false)
        searchView.queryHint = getSearchHint()
        // Returning true from the submit callback marks the submit as handled, so the SearchView
        // does not also take its default action.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // The !! throws if the callback ever passes a null query.
                this@SimpleSearchActivity.onSearch(query!!)
                mSearchFragment.hideSearchHistory()
                ncHideKeyboard(this@SimpleSearchActivity, container)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Returning false leaves typing to the SearchView; no search runs until the query
                // is submitted.
                return false
            }
        })
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_base_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Searches with whatever text the box holds, so an empty box still calls onSearch with an
        // empty string.
        if (item?.itemId == R.id.search) {
            mSearchFragment.hideSearchHistory()
            this@SimpleSearchActivity.onSearch(searchView.query.toString())
        }
        return super.onOptionsItemSelected(item)
    }

    abstract fun getListAdapter(): RecyclerView.Adapter<*>
    abstract fun getSearchHint(): String
    abstract fun getHistoryTags(): List<String>
    abstract fun clearHistoryTags()
    abstract fun onSearch(search: String)
    abstract fun onRefresh()
    abstract fun onLoadMore(page: Int)

    // Passing false means more pages may follow; endRefreshingWithNoMoreData passes true instead.
    protected fun endRefreshing() {
        mSearchFragment.endRefreshing(false)
    }

    protected fun endRefreshingWithNoMoreData() {
        mSearchFragment.endRefreshing(true)
    }

    fun beginRefreshing() {
        mSearchFragment.beginRefreshing()
    }

    protected fun isFirstPage(): Boolean {
        return mSearchFragment.isFirstPage()
    }

    protected fun hideEmptyPage() {
        mSearchFragment.hideEmptyPage()
    }

    protected fun showEmptyPage() {
        mSearchFragment.showEmptyPage()
    }

    fun setSearch(query: String) {
        // Passing false fills the box without submitting it, so onQueryTextSubmit does not fire;
        // the search runs once, 500 ms later, through the handler.
        searchView.setQuery(query, false)
        mHandler.postDelayed({
            mSearchFragment.hideSearchHistory()
            onSearch(query)
        }, 500L)
    }

    // Each listener method ignores its fragment argument and forwards to the matching no-argument
    // hook.
    override fun getListAdapter(fragment: BaseSearchFragment): RecyclerView.Adapter<*> {
        return getListAdapter()
    }

    override fun onRefresh(fragment: BaseSearchFragment) {
        onRefresh()
    }

    override fun onLoadMore(fragment: BaseSearchFragment, page: Int) {
        onLoadMore(page)
    }

    override fun getHistoryTags(fragment: BaseSearchFragment): List<String> {
        return getHistoryTags()
    }

    override fun clearHistoryTags(fragment: BaseSearchFragment) {
        clearHistoryTags()
    }

    override fun onSearch(fragment: BaseSearchFragment, search: String) {
        onSearch(search)
    }
}
