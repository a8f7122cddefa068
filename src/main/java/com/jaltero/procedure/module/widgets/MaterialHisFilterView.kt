/*
 * Filter panel with two independent single-choice groups of five buttons, menu1 to menu5 and
 * bt_menu_op_1 to bt_menu_op_5. Each group's choice lives in two places that onClick and
 * resetFilter keep in step: the buttons' isSelected state and the fields mMenus and mMenuO. The
 * confirm button turns the two choices into a pair of integers for onConfirmCallback. The reset
 * button reselects the first button of each group and calls onResetCallback. All three
 * constructors repeat the same setup, so any change to the wiring has to be made in each of them.
 */
package com.jaltero.procedure.module.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.internal.ScrimInsetsFrameLayout
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.jaltero.procedure.R

class MaterialHisFilterView : ScrimInsetsFrameLayout, View.OnClickListener {

    /**
     * ScrimInsetsFrameLayout comes from the design library's internal package, which lint reports
     * as restricted API; the annotation silences that check for this constructor.
     */
    @SuppressLint("RestrictedApi")
    constructor(context: Context?) : super(context) {
        // Inflation must come first, since every findViewById below searches the inflated layout
        // and each !! throws if an id is missing.
        View.inflate(getContext(), R.layout.pd_layout_mh_filter, this)

        // Starts with the first button of each group chosen, the same default that resetFilter
        // restores.
        mMenus = findViewById<Button>(R.id.menu1)
        mMenuO = findViewById(R.id.bt_menu_op_1)

        findViewById<Button>(R.id.menu1)!!.isSelected = true
        findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = true
        // Both groups share this class's onClick, while reset and confirm get their own lambdas.
        findViewById<Button>(R.id.menu1)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu2)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu3)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu4)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu5)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_1)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_2)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_3)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_4)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_5)!!.setOnClickListener(this)

        findViewById<AppCompatButton>(R.id.bt_reset)!!.setOnClickListener { view ->
            resetFilter()
        }

        findViewById<Button>(R.id.bt_confirm)!!.setOnClickListener { view ->
            confirmFilter()
        }
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Same setup as the one-argument constructor, reached when the view is inflated from XML.
        View.inflate(getContext(), R.layout.pd_layout_mh_filter, this)

        mMenus = findViewById<Button>(R.id.menu1)
        mMenuO = findViewById(R.id.bt_menu_op_1)

        findViewById<Button>(R.id.menu1)!!.isSelected = true
        findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = true
        findViewById<Button>(R.id.menu1)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu2)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu3)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu4)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu5)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_1)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_2)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_3)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_4)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_5)!!.setOnClickListener(this)

        findViewById<AppCompatButton>(R.id.bt_reset)!!.setOnClickListener { view ->
            resetFilter()
        }

        findViewById<Button>(R.id.bt_confirm)!!.setOnClickListener { view ->
            confirmFilter()
        }
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Same setup again, for callers that also pass a default style attribute.
        View.inflate(getContext(), R.layout.pd_layout_mh_filter, this)

        mMenus = findViewById<Button>(R.id.menu1)
        mMenuO = findViewById(R.id.bt_menu_op_1)

        findViewById<Button>(R.id.menu1)!!.isSelected = true
        findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = true
        findViewById<Button>(R.id.menu1)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu2)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu3)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu4)!!.setOnClickListener(this)
        findViewById<Button>(R.id.menu5)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_1)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_2)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_3)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_4)!!.setOnClickListener(this)
        findViewById<Button>(R.id.bt_menu_op_5)!!.setOnClickListener(this)

        findViewById<AppCompatButton>(R.id.bt_reset)!!.setOnClickListener { view ->
            resetFilter()
        }

        findViewById<Button>(R.id.bt_confirm)!!.setOnClickListener { view ->
            confirmFilter()
        }
    }

    /**
     * Receives the mapped values from confirmFilter, first for the menu group and second for the
     * op group; while it is null, confirming does nothing.
     */
    var onConfirmCallback: ((Int, Int) -> Unit)? = null

    /**
     * Called after resetFilter has restored the default selection; a reset never calls
     * onConfirmCallback.
     */
    var onResetCallback: (() -> Unit)? = null

    /**
     * Holds the chosen menu button. It is declared after the constructors but set to null before
     * any constructor body runs, because Kotlin runs property initializers first, so the
     * constructor's assignment is kept.
     */
    private var mMenus: View? = null
    /**
     * Holds the chosen bt_menu_op button, kept the same way as mMenus.
     */
    private var mMenuO: View? = null
    /**
     * Ids outside the ten group buttons match no branch and change nothing. Clicking the button
     * already chosen leaves the state as it was.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Each branch records the clicked button, sets isSelected true on it and false on the
            // other four of its group, and leaves the other group alone. A new button would need a
            // line in every branch of its group.
            R.id.menu1 -> {
                mMenus = findViewById<Button>(R.id.menu1)
                findViewById<Button>(R.id.menu1)!!.isSelected = true
                findViewById<Button>(R.id.menu2)!!.isSelected = false
                findViewById<Button>(R.id.menu3)!!.isSelected = false
                findViewById<Button>(R.id.menu4)!!.isSelected = false
                findViewById<Button>(R.id.menu5)!!.isSelected = false
            }
            R.id.menu2 -> {
                mMenus = findViewById<Button>(R.id.menu2)
                findViewById<Button>(R.id.menu1)!!.isSelected = false
                findViewById<Button>(R.id.menu2)!!.isSelected = true
                findViewById<Button>(R.id.menu3)!!.isSelected = false
                findViewById<Button>(R.id.menu4)!!.isSelected = false
                findViewById<Button>(R.id.menu5)!!.isSelected = false
            }
            R.id.menu3 -> {
                mMenus = findViewById<Button>(R.id.menu3)
                findViewById<Button>(R.id.menu1)!!.isSelected = false
                findViewById<Button>(R.id.menu2)!!.isSelected = false
                findViewById<Button>(R.id.menu3)!!.isSelected = true
                findViewById<Button>(R.id.menu4)!!.isSelected = false
                findViewById<Button>(R.id.menu5)!!.isSelected = false
            }
            R.id.menu4 -> {
                mMenus = findViewById<Button>(R.id.menu4)
                findViewById<Button>(R.id.menu1)!!.isSelected = false
                findViewById<Button>(R.id.menu2)!!.isSelected = false
                findViewById<Button>(R.id.menu3)!!.isSelected = false
                findViewById<Button>(R.id.menu4)!!.isSelected = true
                findViewById<Button>(R.id.menu5)!!.isSelected = false
            }
            R.id.menu5 -> {
                mMenus = findViewById<Button>(R.id.menu5)
                findViewById<Button>(R.id.menu1)!!.isSelected = false
                findViewById<Button>(R.id.menu2)!!.isSelected = false
                findViewById<Button>(R.id.menu3)!!.isSelected = false
                findViewById<Button>(R.id.menu4)!!.isSelected = false
                findViewById<Button>(R.id.menu5)!!.isSelected = true
            }
            // Same pattern for the op group, which writes only mMenuO.
            R.id.bt_menu_op_1 -> {
                mMenuO = findViewById<Button>(R.id.bt_menu_op_1)
                findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = true
                findViewById<Button>(R.id.bt_menu_op_2)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_3)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_4)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_5)!!.isSelected = false
            }
            R.id.bt_menu_op_2 -> {
                mMenuO = findViewById<Button>(R.id.bt_menu_op_2)
                findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_2)!!.isSelected = true
                findViewById<Button>(R.id.bt_menu_op_3)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_4)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_5)!!.isSelected = false
            }
            R.id.bt_menu_op_3 -> {
                mMenuO = findViewById<Button>(R.id.bt_menu_op_3)
                findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_2)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_3)!!.isSelected = true
                findViewById<Button>(R.id.bt_menu_op_4)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_5)!!.isSelected = false
            }
            R.id.bt_menu_op_4 -> {
                mMenuO = findViewById<Button>(R.id.bt_menu_op_4)
                findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_2)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_3)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_4)!!.isSelected = true
                findViewById<Button>(R.id.bt_menu_op_5)!!.isSelected = false
            }
            R.id.bt_menu_op_5 -> {
                mMenuO = findViewById<Button>(R.id.bt_menu_op_5)
                findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_2)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_3)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_4)!!.isSelected = false
                findViewById<Button>(R.id.bt_menu_op_5)!!.isSelected = true
            }
        }
    }

    // Maps the selected buttons to the index values passed to onConfirmCallback
    internal fun confirmFilter() {
        // The values do not follow the button order: menu2 gives 3 and menu4 gives 1. A null or
        // unknown mMenus falls to else and gives 4, the same as menu5. For example, menu2 with
        // bt_menu_op_3 chosen invokes the callback with (3, 4).
        var menuIndex = when (mMenus?.id) {
            R.id.menu1 -> 0
            R.id.menu2 -> 3
            R.id.menu3 -> 2
            R.id.menu4 -> 1
            else -> 4
        }
        // Here the values are also out of button order, with op3 giving 4 and op5 giving 3. A null
        // or unknown mMenuO gives 0, the same as bt_menu_op_1.
        var menuOIndex = when (mMenuO?.id) {
            R.id.bt_menu_op_1 -> 0
            R.id.bt_menu_op_2 -> 1
            R.id.bt_menu_op_3 -> 4
            R.id.bt_menu_op_4 -> 2
            R.id.bt_menu_op_5 -> 3
            else -> 0
        }
        // Only invokes the callback and leaves the selection as it is, so confirming twice reports
        // the same pair.
        onConfirmCallback?.invoke(menuIndex, menuOIndex)
    }

    internal fun resetFilter() {
        // Restores the constructors' default in both the fields and isSelected, so a confirm right
        // after a reset reports (0, 0).
        mMenus = findViewById<Button>(R.id.menu1)
        mMenuO = findViewById<Button>(R.id.bt_menu_op_1)
        findViewById<Button>(R.id.menu1)!!.isSelected = true
        findViewById<Button>(R.id.menu2)!!.isSelected = false
        findViewById<Button>(R.id.menu3)!!.isSelected = false
        findViewById<Button>(R.id.menu4)!!.isSelected = false
        findViewById<Button>(R.id.menu5)!!.isSelected = false
        findViewById<Button>(R.id.bt_menu_op_1)!!.isSelected = true
        findViewById<Button>(R.id.bt_menu_op_2)!!.isSelected = false
        findViewById<Button>(R.id.bt_menu_op_3)!!.isSelected = false
        findViewById<Button>(R.id.bt_menu_op_4)!!.isSelected = false
        findViewById<Button>(R.id.bt_menu_op_5)!!.isSelected = false

        // Runs after the view state is reset, so the callback already sees the default selection
        // in place.
        onResetCallback?.invoke()
    }
}
