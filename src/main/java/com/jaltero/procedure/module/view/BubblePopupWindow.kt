/*
 * A transparent PopupWindow whose content is a bubble layout, placed beside an anchor view with
 * the bubble's leg pointing back at it. Callers add their own view with addContentView, then call
 * show with a side given as a Gravity value. show works as a toggle: while the popup is visible,
 * the same call dismisses it instead. For the top, start and end sides the popup is placed at
 * absolute screen coordinates, taken from the anchor's screen location and the measured content
 * size. The bottom side uses the anchor's drop-down position.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

class BubblePopupWindow(val context: Context) : PopupWindow(context) {
    /**
     * Holds all caller content; its leg side and offset are reset on every show.
     */
    private var bubbleLayout = BubbleRelativeLayout(context)

    init {
        contentView = bubbleLayout
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the popup can close it, as long as a background drawable is set.
        setOutsideTouchable(true)
        setTouchable(true)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setBubbleParam(padding: Int,shadowColor:Int,legHalfBase:Int,strokWidth:Float,cornerRadius:Float){

    }

    fun addContentView(bubbleContentView: View) {
        bubbleLayout.addView(bubbleContentView)
    }

    /**
     * The leg points opposite to the requested side, for example Gravity.TOP gives a leg on the
     * bottom edge. Gravity.END and any other value both fall to LEFT, but only START, END, TOP and
     * BOTTOM actually display the popup.
     */
    fun show(anchorView: View, gravity: Int, bubbleOffset: Float) {
        if (!isShowing) {
            bubbleLayout.setBubbleParams(
                when (gravity) {
                    Gravity.TOP     -> BubbleRelativeLayout.BubbleLegOrientation.BOTTOM
                    Gravity.BOTTOM  -> BubbleRelativeLayout.BubbleLegOrientation.TOP
                    Gravity.START   -> BubbleRelativeLayout.BubbleLegOrientation.RIGHT
                    else            -> BubbleRelativeLayout.BubbleLegOrientation.LEFT
                }, bubbleOffset
            )

            var location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            when (gravity) {
                // Bottom edge meets the anchor's top; an anchor at y=500 with content 120 px tall
                // puts the popup at y=380.
                Gravity.TOP -> showAtLocation(
                    anchorView, Gravity.NO_GRAVITY,
                    location[0], location[1] - getMeasureHeight()
                )

                Gravity.BOTTOM    -> showAsDropDown(anchorView)

                // The popup's right edge meets the anchor's left edge, and its top sits half the
                // anchor's height above the anchor's top.
                Gravity.START     ->
                    showAtLocation(
                            anchorView,
                            Gravity.NO_GRAVITY,
                            location[0] - getMeasuredWidth(),
                            location[1] - anchorView.height / 2
                    )
                Gravity.END   ->
                    showAtLocation(
                            anchorView,
                            Gravity.NO_GRAVITY,
                            location[0] + anchorView.width,
                            location[1] - anchorView.height / 2
                    )
                else              -> {

                }
            }

        } else {
            dismiss()
        }
    }

    private fun getMeasureHeight(): Int {
        // The content is measured with no size limit, so it reports its natural size before it is
        // shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return contentView.measuredHeight
    }

    private fun getMeasuredWidth(): Int {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return contentView.measuredWidth
    }
}
