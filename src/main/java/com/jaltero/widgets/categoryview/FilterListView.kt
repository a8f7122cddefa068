/*
 * Shows a filter list in a full-width dropdown popup and hands its list and loading views to
 * callers to fill and control. The constructor inflates the layout, finds both views, builds the
 * popup and adds list dividers. Callers then show the popup under an anchor view. It closes
 * through dismiss, a tap outside it or a tap on the holder area.
 */
package com.jaltero.widgets.categoryview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.PopupWindowCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jaltero.newcore.R
import com.jaltero.widgets.LoadingView
import com.jaltero.widgets.RefreshRecyclerView
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration

class FilterListView(private val context: Context) {

    private val recyclerView: RefreshRecyclerView
    private val loadingView: LoadingView
    private val popupWindow: PopupWindow

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_list_filter, null)
        recyclerView = view.findViewById(R.id.refresh_recycler_view)
        loadingView = view.findViewById(R.id.loading_view)
        val holderView = view.findViewById<View>(R.id.holder_view)
        // The popup spans the parent's width and is only as tall as its content.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background lets older Android versions close the popup on outside touches
        // without drawing anything.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        //点击外部可取消
        popupWindow.isOutsideTouchable = true
        // A tap on the holder area also closes the popup.
        holderView.setOnClickListener { popupWindow.dismiss() }

        // Divider size and color come from resources, and showLastDivider adds a line after the
        // final item too.
        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(context)
                .sizeResId(R.dimen.line)
                .colorResId(R.color.line)
                .showLastDivider()
                .build()
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    fun show(anchor: View) {
        // With zero offsets the popup sits flush below the anchor, aligned to its start edge.
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, 0, Gravity.START)
    }

    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity)
    }

    fun getRecyclerView(): RefreshRecyclerView {
        return recyclerView
    }

    fun getLoadingView(): LoadingView {
        return loadingView
    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
