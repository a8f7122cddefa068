/*
 * Serves a list of fragments set at runtime as pages, with a fixed title for each of the first
 * three positions.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages of the production-order detail, titled in the order the screen adds them: procedures,
 * materials, drawings.
 */
class ProductionOrderTabAdapter(val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val titles = listOf("工序", "物料", "图纸")
    /**
     * The list is empty until setData, so the pager shows no pages before then.
     */
    private var fragments: List<Fragment> = emptyList()

    fun setData(fragments: List<Fragment>) {
        this.fragments = fragments
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * getOrNull leaves a page past the third untitled instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
