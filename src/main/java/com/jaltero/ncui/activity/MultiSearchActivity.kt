/*
 * Builds an abstract search screen with a toolbar SearchView above a tabbed ViewPager, holding one
 * BaseSearchFragment per tab. The subclass supplies the tab count, titles, hints, list adapters
 * and the search, refresh and paging handlers, all keyed by tab index. Fragments call back through
 * OnSearchFragmentListener; each callback maps the fragment to its position in mFragments and
 * forwards it to the index-based abstract method. The public index-based helpers let the subclass
 * drive a page's refresh and empty states in turn. onCreate fills mFragments before attaching the
 * adapter, because the adapter reads pages from that list.
 */
package com.jaltero.ncui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.jaltero.ncui.R
import com.jaltero.ncui.fragment.BaseSearchFragment
import com.jaltero.ncui.tabfilter.TabFilterAdapter
import com.jaltero.ncui.utils.ncHideKeyboard

import kotlinx.android.synthetic.main.activity_multi_search.*

abstract class MultiSearchActivity: AppCompatActivity(), BaseSearchFragment.OnSearchFragmentListener {

    inner class SearchPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        /**
         * Returns the prebuilt fragment for the position instead of creating a new one.
         */
        override fun getItem(position: Int): Fragment = mFragments[position]

        override fun getCount(): Int = tabSize

        override fun getPageTitle(position: Int): CharSequence? = getTabTitle(position)

        /**
         * super is called only for positions beyond the current count, so pages inside the range
         * are never destroyed when scrolled away and keep their state.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (position > count - 1) {
                super.destroyItem(container, position, `object`)
            }
        }
    }
    // Each list index equals its tab position, which the index-based callbacks rely on.
    protected val mFragments: MutableList<BaseSearchFragment> = mutableListOf()
    private lateinit var mPagerAdapter: SearchPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_multi_search)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // The search view starts expanded; the hint comes from currentItem, which is 0 before the
        // adapter is set.
        searchView.onActionViewExpanded()
        searchView.queryHint = getSearchHint(viewPager.currentItem)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting searches the visible tab, hides that tab's history and closes the
                // keyboard.
                onSearch(viewPager.currentItem, query!!)
                mFragments[viewPager.currentItem].hideSearchHistory()
                ncHideKeyboard(this@MultiSearchActivity, viewPager)
                return true
            }

            // Returning false leaves typing to the default handling, so no search runs until
            // submit.
            override fun onQueryTextChange(newText: String?): Boolean = false
        })

        for (i in 0 until tabSize) {
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
            // after recreation the fragments the framework restored are reused rather than
            // duplicated; for tab 2 the lookup tag ends in ":2".
            val restored = supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$i") as? BaseSearchFragment
            mFragments.add(restored ?: BaseSearchFragment.newInstance())
        }
        mPagerAdapter = SearchPagerAdapter(supportFragmentManager)
        viewPager.adapter = mPagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            // Keeps the hint in step with the selected page.
            override fun onPageSelected(position: Int) {
                searchView.queryHint = getSearchHint(position)
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_base_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The menu's search item runs a search on the current tab with the current text, then
        // still returns the super result.
        if (item?.itemId == R.id.search) {
            onSearch(currentItem(), queryString)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getListAdapter(fragment: BaseSearchFragment): RecyclerView.Adapter<*> {
        // A fragment not in the list maps to -1, which is passed to the subclass unchanged.
        return getListAdapter(mFragments.indexOf(fragment))
    }

    override fun onRefresh(fragment: BaseSearchFragment) {
        onRefresh(mFragments.indexOf(fragment))
    }

    override fun onLoadMore(fragment: BaseSearchFragment, page: Int) {
        onLoadMore(mFragments.indexOf(fragment), page)
    }

    override fun getHistoryTags(fragment: BaseSearchFragment): List<String> {
        return getHistoryTags(mFragments.indexOf(fragment))
    }

    override fun clearHistoryTags(fragment: BaseSearchFragment) {
        clearHistoryTags(mFragments.indexOf(fragment))
    }

    override fun onSearch(fragment: BaseSearchFragment, search: String) {
        // Puts the chosen text into the search view without submitting, so the search runs only
        // once, through the index-based onSearch.
        searchView.setQuery(search, false)
        onSearch(mFragments.indexOf(fragment), search)
    }

    fun showTabFilter(show: Boolean) {
        if (show) {
            tabFilter.visibility = View.VISIBLE
        } else {
            tabFilter.visibility = View.GONE
        }
    }

    fun setTabFilterAdapter(adapter: TabFilterAdapter) {
        tabFilter.adapter = adapter
    }

    // Passes false for "no more data"; endRefreshingWithNoMoreData passes true.
    fun endRefreshing(currentItem: Int) {
        mFragments[currentItem].endRefreshing(false)
    }

    fun endRefreshingWithNoMoreData(currentItem: Int) {
        mFragments[currentItem].endRefreshing(true)
    }

    fun beginRefreshing(currentItem: Int) {
        // History is hidden first so the refreshing list is visible.
        mFragments[currentItem].hideSearchHistory()
        mFragments[currentItem].beginRefreshing()
    }

    fun isFirstPage(currentItem: Int): Boolean {
        return mFragments[currentItem].isFirstPage()
    }

    fun showEmptyPage(currentItem: Int) {
        mFragments[currentItem].showEmptyPage()
    }

    fun hideEmptyPage(currentItem: Int) {
        mFragments[currentItem].hideEmptyPage()
    }

    fun currentItem() = viewPager.currentItem

    fun addOnTabSelectedListener(l: TabLayout.OnTabSelectedListener) = tabLayout.addOnTabSelectedListener(l)

    val queryString: String
        get() = searchView.query.toString()

    abstract fun getTabTitle(position: Int): String

    abstract fun getListAdapter(currentItem: Int): RecyclerView.Adapter<*>

    abstract fun onRefresh(currentItem: Int)

    abstract fun onLoadMore(currentItem: Int, page: Int)

    // Read when onCreate builds the fragments and by the adapter's getCount, so it must stay fixed
    // for the activity's lifetime.
    abstract val tabSize: Int

    /**
     * hint for query
     */
    abstract fun getSearchHint(currentItem: Int): String

    /**
     * 记录历史搜索
     */
    abstract fun getHistoryTags(currentItem: Int): List<String>

    /**
     * 清楚历史纪录
     */
    abstract fun clearHistoryTags(currentItem: Int)

    abstract fun onSearch(currentItem: Int, search: String)

}
