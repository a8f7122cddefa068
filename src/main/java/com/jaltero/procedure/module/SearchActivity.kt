/*
 * Abstract base for a search screen that hosts a BaseSearchFragment below a toolbar SearchView and
 * relays the fragment's callbacks to abstract no-argument methods that subclasses implement.
 * onCreate builds the view, creates the fragment and wires the SearchView listeners. Those
 * listeners, the menu's cancel item and the fragment all funnel into onSearch. The SearchView's
 * focus state toggles the cancel and more menu items and the fragment's history panel. The
 * protected helpers forward refresh and empty-page control back to the fragment, so they are
 * usable only after onCreate has assigned it.
 */
package com.jaltero.procedure.module

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltero.ncui.fragment.BaseSearchFragment
import com.jaltero.ncui.tabfilter.TabFilterView
import com.jaltero.procedure.R

abstract class SearchActivity : AppCompatActivity(), BaseSearchFragment.OnSearchFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_simple_search)
        // The layout must be set before any findViewById call, including the ones inside
        // initSearchView.
        this.setSupportActionBar(this.findViewById<Toolbar>(R.id.toolbar))
        initSearchView()
        this.findViewById<ImageView>(R.id.ivBackView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        this.supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The fragment must be assigned before the listeners below can fire, because they
        // dereference the lateinit field.
        mSearchFragment = BaseSearchFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, mSearchFragment)
                .commit()
        this.findViewById<SearchView>(R.id.searchView).setIconifiedByDefault(false)
        this.findViewById<SearchView>(R.id.searchView).queryHint = searchHint
        this.findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true tells SearchView the submit was handled, so it takes no default
            // action.
            override fun onQueryTextSubmit(query: String?): Boolean {
                this@SearchActivity.onSearch(query!!)
                mSearchFragment.hideSearchHistory()
                com.jaltero.ncui.utils.ncHideKeyboard(this@SearchActivity, findViewById(R.id.container))
                return true
            }

            // Clearing the text brings the history back; returning false leaves SearchView's own
            // handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText.isNullOrBlank()) {
                    mSearchFragment.showSearchHistory()
                }
                return false
            }
        })
        this.findViewById<SearchView>(R.id.searchView).setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            // The menu items may still be null if the menu has not been inflated yet, hence the
            // safe calls; focus shows cancel and history, and losing it shows more and hides
            // history.
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    cancelItem?.isVisible = true
                    moreItem?.isVisible = false
                    this@SearchActivity.mSearchFragment.showSearchHistory()
                } else {
                    cancelItem?.isVisible = false
                    moreItem?.isVisible = true
                    this@SearchActivity.mSearchFragment.hideSearchHistory()
                }
            }
        })
    }

    // Sizes the search box relative to the toolbar and shrinks its input text
    private fun initSearchView() {
        try {
            var lp = findViewById<SearchView>(R.id.searchView).layoutParams
            findViewById<Toolbar>(R.id.toolbar).measure(0, 0)
            lp.height = (findViewById<Toolbar>(R.id.toolbar).measuredHeight * 0.64).toInt()
            findViewById<SearchView>(R.id.searchView).layoutParams = lp
            var content: RelativeLayout = findViewById<SearchView>(R.id.searchView).findViewById<RelativeLayout>(R.id.content)
            var identifier = content.resources.getIdentifier("android:id/search_src_text", null, null)
            findViewById<SearchView>(R.id.searchView).findViewById<TextView>(identifier).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        } catch (e: Exception) {

        }
    }

    private var cancelItem: MenuItem? = null
    private var moreItem: MenuItem? = null

    /**
     * Starts with cancel shown and more hidden, the same state the focus listener sets when the
     * SearchView has focus.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_production_search, menu)
        this.cancelItem = menu?.findItem(R.id.cancel)
        this.cancelItem?.isVisible = true
        this.moreItem = menu?.findItem(R.id.itemMore)
        this.moreItem?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The cancel item runs a search on the current text; with empty text it returns false
        // without searching.
        if (item?.itemId == R.id.cancel) {
            val query = this.findViewById<SearchView>(R.id.searchView).query
            if (TextUtils.isEmpty(query)) {
                return false
            }
            onSearch(query.toString())
            mSearchFragment.hideSearchHistory()
            com.jaltero.ncui.utils.ncHideKeyboard(this@SearchActivity, findViewById(R.id.container))

        } else if (item?.itemId == R.id.itemMore) {
            showMorePop()
        }
        return super.onOptionsItemSelected(item)
    }

    abstract fun showMorePop()

    /**
     * The fragment callbacks below drop the fragment argument and forward to the subclass's
     * abstract versions.
     */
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

    /**
     * Runs the search, then writes the text into the SearchView with submit false so
     * onQueryTextSubmit does not fire a second search.
     */
    override fun onSearch(fragment: BaseSearchFragment, search: String) {
        onSearch(search)
        findViewById<SearchView>(R.id.searchView).setQuery(search, false)
        setQuery(search)
    }

    private lateinit var mSearchFragment: BaseSearchFragment
    abstract val searchHint: String

    /**
     * Looks up setQuery declared on the SearchView's runtime class by reflection; any failure is
     * swallowed.
     */
    fun setQuery(query: String) {
        try {
            val method = this.findViewById<SearchView>(R.id.searchView).javaClass
                    .getDeclaredMethod("setQuery", CharSequence::class.java, Boolean::class.java)
            method.isAccessible = true
            method.invoke(query, true)
        } catch (e: Exception) {

        }
    }

    abstract fun getListAdapter(): RecyclerView.Adapter<*>
    abstract fun onRefresh()
    abstract fun onLoadMore(page: Int)
    abstract fun getHistoryTags(): List<String>
    abstract fun clearHistoryTags()
    abstract fun onSearch(search: String)

    /**
     * Passing false ends refreshing without marking that no more data remains;
     * endRefreshingWithNoMoreData passes true.
     */
    protected fun endRefreshing() {
        mSearchFragment.endRefreshing(false)
    }

    protected fun endRefreshingWithNoMoreData() {
        mSearchFragment.endRefreshing(true)
    }

    protected fun beginRefreshing() {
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


    /**
     * Back always closes the activity directly instead of first clearing SearchView focus.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    fun getTabFilterView(): TabFilterView {
        return this.findViewById<TabFilterView>(R.id.tabFilter)
    }

    /**
     * Focus moves to the tab filter before clearFocus so it has somewhere to go; losing focus then
     * triggers the focus listener, which hides history and swaps the menu items.
     */
    fun clearSearchViewFocus() {
       this.findViewById<TabFilterView>(R.id.tabFilter).requestFocus()
        this.findViewById<SearchView>(R.id.searchView).clearFocus()
    }
}
