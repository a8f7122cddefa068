/*
 * Hosts a product inventory screen and a batch inventory screen in one container and swaps between
 * them with a fade. onActivityCreated first builds the toolbar popup menu and the category filter.
 * It then reuses any child fragments the child fragment manager already holds before creating new
 * ones, and shows the product screen. The toolbar menu opens the popup, whose first item opens the
 * filter. Picking in the filter switches the visible child, records the stock type, relabels the
 * first menu item and hides or shows the last three menu items.
 */
package com.jaltero.modules.inventory

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.helper.AuthUserHelper
import com.jaltero.modules.BaseFragment
import com.jaltero.newcore.R
import com.jaltero.widgets.categoryview.CommonFilterItem
import com.jaltero.widgets.categoryview.FilterView
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener
import com.jaltero.widgets.popupmenu.PopupMenu
import com.jaltero.widgets.popupmenu.PopupMenuItem

class InventoryFragment : BaseFragment() {

    /**
     * Once added, both children stay in the container; switching only hides one and shows the
     * other, so each keeps its own state.
     */
    private var inventoryProductFragment: InventoryProductFragment? = null
    private var inventoryBatchFragment: InventoryBatchFragment? = null
    /**
     * The child now shown, or null before the first switch; switchFragment hides it before showing
     * the next one.
     */
    private var currentFragment: BaseFragment? = null

    /**
     * Set to TYPE_PRODUCT or TYPE_BATCH whenever the filter selects index 0 or 1.
     */
    private var stockType = TYPE_PRODUCT

    private var categoryFilterView: FilterView? = null
    private var popupMenu: PopupMenu? = null

    private var categoryMenuItem: PopupMenuItem? = null
    private var filterMenuItem: PopupMenuItem? = null
    private var selectMenuItem: PopupMenuItem? = null
    private var moveWarehouseMenuItem: PopupMenuItem? = null
    private var inventoryMenuItem: PopupMenuItem? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inventory, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initFilter()
        // After a configuration change the child fragment manager may already hold these children,
        // so reusing them keeps duplicates out of the container.
        val restored = childFragmentManager.fragments.orEmpty()
        inventoryProductFragment = restored.filterIsInstance<InventoryProductFragment>().firstOrNull()
                ?: InventoryProductFragment.newInstance()
        inventoryBatchFragment = restored.filterIsInstance<InventoryBatchFragment>().firstOrNull()
                ?: InventoryBatchFragment.newInstance()
        // A restored batch screen may still be visible, so it is marked current so that the switch
        // below hides it rather than leaving both shown.
        if (inventoryBatchFragment!!.isAdded) {
            currentFragment = inventoryBatchFragment
        }
        // The product screen is shown first here, whichever children were restored.
        switchFragment(inventoryProductFragment!!)

    }

    /**
     * Does nothing when the target is already current. A child not yet added is added to the
     * container, while an added one is only shown. commitNow runs the transaction at once, so
     * isAdded is already up to date on the next call.
     */
    private fun switchFragment(to: BaseFragment) {
        if (currentFragment == null || currentFragment != to) {
            val transaction = childFragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            if (!to.isAdded) {
                if (currentFragment != null) {
                    transaction.hide(currentFragment!!).add(R.id.container, to).commitNow()
                } else {
                    transaction.add(R.id.container, to).commitNow()
                }

            } else {
                if (currentFragment != null) {
                    transaction.hide(currentFragment!!).show(to).commitNow()
                } else {
                    transaction.show(to).commitNow()
                }
            }

            currentFragment = to
        }
    }

    /**
     * Runs before any switch, because the filter listener set up here reads the menu items created
     * here.
     */
    private fun initFilter() {

        categoryMenuItem = CommonPopupMenuItem.Builder(context!!)
                .setIconRes(R.mipmap.ic_filter_list_white_24dp)
                .setText("按产品")
                .build()

        filterMenuItem = CommonPopupMenuItem.Builder(context!!)
                .setIconRes(R.mipmap.ic_filter_n)
                .setText("产品筛选")
                .build()

        selectMenuItem = CommonPopupMenuItem.Builder(context!!)
                .setIconRes(R.mipmap.ic_playlist_add_check_white_24dp)
                .setText("选择")
                .build()

        moveWarehouseMenuItem = CommonPopupMenuItem.Builder(context!!)
                .setIconRes(R.mipmap.ic_rv_hookup_white_24dp)
                .setText("扫码移库")
                .build()

        inventoryMenuItem = CommonPopupMenuItem.Builder(context!!)
                .setIconRes(R.mipmap.ic_event_available_white_24dp)
                .setText("盘点")
                .build()

        popupMenu = PopupMenu(context!!)

        popupMenu!!
                .addMenuItem(categoryMenuItem!!)
                .addMenuItem(filterMenuItem!!)
                .addMenuItem(selectMenuItem!!)
                .addMenuItem(moveWarehouseMenuItem!!)
                .addMenuItem(inventoryMenuItem!!)

        // Only index 0, the first item, has an action: it opens the category filter anchored on
        // the toolbar. Any other index just dismisses the menu.
        popupMenu!!.setOnItemClickListener(object : OnMenuItemClickListener {
            override fun onMenuItemClick(index: Int) {
                popupMenu!!.dismiss()
                when (index) {

                    0 -> {
                        categoryFilterView!!.show(toolbar!!)
                    }
                }
            }
        })

        // Label for the second filter option, and for the first menu item while the batch screen
        // is shown.
        var msg = "按批次"

        // This tenant labels batches by roll number
        if (AuthUserHelper.getAuthUser(context!!).tenantID == "20c21378-8c6a-464e-a460-fb70c63a02a5") {
            msg = "按卷号"
        }

        categoryFilterView = FilterView(context!!)
        categoryFilterView!!.setOnSelectListener(object : FilterView.OnItemSelectListener {
            // Index 0 shows products and makes the three action items visible again; index 1 shows
            // batches and hides them. Any other index only dismisses the filter.
            override fun onItemSelect(index: Int) {
                when (index) {
                    0 -> {
                        switchFragment(inventoryProductFragment!!)

                        stockType = TYPE_PRODUCT

                        categoryMenuItem!!.setText("按产品")

                        selectMenuItem!!.setVisibility(View.VISIBLE)
                        moveWarehouseMenuItem!!.setVisibility(View.VISIBLE)
                        inventoryMenuItem!!.setVisibility(View.VISIBLE)
                    }
                    1 -> {
                        switchFragment(inventoryBatchFragment!!)
                        stockType = TYPE_BATCH

                        categoryMenuItem!!.setText(msg)

                        selectMenuItem!!.setVisibility(View.GONE)
                        moveWarehouseMenuItem!!.setVisibility(View.GONE)
                        inventoryMenuItem!!.setVisibility(View.GONE)
                    }
                }

                categoryFilterView!!.dismiss()
            }
        })
        // The order of these items fixes the indices handled in onItemSelect: product at 0, batch
        // at 1.
        categoryFilterView!!.addItem(CommonFilterItem(context!!, "按产品"))
                .addItem(CommonFilterItem(context!!, msg))

        // Index 0 matches the product screen that onActivityCreated shows first.
        categoryFilterView!!.setDefaultSelect(0)

    }

    override fun onToolbarMenuClick(bar: Toolbar) {
        super.onToolbarMenuClick(bar)
        // popupMenu is only set once initFilter has run in onActivityCreated; showEnd anchors it
        // on the toolbar.
        popupMenu!!.showEnd(bar)
    }

    companion object {

        /**
         * Values stored in stockType to record which child screen is shown.
         */
        private val TYPE_PRODUCT = 1
        private val TYPE_BATCH = 2

        fun newInstance(): InventoryFragment {
            return InventoryFragment()
        }
    }
}
