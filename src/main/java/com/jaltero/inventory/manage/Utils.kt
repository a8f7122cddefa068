/*
 * Shows two white, elevated popups anchored to a view: one with an inventory quantity and a base
 * quantity plus their unit names, the other with a product's attribute map bound into a
 * data-binding layout. Each call inflates its own layout and PopupWindow, so calls share no state.
 */
package com.jaltero.inventory.manage

import android.app.Activity
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.jaltero.inventory.R
import com.jaltero.inventory.databinding.LayoutProductAttrsDetail3Binding
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.utils.darkenScreen
import java.math.BigDecimal

fun showMultiUnitWindow(anchor: View, inventoryQuantity: BigDecimal?, inventoryUnitName: String?, baseQuantity: BigDecimal?, baseUnitName: String?) {
    val view = LayoutInflater.from(anchor.context).inflate(R.layout.layout_multi_unit2, null)
    val inventoryQuantityTv = view.findViewById<TextView>(R.id.inventoryQuantityTv)
    inventoryQuantityTv.text = inventoryQuantity.ncFormatDecimal()
    val inventoryUnitNameTv = view.findViewById<TextView>(R.id.inventoryUnitNameTv)
    inventoryUnitNameTv.text = inventoryUnitName

    val baseQuantityTv = view.findViewById<TextView>(R.id.baseQuantityTv)
    baseQuantityTv.text = baseQuantity.ncFormatDecimal()
    val baseUnitNameTv = view.findViewById<TextView>(R.id.baseUnitNameTv)
    baseUnitNameTv.text = baseUnitName

    val popupWindow = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
    popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    popupWindow.elevation = 8f
    popupWindow.isOutsideTouchable = true
    popupWindow.isTouchable = true

    // Places the popup below the anchor, then shifts it up by the anchor's height plus 80 px so it
    // overlaps the anchor; for a 40 px anchor the y offset is -120.
    popupWindow.showAsDropDown(anchor, -30, -(anchor.height + 80))
}

fun showAttrsWindow(activity: Activity, anchor: View, attrs: Map<String, String>) {
    // The screen is dimmed here and undimmed only in the dismiss listener below, so the two calls
    // stay paired.
    darkenScreen(activity, true)
    val screenWidth = activity.resources.displayMetrics.widthPixels
    val binding = DataBindingUtil.inflate<LayoutProductAttrsDetail3Binding>(LayoutInflater.from(activity), R.layout.layout_product_attrs_detail3, null, false)
    // The width leaves 100 px of the screen unused. On a 1080 px screen the popup is 980 px wide,
    // and the 50 px x offset below centres it when the anchor starts at x 0.
    val popupWindow = PopupWindow(binding.root, screenWidth - 100, WindowManager.LayoutParams.WRAP_CONTENT, true)

    popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    popupWindow.elevation = 8f
    popupWindow.isOutsideTouchable = true
    popupWindow.isTouchable = true

    popupWindow.showAsDropDown(anchor, 50, 0)

    popupWindow.setOnDismissListener {
        darkenScreen(activity, false)
    }

    binding.attrs = attrs
}
