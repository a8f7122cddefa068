/*
 * Builds a dropdown popup that lists outsourcing order states and reports which one the user
 * chose. The host creates an instance, assigns the listeners, and calls show with an anchor view.
 * Tapping a row marks only that row, reports its index and label through onItemSelectedListener,
 * and closes the popup. The reset and confirm buttons form a second path: reset clears every mark,
 * and confirm reads the rows' isSelected flags and sends them through onStateSelectListener. Those
 * flags on the row views are the only selection state, and they are kept between openings because
 * the content view is built once.
 */
package com.jaltero.modules.outsourcing.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.widget.PopupWindowCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

/**
 * Owns a single PopupWindow whose content view is built once here, so row marks persist across
 * show and dismiss cycles.
 */
class OutsourcingStateFilterView(val context: Context) {
    /**
     * Must be assigned before any row is tapped. Every row handler calls it without a null check,
     * so an unset value throws UninitializedPropertyAccessException. It receives the row index and
     * its label.
     */
    lateinit var onItemSelectedListener: ((Int, String) -> Unit)
    /**
     * Used only by the confirm button. When it is null, confirm just dismisses the popup without
     * reporting anything.
     */
    var onStateSelectListener: ((List<Int>, List<String>) -> Unit)? = null

    /**
     * Only the one-argument showAsDropDown is overridden. show(anchor, xoff, yoff, gravity) goes
     * through PopupWindowCompat, which calls a different overload, so that path keeps the
     * WRAP_CONTENT height set in init.
     */
    internal val popupWindow: PopupWindow = object : PopupWindow(context) {
        override fun showAsDropDown(anchor: View?) {
            // On API 24+ stretch the popup to fill the screen below the anchor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // h falls back to 0 when the anchor or its resources are null, and the 0 value
                // skips the resizing below.
                val h = anchor?.resources?.displayMetrics?.heightPixels ?: 0
                if (h > 0) {
                    val rect = Rect()
                    anchor?.getGlobalVisibleRect(rect)
                    // The height runs from the bottom of the anchor's visible rect to the bottom
                    // of the display. For example, with a display height of 1920 px and
                    // rect.bottom at 400, the height becomes 1520 px.
                    height = (anchor?.resources?.displayMetrics?.heightPixels!! - rect.bottom)
                }
            }
            // Shown with whatever height is current: the computed one on API 24 and above,
            // otherwise the WRAP_CONTENT set in init.
            super.showAsDropDown(anchor)
        }
    }

    init {
        // The content is an inner-class instance, so its click handlers can reach popupWindow and
        // both listeners of this object.
        popupWindow.contentView = StateFilterView(context)
        // A transparent background drawable is set so that the window can react to touches outside
        // it and dismiss, together with isOutsideTouchable.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        // The width spans the screen. The WRAP_CONTENT height is replaced only by the override
        // above on API 24 and above.
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Goes through the overridden one-argument showAsDropDown, so the popup fills the space below
     * the anchor on newer platforms.
     */
    fun show(anchor: View) = popupWindow.showAsDropDown(anchor)

    /**
     * Lets callers toggle the popup, for example by showing it only when this returns false.
     */
    fun isShowing(): Boolean = popupWindow.isShowing

    /**
     * Places the popup with offsets and gravity through the compat helper. This path bypasses the
     * height adjustment in the override.
     */
    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity)
    }

    /**
     * The listener fires for every dismissal, including the ones the click handlers below trigger
     * after reporting a choice.
     */
    fun setOnDismissListener(l: PopupWindow.OnDismissListener) = popupWindow.setOnDismissListener(l)

    /**
     * The popup's content view, which wires every row and button when it is constructed. The rows
     * state0 to state7 pair with check marks sign0 to sign7.
     */
    inner class StateFilterView(context: Context) : FrameLayout(context) {
        init {
            // Inflates the layout directly into this FrameLayout, so the findViewById calls below
            // search the inflated tree.
            LayoutInflater.from(context).inflate(R.layout.outsource_state_filter_view, this)

            // The config flag hides the state1 row and its divider line. A gone row cannot be
            // tapped, so its mark can only change through the other handlers, which clear it.
            if (!SystemConfigHelper.enableOutsourcePurchaseFlow) {
                findViewById<RelativeLayout>(R.id.state1).visibility = View.GONE
                findViewById<View>(R.id.devideLine).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.state1).visibility = View.VISIBLE
                findViewById<View>(R.id.devideLine).visibility = View.VISIBLE
            }

            // state0 starts selected with its mark shown, so pressing confirm before any tap
            // reports index -1 with its label.
            findViewById<RelativeLayout>(R.id.state0).isSelected = true
            findViewById<ImageView>(R.id.sign0).visibility = View.VISIBLE

            // Each row handler clears the selection flag and check mark on all eight rows, marks
            // its own row, reports, then dismisses. This handler, like those for state1 to state6,
            // has no throttle, unlike the state7 row.
            RxView.clicks(findViewById<RelativeLayout>(R.id.state0)).subscribe {
                findViewById<RelativeLayout>(R.id.state0).isSelected = true
                findViewById<ImageView>(R.id.sign0).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.state1).isSelected = false
                findViewById<ImageView>(R.id.sign1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state2).isSelected = false
                findViewById<ImageView>(R.id.sign2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state3).isSelected = false
                findViewById<ImageView>(R.id.sign3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state4).isSelected = false
                findViewById<ImageView>(R.id.sign4).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state5).isSelected = false
                findViewById<ImageView>(R.id.sign5).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state6).isSelected = false
                findViewById<ImageView>(R.id.sign6).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state7).isSelected = false
                findViewById<ImageView>(R.id.sign7).visibility = View.GONE
                // The first row reports -1, and every later row stateN reports N-1. This is the
                // same mapping the confirm button uses.
                onItemSelectedListener.invoke(-1, "全部委外单")
                // The dismissal comes after the listener call, so the host sees the choice before
                // the OnDismissListener runs.
                popupWindow.dismiss()
            }

            RxView.clicks(findViewById<RelativeLayout>(R.id.state1)).subscribe {
                findViewById<RelativeLayout>(R.id.state0).isSelected = false
                findViewById<ImageView>(R.id.sign0).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state1).isSelected = true
                findViewById<ImageView>(R.id.sign1).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.state2).isSelected = false
                findViewById<ImageView>(R.id.sign2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state3).isSelected = false
                findViewById<ImageView>(R.id.sign3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state4).isSelected = false
                findViewById<ImageView>(R.id.sign4).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state5).isSelected = false
                findViewById<ImageView>(R.id.sign5).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state6).isSelected = false
                findViewById<ImageView>(R.id.sign6).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state7).isSelected = false
                findViewById<ImageView>(R.id.sign7).visibility = View.GONE
                // For example, tapping state1 leaves only state1 marked and sends index 0 with its
                // label.
                onItemSelectedListener.invoke(0, "未审核")
                popupWindow.dismiss()
            }
            RxView.clicks(findViewById<RelativeLayout>(R.id.state2)).subscribe {
                findViewById<RelativeLayout>(R.id.state0).isSelected = false
                findViewById<ImageView>(R.id.sign0).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state1).isSelected = false
                findViewById<ImageView>(R.id.sign1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state2).isSelected = true
                findViewById<ImageView>(R.id.sign2).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.state3).isSelected = false
                findViewById<ImageView>(R.id.sign3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state4).isSelected = false
                findViewById<ImageView>(R.id.sign4).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state5).isSelected = false
                findViewById<ImageView>(R.id.sign5).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state6).isSelected = false
                findViewById<ImageView>(R.id.sign6).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state7).isSelected = false
                findViewById<ImageView>(R.id.sign7).visibility = View.GONE
                onItemSelectedListener.invoke(1, "未进行")
                popupWindow.dismiss()
            }
            RxView.clicks(findViewById<RelativeLayout>(R.id.state3)).subscribe {
                findViewById<RelativeLayout>(R.id.state0).isSelected = false
                findViewById<ImageView>(R.id.sign0).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state1).isSelected = false
                findViewById<ImageView>(R.id.sign1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state2).isSelected = false
                findViewById<ImageView>(R.id.sign2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state3).isSelected = true
                findViewById<ImageView>(R.id.sign3).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.state4).isSelected = false
                findViewById<ImageView>(R.id.sign4).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state5).isSelected = false
                findViewById<ImageView>(R.id.sign5).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state6).isSelected = false
                findViewById<ImageView>(R.id.sign6).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state7).isSelected = false
                findViewById<ImageView>(R.id.sign7).visibility = View.GONE
                // Tapping state3 gives index 2, following the N-1 rule.
                onItemSelectedListener.invoke(2, "待转出")
                popupWindow.dismiss()
            }
            RxView.clicks(findViewById<RelativeLayout>(R.id.state4)).subscribe {
                findViewById<RelativeLayout>(R.id.state0).isSelected = false
                findViewById<ImageView>(R.id.sign0).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state1).isSelected = false
                findViewById<ImageView>(R.id.sign1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state2).isSelected = false
                findViewById<ImageView>(R.id.sign2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state3).isSelected = false
                findViewById<ImageView>(R.id.sign3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state4).isSelected = true
                findViewById<ImageView>(R.id.sign4).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.state5).isSelected = false
                findViewById<ImageView>(R.id.sign5).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state6).isSelected = false
                findViewById<ImageView>(R.id.sign6).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state7).isSelected = false
                findViewById<ImageView>(R.id.sign7).visibility = View.GONE
                onItemSelectedListener.invoke(3, "待转入")
                popupWindow.dismiss()
            }
            RxView.clicks(findViewById<RelativeLayout>(R.id.state5)).subscribe {
                findViewById<RelativeLayout>(R.id.state0).isSelected = false
                findViewById<ImageView>(R.id.sign0).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state1).isSelected = false
                findViewById<ImageView>(R.id.sign1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state2).isSelected = false
                findViewById<ImageView>(R.id.sign2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state3).isSelected = false
                findViewById<ImageView>(R.id.sign3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state4).isSelected = false
                findViewById<ImageView>(R.id.sign4).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state5).isSelected = true
                findViewById<ImageView>(R.id.sign5).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.state6).isSelected = false
                findViewById<ImageView>(R.id.sign6).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state7).isSelected = false
                findViewById<ImageView>(R.id.sign7).visibility = View.GONE
                // Tapping state5 gives index 4.
                onItemSelectedListener.invoke(4, "已完成")
                popupWindow.dismiss()
            }
            RxView.clicks(findViewById<RelativeLayout>(R.id.state6)).subscribe {
                findViewById<RelativeLayout>(R.id.state0).isSelected = false
                findViewById<ImageView>(R.id.sign0).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state1).isSelected = false
                findViewById<ImageView>(R.id.sign1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state2).isSelected = false
                findViewById<ImageView>(R.id.sign2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state3).isSelected = false
                findViewById<ImageView>(R.id.sign3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state4).isSelected = false
                findViewById<ImageView>(R.id.sign4).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state5).isSelected = false
                findViewById<ImageView>(R.id.sign5).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state6).isSelected = true
                findViewById<ImageView>(R.id.sign6).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.state7).isSelected = false
                findViewById<ImageView>(R.id.sign7).visibility = View.GONE
                onItemSelectedListener.invoke(5, "已作废")
                popupWindow.dismiss()
            }
            // throttleFirst lets the first tap through and drops further taps on this row for one
            // second.
            RxView.clicks(findViewById<RelativeLayout>(R.id.state7)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                findViewById<RelativeLayout>(R.id.state0).isSelected = false
                findViewById<ImageView>(R.id.sign0).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state1).isSelected = false
                findViewById<ImageView>(R.id.sign1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state2).isSelected = false
                findViewById<ImageView>(R.id.sign2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state3).isSelected = false
                findViewById<ImageView>(R.id.sign3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state4).isSelected = false
                findViewById<ImageView>(R.id.sign4).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state5).isSelected = false
                findViewById<ImageView>(R.id.sign5).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state6).isSelected = false
                findViewById<ImageView>(R.id.sign6).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state7).isSelected = true
                findViewById<ImageView>(R.id.sign7).visibility = View.VISIBLE
                // The last row reports index 6, the highest index a single tap can produce.
                onItemSelectedListener.invoke(6, "待完成")
                popupWindow.dismiss()
            }
            // Clears the marks on every row. It calls no listener and leaves the popup open.
            RxView.clicks(findViewById<Button>(R.id.procurement_state_reset_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // After a reset no row is selected, so a following confirm reports two empty
                // lists, if onStateSelectListener is set.
                findViewById<RelativeLayout>(R.id.state0).isSelected = false
                findViewById<ImageView>(R.id.sign0).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state1).isSelected = false
                findViewById<ImageView>(R.id.sign1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state2).isSelected = false
                findViewById<ImageView>(R.id.sign2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state3).isSelected = false
                findViewById<ImageView>(R.id.sign3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state4).isSelected = false
                findViewById<ImageView>(R.id.sign4).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state5).isSelected = false
                findViewById<ImageView>(R.id.sign5).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state6).isSelected = false
                findViewById<ImageView>(R.id.sign6).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.state7).isSelected = false
                findViewById<ImageView>(R.id.sign7).visibility = View.GONE
            }
            // Confirm gathers every selected row into parallel lists, reports them, and always
            // dismisses the popup, whether or not a listener is set. Taps within one second of the
            // first are dropped.
            RxView.clicks(findViewById<Button>(R.id.procurement_state_ok_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // When no listener is set, the flags are not read and the popup only closes.
                if (onStateSelectListener != null) {
                    // indexes and names are filled in step, so position i in one list matches
                    // position i in the other. Rows are checked in order from state0 to state7.
                    val indexes = arrayListOf<Int>()
                    val names = arrayListOf<String>()
                    // The flags are read from the views themselves, so the result reflects the
                    // marks set by row taps, reset and the initial state0 selection.
                    if (findViewById<RelativeLayout>(R.id.state0).isSelected) {
                        indexes.add(-1)
                        names.add("全部委外单")
                    }
                    if (findViewById<RelativeLayout>(R.id.state1).isSelected) {
                        indexes.add(0)
                        names.add("未审核")
                    }
                    if (findViewById<RelativeLayout>(R.id.state2).isSelected) {
                        indexes.add(1)
                        names.add("未进行")
                    }
                    if (findViewById<RelativeLayout>(R.id.state3).isSelected) {
                        indexes.add(2)
                        names.add("待转出")
                    }
                    if (findViewById<RelativeLayout>(R.id.state4).isSelected) {
                        indexes.add(3)
                        names.add("待转入")
                    }
                    if (findViewById<RelativeLayout>(R.id.state5).isSelected) {
                        indexes.add(4)
                        names.add("已完成")
                    }
                    if (findViewById<RelativeLayout>(R.id.state6).isSelected) {
                        indexes.add(5)
                        names.add("已作废")
                    }
                    if (findViewById<RelativeLayout>(R.id.state7).isSelected) {
                        indexes.add(6)
                        names.add("待完成")
                    }

                    // The !! relies on the null check above. The lists are reported even when they
                    // are empty.
                    onStateSelectListener!!.invoke(indexes, names)
                }
                // The dismissal sits outside the listener check, so confirm always closes the
                // popup.
                popupWindow.dismiss()
            }
            // A tap on the holder view closes the popup without changing any mark or calling a
            // listener. Repeated taps within one second are dropped.
            RxView.clicks(findViewById<View>(R.id.holder)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                popupWindow.dismiss()
            }
        }
    }
}
