package com.jaltero.ncui.tabfilter

import android.view.View

/**
 * Toggles one tag of a TagSelectFilterItem and keeps its item and position in the selection lists;
 * in single-select mode the previously selected tag is released first.
 */
class TagClickListener<T>(private val tagView: View, private val item: T, private val index: Int,
                          private val host: TagSelectFilterItem<T>) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (tagView.isSelected) {
            tagView.isSelected = false
            host.selectTags.remove(item)
            host.selectIndex.remove(index)
            return
        }
        if (host.singleSelectMode) {
            host.mPrevSelectView?.isSelected = false
            host.selectTags.clear()
            host.selectIndex.clear()
        }
        tagView.isSelected = true
        host.selectTags.add(item)
        host.selectIndex.add(index)
        host.mPrevSelectView = tagView
    }
}
