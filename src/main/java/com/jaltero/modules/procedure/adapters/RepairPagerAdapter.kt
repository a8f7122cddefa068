/*
 * Supplies a ViewPager with fragments and their page titles held in two parallel lists. Each
 * setter replaces its whole list, and page i uses the i-th fragment and the i-th title, so titles
 * needs at least as many entries as fragments or getPageTitle throws.
 */
package com.jaltero.modules.procedure.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class RepairPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun setFragments(vararg args: Fragment) {
        fragments.clear()
        fragments.addAll(args)
    }

    fun setTitles(vararg args: String) {
        titles.clear()
        titles.addAll(args)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
