/*
 * A grid of chips, four per row, one for each data element; tapping a chip toggles its select
 * flag. With singleSelect on, selecting one chip clears all the others. storeState snapshots the
 * flags by position, and restoreState and clearCondition rewrite the flags and then rebuild the
 * grid through updateViews. getResult returns the elements whose chips are selected, in data
 * order. Builder defaults to single select, while the constructor defaults to multi select.
 */
package com.jaltero.ncui.tabfilter2.filterview.filters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayout
import android.view.LayoutInflater
import android.widget.TextView

import com.jaltero.ncui.R
import com.jaltero.ncui.adapters.wrapData

/**
 * A section that shows its items as selectable chips in a grid.
 */
class ChipSection<S> constructor(context: Context,
                                 mSectionLabel: CharSequence?,
                                 data: List<S>? = null,
                                 mLabelCallback: ((S) -> CharSequence)?,
                                 singleSelect: Boolean = false) : MultiSectionFilter.Section(context, mSectionLabel) {
    private var mData = data

    private var mLabelCallback = mLabelCallback

    internal var singleSelect = singleSelect

    /**
     * Committed selection flags, one per chip in index order, written only by storeState.
     */
    private var mBackendData = mutableListOf<Boolean>()

    /**
     * Each entry carries its element in backend and a mutable select flag; the chips and getResult
     * read selection from here.
     */
    internal var mWrapperData = (mData ?: emptyList()).wrapData(false)

    init {
        val chipSection = LayoutInflater.from(context).inflate(R.layout.layout_chip_section, null)
        mSectionView = chipSection

        // Set section title.
        val label = mSectionView.findViewById<TextView>(R.id.sectionLabel)
        label.text = mSectionLabel

        updateViews()
    }

    /**
     * A null list is ignored. A new list replaces the wrapper entries, so current selections are
     * lost. The stored snapshot is kept and will be applied by position on the next restoreState.
     */
    fun refreshData(data: List<S>?) {
        if (data == null) {
            return
        }
        mData = data
        mWrapperData = mData!!.wrapData(false)
        updateViews()
    }

    private fun updateViews() {
        val sectionsView = mSectionView
        sectionsView.findViewById<GridLayout>(R.id.sectionGrid).removeAllViews()

        val grid = sectionsView.findViewById<GridLayout>(R.id.sectionGrid)
        // Integer division plus one: 5 chips give 2 rows, 8 chips give 3.
        grid.rowCount = mWrapperData.size / 4 + 1


        mWrapperData.forEachIndexed { index, item ->
            val chipView = LayoutInflater.from(sectionsView.context).inflate(R.layout.item_chip, null)

            // Each chip is given weight 1 and width 0 so that it takes an equal share of the row;
            // index 5 maps to row 1, column 1.
            val row = GridLayout.spec(index / 4, 1f)
            val col = GridLayout.spec(index % 4, 1f)
            val params = GridLayout.LayoutParams(row, col).apply {
                width = 0
                height = GridLayout.LayoutParams.WRAP_CONTENT
                // Only columns 0–2 get a right gap, and only rows after the first get a top gap.
                if (index % 4 != 3) {
                    rightMargin = 16
                }
                if (index >= 4) {
                    topMargin = 10
                }
            }

            val chipText = chipView as TextView
            chipText.text = mLabelCallback?.invoke(item.backend)
            updateChipView(chipText, item.select)


            // Deselecting only clears this chip, so zero selected chips remain possible even in
            // single-select mode.
            chipView.setOnClickListener{
                item.select = !item.select
                val singleSelectEnabled = this.singleSelect
                // If single select is enabled, deselect every other chip.
                if (singleSelectEnabled && item.select){
                    for(innerLoop in 0 until mWrapperData.size){
                        if(innerLoop != index){
                            // The child index matches the wrapper index because the grid is
                            // cleared and refilled in list order.
                            val chipTextView = sectionsView.findViewById<GridLayout>(R.id.sectionGrid).getChildAt(innerLoop) as? TextView
                            val chipData = mWrapperData[innerLoop]
                            chipData.select = false
                            if (chipTextView != null) {
                                updateChipView(chipTextView, false)
                            }

                        }
                    }
                }

                updateChipView(chipText, item.select)

            }

            sectionsView.findViewById<GridLayout>(R.id.sectionGrid).addView(chipView, params)
        }
    }

    internal fun updateChipView(chipView: TextView, select: Boolean) {
        if (select) {
            chipView.isSelected = true
            chipView.setTextColor(chipView.context.resources.getColor(R.color.blue))
        } else {
            chipView.isSelected = false
            chipView.setTextColor(Color.parseColor("#ff999999"))
        }
    }

    override fun storeState() {
        mBackendData.clear()
        mWrapperData.forEach {
            mBackendData.add(it.select)
        }
    }

    /**
     * Flags are matched by position. Entries beyond the snapshot, for example after refreshData
     * supplied a longer list, become unselected.
     */
    override fun restoreState() {
        mWrapperData.forEachIndexed { index, wrapperData ->
            wrapperData.select = if (index < mBackendData.size) mBackendData[index] else false
        }
        updateViews()
    }


    /**
     * Only the live flags are cleared; the stored snapshot stays, so restoreState can bring it
     * back.
     */
    override fun clearCondition() {
        mWrapperData.forEach { it.select = false }
        updateViews()
    }

    fun getResult(): List<S> {
        val results = mutableListOf<S>()
        mWrapperData.forEach {
            if (it.select) results.add(it.backend)
        }
        return results
    }

    class Builder<S> {
        /**
         * A call to title(null) replaces this default, and the section then gets a null label.
         */
        private var mTitle: CharSequence? = "NoTitle"

        private var mLabelCallback: ((S) -> CharSequence)? = null

        private var mData: List<S>? = null

        /**
         * Builder sections allow one chip at a time unless multiSelectEnable is called.
         */
        private var mSingleSelect = true

        fun title(title: CharSequence?): Builder<S> {
            this.mTitle = title
            return this
        }

        fun labelCallback(labelCallback: (S) -> CharSequence): Builder<S> {
            this.mLabelCallback = labelCallback
            return this
        }

        fun data(data: List<S>?): Builder<S>{
            this.mData = data
            return this
        }

        fun multiSelectEnable(): Builder<S>{
            this.mSingleSelect = false
            return this
        }

        // Build will produce the chip section needed for tab filter.
        fun build(context: Context): ChipSection<S> {
            return ChipSection(context = context,
                    mSectionLabel =  mTitle,
                    data = mData,
                    mLabelCallback = mLabelCallback,
                    singleSelect = mSingleSelect)
        }
    }
}
