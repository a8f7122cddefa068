/*
 * Navigation contract for opening bill screens, some placed in a parent fragment's given layout,
 * and a search filter.
 */
package com.jaltero.modules.inventory.salesout

import android.support.v4.app.Fragment

interface SaleOutNavigator {
    fun enterMaterialPrepareBill()
    fun enterStockOutBill(parentFragment: Fragment, layoutId: Int)
    fun enterEditMaterialPrepareBill(parentFragment: Fragment, layoutId: Int, productId: String)
    fun enterSearchFilter()
}
