/*
 * Serves fragments and titles to a view pager by position. getCount uses only the fragment count,
 * so setTitles must supply at least as many titles as there are fragments, or getPageTitle indexes
 * past the end.
 */
package com.jaltero.modules.procedure.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class DetailPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    private val fragments = arrayListOf<Fragment>()
    private val titles = arrayListOf<String>()

    /**
     * Each call replaces the whole list, and it does not notify the pager.
     */
    fun setFragments(vararg args: Fragment) {
        this.fragments.clear()
        this.fragments.addAll(args)
    }

    fun setTitles(vararg args: String) {
        this.titles.clear()
        this.titles.addAll(args)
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
