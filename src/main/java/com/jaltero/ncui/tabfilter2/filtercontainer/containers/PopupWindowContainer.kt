/*
 * Shows the chosen filter view in a PopupWindow that drops down from the anchor view and fills the
 * screen below it, with a dim area under the filter that closes the popup when tapped. configViews
 * only stores the views; showFilter needs them and rebuilds the popup content on each call. The
 * dismissCmdFromOut flag tells calls to hide() apart from dismissals the popup makes on its own,
 * so only the latter reach the listener.
 */
package com.jaltero.ncui.tabfilter2.filtercontainer.containers

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.jaltero.ncui.tabfilter2.filtercontainer.FilterContainer
import com.jaltero.ncui.tabfilter2.filtercontainer.FilterContainerListener
import com.jaltero.ncui.utils.ncHideKeyboard

/**
 * 使用PopupWindow作为筛选器容器
 */
class PopupWindowContainer(private val context: Context, private val anchorView: View) :
    FilterContainer {

    // 表示弹窗将会从程序调用dismiss
    private var dismissCmdFromOut = false
    private var mFilterViews: List<View>? = null

    // 回调监听器
    private var mListener: FilterContainerListener? = null

    private var mPopupWindow: PopupWindow = PopupWindow(context)
    /**
     * A vertical column that holds the current filter view on top and mBackgroundView below it.
     */
    private val mContainer = LinearLayout(context)
    private val mBackgroundView: View = View(context)

    override fun setFilterContainerListener(listener: FilterContainerListener) {
        mListener = listener
    }

    override fun isContainerShown(): Boolean {
        return mPopupWindow.isShowing
    }

    init {
        mContainer.layoutParams =
            WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mContainer.orientation = LinearLayout.VERTICAL
        mBackgroundView.setBackgroundColor(Color.parseColor("#22000000"))
        mBackgroundView.setOnClickListener { mPopupWindow.dismiss() }
        // Height 0 with weight 1 lets the background take all the space left under the filter
        // view.
        val mLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        mLayoutParams.weight = 1f
        mBackgroundView.layoutParams = mLayoutParams
        mPopupWindow.contentView = mContainer
        mPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0))
        // Focusable and outside-touchable let touches outside the popup dismiss it, and that
        // dismissal counts as a self-dismiss.
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.setOnDismissListener {
            // Only dismissals not started by hide() reach the listener; the flag is cleared
            // afterwards, so the next dismissal is judged on its own.
            if (!dismissCmdFromOut) {
                mListener?.onFilterContainerDismissSelf()
            }
            dismissCmdFromOut = false
        }
    }

    override fun configViews(views: List<View>) {
        mFilterViews = views
    }

    /**
     * show the chosen filterView
     */
    override fun showFilter(index: Int) {
        // Old content is removed first because a view can have only one parent, and the background
        // view is added again on every call.
        mContainer.removeAllViews()
        val resources: Resources = context.resources
        val metrics = resources.displayMetrics
        val heightPix = metrics.heightPixels
        val location = IntArray(2)

        // 使用anchorView定位
        anchorView.getLocationOnScreen(location)
        // The height is the screen height minus the anchor's bottom edge; with 1920 pixels, the
        // anchor's top at 300 and a height of 120, the popup is 1500 pixels tall.
        mPopupWindow.height = heightPix - location[1] - anchorView.height
        mContainer.addView(mFilterViews!![index])
        mContainer.addView(mBackgroundView)

        ncHideKeyboard(context, anchorView)

        // The popup appears 200 ms later, through a post on the anchor after the keyboard-hide
        // call.
        anchorView.postDelayed({ mPopupWindow.showAsDropDown(anchorView) }, 200)
    }

    /**
     * hide the filter
     */
    override fun hide() {
        if (mPopupWindow.isShowing) {
            // Setting this before dismiss lets the dismiss listener treat the close as
            // programmatic and leave mListener uninformed.
            dismissCmdFromOut = true
            mPopupWindow.dismiss()
        }
    }
}
