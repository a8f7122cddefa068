/*
 * Hosts a search screen: one SearchView sits above a tabbed ViewPager, and each of the tabSize
 * tabs is a BaseSearchFragment. onCreateView builds or restores those children into mFragments,
 * and a child's list position is used as its tab index everywhere. Callbacks a child raises
 * through OnSearchFragmentListener are turned into that index with indexOf and passed to the
 * abstract per-tab methods a subclass implements. The helpers at the end go the other way, from an
 * index to the child. Submitting a query searches the tab on screen, hides that tab's history and
 * closes the keyboard.
 */
package com.jaltero.ncui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.ncui.R
import com.jaltero.ncui.utils.ncHideKeyboard

abstract class MultiSearchFragment : Fragment(), BaseSearchFragment.OnSearchFragmentListener {
  /**
   * Holds one child per tab, in tab order, so index i is the page shown at ViewPager position i
   * and is the value handed to every abstract per-tab method.
   */
  val mFragments = mutableListOf<BaseSearchFragment>()
  private lateinit var mPagerAdapter: SearchPagerAdapter

  /**
   * Also the adapter's page count; getItem indexes mFragments for every position below it, and
   * onCreateView adds exactly this many entries.
   */
  abstract val tabSize: Int

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Tells the host that this fragment takes part in options-menu callbacks.
    setHasOptionsMenu(true)
  }
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val mRootView = inflater.inflate(R.layout.activity_multi_search, container, false)
    val svMultiSearch = mRootView.findViewById(R.id.searchView) as SearchView
    val viewPager = mRootView.findViewById(R.id.viewPager) as ViewPager
    val tabLayout = mRootView.findViewById(R.id.tabLayout) as TabLayout
    val toolbar = mRootView.findViewById(R.id.toolbar) as Toolbar

    mRootView.setBackgroundColor(Color.WHITE)


    // 添加返回按钮
    toolbar.inflateMenu(R.menu.menu_base_search)
    toolbar.setNavigationOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        if (null != parentFragment) {
          // Closing removes this fragment from whichever manager holds it: the parent's child
          // manager when nested, otherwise the activity's manager.
          parentFragment!!.childFragmentManager.beginTransaction().remove(this@MultiSearchFragment).commit()
        } else {
          val fm = activity?.supportFragmentManager?.beginTransaction()
          fm!!.remove(this@MultiSearchFragment).commit()
        }
      }
    })

    // 设置搜索框
    svMultiSearch.setIconifiedByDefault(false)
    // The hint is set here for the starting page and refreshed in onPageSelected on every page
    // change.
    svMultiSearch.queryHint = getSearchHint(viewPager.currentItem)
    svMultiSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String?): Boolean {
        // A submit is routed only to the tab on screen; returning true tells SearchView the submit
        // was handled.
        onSearch(viewPager.currentItem, query!!)
        mFragments[viewPager.currentItem].hideSearchHistory()
        ncHideKeyboard(context!!, viewPager)
        return true
      }

      // Returning false leaves typing to SearchView's default handling, so only a submit starts a
      // search.
      override fun onQueryTextChange(newText: String?): Boolean {
        return false
      }
    })

    for (i in 0..tabSize - 1) {
      // FragmentPagerAdapter tags the children it adds as android:switcher:<pager id>:<position>,
      // so after recreation the manager still holds them and they are reused instead of a second
      // copy being made; only a tab with no such fragment gets a new instance.
      val restored = childFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$i") as? BaseSearchFragment
      mFragments.add(restored ?: BaseSearchFragment.newInstance())
    }

    // 为分页设置适配器
    mPagerAdapter = SearchPagerAdapter(childFragmentManager)
    viewPager.adapter = mPagerAdapter
    // setupWithViewPager creates one tab per adapter page and titles it through getPageTitle.
    tabLayout.setupWithViewPager(viewPager)

    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {

      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

      }

      override fun onPageSelected(position: Int) {
        svMultiSearch.queryHint = getSearchHint(position)
      }
    })

    return mRootView
  }

  /**
   * Serves pages straight from mFragments instead of creating them in getItem, so the instances in
   * the list are the ones on screen.
   */
  inner class SearchPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
      return mFragments[position]
    }

    override fun getCount(): Int {
      return tabSize
    }

    override fun getPageTitle(position: Int): CharSequence? {
      return getTabTitle(position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
      // Positions 0..tabSize-1 never reach super.destroyItem, so off-screen tabs keep their
      // fragments and list state; with tabSize 3, a call for position 0 does nothing.
      if (position > count - 1) super.destroyItem(container, position, obj)
    }
  }

  abstract fun getSearchHint(currentItem: Int): String

  abstract fun getTabTitle(position: Int): String

  override fun getListAdapter(fragment: BaseSearchFragment): RecyclerView.Adapter<*> {
    // Each listener callback maps the calling child to its tab by list position, e.g. the second
    // fragment gives 1; a fragment not in the list gives -1.
    return getListAdapter(mFragments.indexOf(fragment))
  }

  abstract fun getListAdapter(currentItem: Int): RecyclerView.Adapter<*>

  override fun onRefresh(fragment: BaseSearchFragment) {
    onRefresh(mFragments.indexOf(fragment))
  }

  abstract fun onRefresh(currentItem: Int)

  override fun onLoadMore(fragment: BaseSearchFragment, page: Int) {
    onLoadMore(mFragments.indexOf(fragment), page)
  }

  abstract fun onLoadMore(currentItem: Int, page: Int)

  override fun getHistoryTags(fragment: BaseSearchFragment): List<String> {
    return getHistoryTags(mFragments.indexOf(fragment))
  }

  abstract fun getHistoryTags(currentItem: Int): List<String>

  override fun clearHistoryTags(fragment: BaseSearchFragment) {
    clearHistoryTags(mFragments.indexOf(fragment))
  }

  abstract fun clearHistoryTags(currentItem: Int)


  override fun onSearch(fragment: BaseSearchFragment, search: String) {
    onSearch(mFragments.indexOf(fragment), search)
  }

  abstract fun onSearch(currentItem: Int, search: String)

  /*
  * Helpers for refreshing the list views.
  * */
  fun endRefreshing(currentItem: Int) {
    // These helpers index mFragments directly, so currentItem must be in 0..tabSize-1; the two end
    // helpers differ only in the flag, false here and true in endRefreshingWithNoMoreData.
    mFragments[currentItem].endRefreshing(false)
  }

  fun endRefreshingWithNoMoreData(currentItem: Int) {
    mFragments[currentItem].endRefreshing(true)
  }

  fun beginRefreshing(currentItem: Int) {
    mFragments[currentItem].beginRefreshing()
  }

  fun isFirstPage(currentItem: Int): Boolean {
    return mFragments[currentItem].isFirstPage()
  }

  // 显示空白页面
  fun showEmptyPage(currentItem: Int) {
    mFragments[currentItem].showEmptyPage()
  }

  // 隐藏空白页面
  fun hideEmptyPage(currentItem: Int) {
    mFragments[currentItem].hideEmptyPage()
  }

}
