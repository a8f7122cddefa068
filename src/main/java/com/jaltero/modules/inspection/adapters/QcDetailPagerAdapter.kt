/*
 * Serves pager pages from two parallel lists replaced through the setters. The page count follows
 * fragments only, so titles needs at least as many entries or getPageTitle throws
 * IndexOutOfBoundsException.
 */
package com.jaltero.modules.inspection.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class QcDetailPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList()

    fun setFragments(vararg args: Fragment) {
        fragments.clear()
        fragments.addAll(args)
    }

    fun setTitles(vararg args: String) {
        titles.clear()
        titles.addAll(args)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
