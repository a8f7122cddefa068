/*
 * Shows a drop-down popup for filtering outsourcing orders by progress state, and reports the
 * chosen state or states to the caller through two callbacks. The init block sets up the
 * PopupWindow and installs the inner StateFilterView as its content. Tapping a single state row
 * marks only that row, reports its id and label through onItemSelectedListener, and closes the
 * popup. The reset button clears every mark. The OK button collects all marked rows into parallel
 * lists for onStateSelectListener. The row marks live on the views themselves, in isSelected and
 * in the sign views' visibility, so they persist between shows of the same instance.
 */
package com.jaltero.ncoutsourcing.views

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.widget.PopupWindowCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncui.utils.DelayClick
import kotlinx.android.synthetic.main.nco_outsource_state_filter_view.view.*

/**
 * <pre>
 *     desc   : 委外流程进度筛选器
 * </pre>
 */
class OutsourcingStateFilterView(val context: Context) {
    // Receives the id and label of a single tapped row: -1 for the all-orders row, and N-1 for
    // stateN in rows 1 to 7. It must be assigned before the user taps any state row, because
    // reading an unset lateinit property throws UninitializedPropertyAccessException.
    lateinit var onItemSelectedListener: (Int, String) -> (Unit) //selectedItem-id标识多选项
    // Optional callback for the OK button. It receives the ids and labels of every row marked at
    // that moment, as two lists whose entries line up by index. When it is null, OK only dismisses
    // the popup.
    var onStateSelectListener: ((ids: List<Int>, states: List<String>) -> Unit)? = null //多选项多个id
    // Only the one-argument showAsDropDown is overridden, so the four-argument show overload below
    // does not go through this height adjustment.
    private val popupWindow = object : PopupWindow(context) {
        override fun showAsDropDown(anchor: View?) {
            // On API 24 and above, the popup height is set to the distance from the anchor's
            // visible bottom to the bottom of the screen. For example, heightPixels 1920 and
            // rect.bottom 300 give a height of 1620. If the display height reads 0 or the anchor
            // is null, the height is left unchanged.
            if (Build.VERSION.SDK_INT >= 24) {
                val h = anchor?.resources?.displayMetrics?.heightPixels ?: 0
                if (h > 0) {
                    // 高度设为锚点底部到屏幕底部的距离
                    val rect = Rect()
                    // rect receives the anchor's visible bounds in screen coordinates, and only
                    // its bottom edge is used.
                    anchor?.getGlobalVisibleRect(rect)
                    // The value assigned here stays as the popup height for later shows, replacing
                    // the WRAP_CONTENT set in init.
                    height = (anchor?.resources?.displayMetrics?.heightPixels
                            ?: throw NullPointerException()) - rect.bottom

                }
            }
            // The base call still runs after the height adjustment, and it is the only step on API
            // levels below 24.
            super.showAsDropDown(anchor)
        }
    }

    init {
        // StateFilterView is an inner class, so its click handlers can reach popupWindow and the
        // two listener properties of this instance.
        popupWindow.contentView = StateFilterView(context)
        // A transparent background drawable is set together with isOutsideTouchable on the next
        // line, so that a touch outside the popup closes it.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        // The popup spans the full width, and its height follows the content until showAsDropDown
        // replaces it on API 24 and above.
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    // Goes through the overridden one-argument showAsDropDown, so the screen-height adjustment
    // applies here.
    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    // Lets callers check whether the popup is open, for example to toggle it from the same anchor.
    fun isShowing(): Boolean {
        return popupWindow.isShowing
    }

    // Delegates to PopupWindowCompat so that the offsets and gravity are passed through. The
    // height adjustment in the override is not applied on this path.
    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity)
    }

    // The dismiss listener fires on every kind of close: a row tap, OK, a tap on holder, or a
    // touch outside the popup.
    fun setOnDismissListener(l: PopupWindow.OnDismissListener) {
        popupWindow.setOnDismissListener(l)
    }


    // Inflates the filter layout into itself. It resolves state0 to state7, sign0 to sign7, the
    // buttons and holder through Kotlin synthetic view accessors on this view.
    inner class StateFilterView(context: Context) : FrameLayout(context) {
        init {
            LayoutInflater.from(context).inflate(R.layout.nco_outsource_state_filter_view, this)
            //委外视图的开关
            if (!SystemConfigHelper.enableOutsourcePurchaseFlow) {
                // When enableOutsourcePurchaseFlow is off, the row labelled 未审核 and its divider
                // are hidden. Rows 0 and 2 to 7 are always shown.
                state1.visibility = View.GONE
                devideLine.visibility = View.GONE
            } else {
                state1.visibility = View.VISIBLE
                devideLine.visibility = View.VISIBLE
            }
            // A new view starts with the all-orders row marked and every other row unmarked.
            state0.isSelected = true
            sign0.visibility = View.VISIBLE

            // In each single-row handler, the tapped row's isSelected becomes true and its sign
            // becomes visible, while all other rows are cleared. This keeps exactly one row marked
            // after any row tap.
            DelayClick(state0).onClick {
                state0.isSelected = true
                sign0.visibility = View.VISIBLE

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
                // Reports -1 with the all-orders label, then dismisses the popup. Each row handler
                // follows this same report-then-dismiss order.
                onItemSelectedListener.invoke(-1, "全部委外单")
                popupWindow.dismiss()
            }

            DelayClick(state1).onClick {
                state0.isSelected = false
                sign0.visibility = View.GONE

                state1.isSelected = true
                sign1.visibility = View.VISIBLE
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
                // Row 1 reports id 0. From here on, each stateN reports id N-1 together with its
                // label.
                onItemSelectedListener.invoke(0, "未审核")
                popupWindow.dismiss()
            }
            DelayClick(state2).onClick {
                state0.isSelected = false
                sign0.visibility = View.GONE
                state1.isSelected = false
                sign1.visibility = View.GONE

                state2.isSelected = true
                sign2.visibility = View.VISIBLE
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
                onItemSelectedListener.invoke(1, "未进行")
                popupWindow.dismiss()
            }
            DelayClick(state3).onClick {
                state0.isSelected = false
                sign0.visibility = View.GONE
                state1.isSelected = false
                sign1.visibility = View.GONE
                state2.isSelected = false
                sign2.visibility = View.GONE

                state3.isSelected = true
                sign3.visibility = View.VISIBLE
                state4.isSelected = false
                sign4.visibility = View.GONE
                state5.isSelected = false
                sign5.visibility = View.GONE
                state6.isSelected = false
                sign6.visibility = View.GONE
                state7.isSelected = false
                sign7.visibility = View.GONE
                onItemSelectedListener.invoke(2, "待转出")
                popupWindow.dismiss()
            }
            DelayClick(state4).onClick {
                state0.isSelected = false
                sign0.visibility = View.GONE
                state1.isSelected = false
                sign1.visibility = View.GONE
                state2.isSelected = false
                sign2.visibility = View.GONE
                state3.isSelected = false
                sign3.visibility = View.GONE

                state4.isSelected = true
                sign4.visibility = View.VISIBLE
                state5.isSelected = false
                sign5.visibility = View.GONE
                state6.isSelected = false
                sign6.visibility = View.GONE
                state7.isSelected = false
                sign7.visibility = View.GONE
                onItemSelectedListener.invoke(3, "待转入")
                popupWindow.dismiss()
            }
            DelayClick(state5).onClick {
                state0.isSelected = false
                sign0.visibility = View.GONE
                state1.isSelected = false
                sign1.visibility = View.GONE
                state2.isSelected = false
                sign2.visibility = View.GONE
                state3.isSelected = false
                sign3.visibility = View.GONE
                state4.isSelected = false
                sign4.visibility = View.GONE

                state5.isSelected = true
                sign5.visibility = View.VISIBLE
                state6.isSelected = false
                sign6.visibility = View.GONE
                state7.isSelected = false
                sign7.visibility = View.GONE
                onItemSelectedListener.invoke(4, "已完成")
                popupWindow.dismiss()
            }
            DelayClick(state6).onClick {
                state0.isSelected = false
                sign0.visibility = View.GONE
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

                state6.isSelected = true
                sign6.visibility = View.VISIBLE
                state7.isSelected = false
                sign7.visibility = View.GONE
                onItemSelectedListener.invoke(5, "已作废")
                popupWindow.dismiss()
            }
            DelayClick(state7).onClick {
                state0.isSelected = false
                sign0.visibility = View.GONE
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
                state7.isSelected = true
                sign7.visibility = View.VISIBLE
                // Row 7 reports id 6 with the label 待完成, which matches what the OK button collects
                // for state7.
                onItemSelectedListener.invoke(6, "待完成")
                popupWindow.dismiss()
            }


            // Clears every row mark without calling either listener and without dismissing the
            // popup. OK then reports empty lists unless rows are marked again first.
            DelayClick(procurement_state_reset_btn).onClick {
                state0.isSelected = false
                sign0.visibility = View.GONE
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
            // The popup is dismissed whether or not onStateSelectListener is set.
            DelayClick(procurement_state_ok_btn).onClick {
                // Scans the rows in order 0 to 7 and adds the label and id of each marked row at
                // the same index in both lists. After a single-row tap, the lists hold one entry.
                // After reset, they are empty.
                onStateSelectListener?.let { _onSelect ->
                    val selectedStates = ArrayList<String>()
                    val selectedStateIDs = ArrayList<Int>()
                    if (state0.isSelected) {
                        selectedStates.add("全部委外单")
                        selectedStateIDs.add(-1)
                    }
                    if (state1.isSelected) {
                        selectedStates.add("未审核")
                        selectedStateIDs.add(0)
                    }
                    if (state2.isSelected) {
                        selectedStates.add("未进行")
                        selectedStateIDs.add(1)
                    }
                    if (state3.isSelected) {
                        selectedStates.add("待转出")
                        selectedStateIDs.add(2)
                    }
                    if (state4.isSelected) {
                        selectedStates.add("待转入")
                        selectedStateIDs.add(3)
                    }
                    if (state5.isSelected) {
                        selectedStates.add("已完成")
                        selectedStateIDs.add(4)
                    }
                    if (state6.isSelected) {
                        selectedStates.add("已作废")
                        selectedStateIDs.add(5)
                    }
                    if (state7.isSelected) {
                        selectedStates.add("待完成")
                        selectedStateIDs.add(6)
                    }
                    // ids are passed first and labels second, matching the parameter order of
                    // onStateSelectListener.
                    _onSelect.invoke(selectedStateIDs, selectedStates)
                }
                popupWindow.dismiss()
            }
            // Tapping holder closes the popup without reporting anything and without changing the
            // row marks.
            holder.setOnClickListener { popupWindow.dismiss() }
        }

    }

}
