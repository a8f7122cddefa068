/*
 * A labelled on/off switch that keeps a draft value and a committed value. Each toggle writes
 * straight into mData. storeState commits that value to mBackendData, restoreState puts the
 * committed value back onto the switch, and clearCondition turns the switch off. getResult reports
 * the live mData, not the committed value.
 */
package com.jaltero.ncui.tabfilter2.filterview.filters

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.jaltero.ncui.R
import com.jaltero.ncui.base.NCSwitch

/**
 * A section with a label and an on/off switch.
 */
class CheckSection(context: Context, sectionLabel: CharSequence, mData: Boolean = false) :
        MultiSectionFilter.Section(context, sectionLabel) {

    private var mData = mData

    /**
     * Starts false whatever the initial mData is, so calling restoreState before any storeState
     * turns the switch off.
     */
    private var mBackendData = false

    init {
        val checkView = LayoutInflater.from(context).inflate(R.layout.layout_check_section, null)
        mSectionView = checkView

        val sectionView = mSectionView

        val label = sectionView.findViewById<TextView>(R.id.checkSectionLabel)
        label.text = mSectionLabel

        val ncSwitch = sectionView.findViewById<NCSwitch>(R.id.sectionSwitch)
        ncSwitch.isChecked = mData
        ncSwitch.setOnCheckedChangeListener { _, isChecked -> this.mData = isChecked }
    }

     override fun storeState() {
        mBackendData = mData
    }

    override fun restoreState() {
        mData = mBackendData
        val ncSwitch = mSectionView.findViewById<NCSwitch>(R.id.sectionSwitch)
        ncSwitch.isChecked = mData

    }

    override fun clearCondition() {
        mData = false
        val ncSwitch = mSectionView.findViewById<NCSwitch>(R.id.sectionSwitch)
        ncSwitch.isChecked = mData
    }

    fun getResult() = mData

}
