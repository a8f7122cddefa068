/*
 * Hides a single-select row's selection icon by setting its visibility to GONE.
 */
package com.jaltero.ncui.tabfilter2.filterview.filters

import android.view.View
import kotlinx.android.synthetic.main.ui_single_select_filter_item.view.*

internal object HideSelectIcon : (View) -> Unit {
    override fun invoke(itemView: View) {
        itemView.ivSelect.visibility = View.GONE
    }
}
