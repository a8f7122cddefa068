/*
 * Shows a full-width drop-down popup where the user toggles any of seven state rows on or off and
 * then confirms the choice. The outer class owns the PopupWindow and the listener. The inner view,
 * built once in init, keeps the selection only in each row's isSelected flag, paired with a marker
 * view shown while selected. Confirming reads those flags in row order, maps them to integer codes
 * and text labels, passes both lists to onStateSelectListener and dismisses the popup.
 */
package com.jaltero.modules.procurement.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.PopupWindowCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.procurement_state_filter_view.view.*
import java.util.concurrent.TimeUnit

class ProcurementStateFilterView(val context: Context){
    private val popupWindow = PopupWindow(context)

    /**
     * Receives the chosen codes and their labels as two lists of equal length and matching order;
     * while it is null, confirming only dismisses the popup.
     */
    var onStateSelectListener:((List<Int>, List<String>)->Unit)? = null

    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    /**
     * Uses the support-library compat helper rather than PopupWindow directly, so the gravity
     * argument goes through that helper.
     */
    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity)
    }

    /**
     * Runs after popupWindow's initializer because it comes later in the class body. The
     * transparent background together with isOutsideTouchable lets a touch outside the popup
     * dismiss it. The content view is created only here, so row selections stay in place between
     * showings.
     */
    init {
        popupWindow.contentView = StateFilterView(context)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Inner, so its click handlers can reach the outer popupWindow and onStateSelectListener of
     * the instance that created it.
     */
    @SuppressLint("ViewConstructor")
    inner class StateFilterView(context: Context) : FrameLayout(context) {

        init {
            LayoutInflater.from(context).inflate(R.layout.procurement_state_filter_view, this)
            // Each row click flips that row's isSelected and shows or hides its matching sign
            // view. These toggles are not throttled, so every tap flips the row.
            RxView.clicks(state1).subscribe {
                if (state1.isSelected) {
                    state1.isSelected = false
                    sign1.visibility = View.GONE
                } else {
                    state1.isSelected = true
                    sign1.visibility = View.VISIBLE
                }
            }
            RxView.clicks(state2).subscribe {
                if (state2.isSelected) {
                    state2.isSelected = false
                    sign2.visibility = View.GONE
                } else {
                    state2.isSelected = true
                    sign2.visibility = View.VISIBLE
                }
            }
            RxView.clicks(state3).subscribe {
                if (state3.isSelected) {
                    state3.isSelected = false
                    sign3.visibility = View.GONE
                } else {
                    state3.isSelected = true
                    sign3.visibility = View.VISIBLE
                }
            }
            RxView.clicks(state4).subscribe {
                if (state4.isSelected) {
                    state4.isSelected = false
                    sign4.visibility = View.GONE
                } else {
                    state4.isSelected = true
                    sign4.visibility = View.VISIBLE
                }
            }
            RxView.clicks(state5).subscribe {
                if (state5.isSelected) {
                    state5.isSelected = false
                    sign5.visibility = View.GONE
                } else {
                    state5.isSelected = true
                    sign5.visibility = View.VISIBLE
                }
            }
            RxView.clicks(state6).subscribe {
                if (state6.isSelected) {
                    state6.isSelected = false
                    sign6.visibility = View.GONE
                } else {
                    state6.isSelected = true
                    sign6.visibility = View.VISIBLE
                }
            }
            RxView.clicks(state7).subscribe {
                if (state7.isSelected) {
                    state7.isSelected = false
                    sign7.visibility = View.GONE
                } else {
                    state7.isSelected = true
                    sign7.visibility = View.VISIBLE
                }
            }

            // Reset clears all seven rows but keeps the popup open and calls no listener;
            // throttleFirst drops repeat taps within one second of the first.
            RxView.clicks(procurement_state_reset_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                state1.isSelected = false
                sign1.visibility = View.GONE
                state2.isSelected = false
                sign2.visibility = View.GONE
                state3.isSelected = false
                sign3.visibility = View.GONE
                state4.isSelected = false
                sign4.visibility = View.GONE
                state5.isSelected = false
                sign5.visibility = View.GONE
                state6.isSelected = false
                sign6.visibility = View.GONE
                state7.isSelected = false
                sign7.visibility = View.GONE
            }
            RxView.clicks(procurement_state_ok_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // Codes are appended in row order, not numeric order: selecting the third and
                // sixth rows yields states [6, 3], with the labels for those rows at the same
                // positions in statesStr.
                onStateSelectListener?.let { onSelect ->
                    val states = ArrayList<Int>()
                    val statesStr = ArrayList<String>()
                    if (state1.isSelected) {
                        states.add(0)
                        statesStr.add("待采购审核")
                    }
                    if (state2.isSelected) {
                        states.add(1)
                        statesStr.add("待财务审核")
                    }
                    if (state3.isSelected) {
                        states.add(6)
                        statesStr.add("已审核未收货")
                    }
                    if (state4.isSelected) {
                        states.add(7)
                        statesStr.add("收货中")
                    }
                    if (state5.isSelected) {
                        states.add(8)
                        statesStr.add("已收货待完成 ")
                    }
                    if (state6.isSelected) {
                        states.add(3)
                        statesStr.add("已完成")
                    }
                    if (state7.isSelected) {
                        states.add(4)
                        statesStr.add("已作废")
                    }
                    // Both lists are empty when no row is selected, and the listener is still
                    // called.
                    onSelect(states, statesStr)
                }
                // Dismisses whether or not a listener is set, leaving the selection as it is for
                // the next showing.
                popupWindow.dismiss()
            }
            // Tapping the holder view dismisses without reporting anything, so toggled rows stay
            // toggled but unconfirmed.
            RxView.clicks(holder).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                popupWindow.dismiss()
            }
        }
    }
}
