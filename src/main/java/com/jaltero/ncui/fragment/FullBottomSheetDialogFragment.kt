/*
 * A bottom sheet dialog fragment that opens fully expanded and fills the screen below the status
 * bar. onStart stretches the dialog window to match the parent and forces the sheet into its
 * expanded state. onViewCreated then sets the content view's height to the screen height minus the
 * status bar height.
 */
package com.jaltero.ncui.fragment

import android.os.Bundle
import android.support.design.R
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jaltero.ncui.utils.screenHeight
import com.jaltero.ncui.utils.statusBarHeight

open class FullBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // The cast relies on onCreateDialog producing a BottomSheetDialog, which the base class
        // does unless a subclass overrides it.
        val d = dialog as BottomSheetDialog
        // R here is the design library's R, so the id points to the library's own sheet container.
        val bottomSheet = d.delegate.findViewById(R.id.design_bottom_sheet) as FrameLayout?
        if (bottomSheet != null) {

            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val height = screenHeight(context!!)
        // For example, a 1920 px screen with a 72 px status bar gives a content height of 1848 px.
        val contentHeight = height - statusBarHeight(context!!)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight)
    }
}
