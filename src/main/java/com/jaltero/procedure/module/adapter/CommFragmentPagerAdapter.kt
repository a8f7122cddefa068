/*
 * Backs a ViewPager with two separate lists. The fragments list sets the page count and supplies
 * the pages, while the titles list only labels pages by index. Each setter replaces its whole list
 * and asks the pager to refresh.
 */
package com.jaltero.procedure.module.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages of fragments with a title each; titles past the last given one are empty.
 */
class CommFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun setFragments(vararg list: Fragment) {
        fragments.clear()
        fragments.addAll(list)
        notifyDataSetChanged()
    }

    fun setTitles(vararg list: String) {
        titles.clear()
        titles.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * getOrNull returns null past the end, which ?: turns into an empty title. For example, three
     * fragments with two titles give the third page "".
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position) ?: ""
}
