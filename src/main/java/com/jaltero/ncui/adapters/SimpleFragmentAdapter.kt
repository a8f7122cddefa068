/*
 * Gives a ViewPager a list of fragments and their page titles through FragmentStatePagerAdapter.
 */
package com.jaltero.ncui.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class SimpleFragmentAdapter(
    fm: FragmentManager?,
    private val fragments: List<Fragment>?,
    private val titles: List<CharSequence>?
) : FragmentStatePagerAdapter(fm) {

    init {
        // Sizes are compared only when both lists are non-null. A null fragments list gives a
        // count of zero.
        if (fragments != null && titles != null && fragments.size != titles.size) {
            throw IllegalStateException("fragment size must equal to title size")
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles!![position]
    }


}
