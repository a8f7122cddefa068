/*
 * Builds the home screen from three workers: the menu worker supplies the module sections and the
 * dashboard entries, the task worker the task counts per alias, and the my worker the unread
 * message count. onCreate sets their callbacks before the first loadData, and a pull to refresh
 * runs loadData again. The menus and the counts arrive through separate callbacks, so showMenus
 * runs after either one and redraws every section from the latest of both. Tile and dashboard taps
 * are routed by alias to screens, either by intent or by ARouter path.
 */
package com.jaltero

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.activity.chart.ChartActivity
import com.jaltero.activity.chart.StatisticsActivity
import com.jaltero.activity.chart.WebChartActivity
import com.jaltero.modules.dashboard.StockMaterialDetailActivity
import com.jaltero.modules.index.IndexMyFragment
import com.jaltero.modules.index.entitties.DashboardEntity
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltero.activity.worktask.ProcurementQcActivity
import com.jaltero.modules.inspection.ProcedureQcActivity
import com.jaltero.modules.index.entitties.IndexMenuEntity
import com.jaltero.modules.index.entitties.IndexMenuItemEntity
import com.jaltero.modules.index.entitties.IndexTaskEntity
import com.jaltero.modules.index.views.IndexDashboardView
import com.jaltero.modules.index.workers.IndexMenuWorker
import com.jaltero.modules.index.workers.IndexMyWorker
import com.jaltero.modules.index.workers.IndexTaskWorker
import com.jaltero.modules.product.ProductActivity
import com.jaltero.modules.productiontask.ProductionOrderListActivity
import com.jaltero.modules.statistic.QualityReportActivity
import com.jaltero.modules.order.pendingreceive.ui.PendingReceiveActivity
import com.jaltero.modules.procurement.ProcurementActivity
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.utils.opt_activity_procurement_list
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import java.math.BigDecimal

/**
 * Home screen: the work bench (dashboard strip, then the menu tiles of each module with their
 * task counts) and the "My" tab. A tile opens the screen of its alias.
 */
class MainActivity : BaseActivity() {
    companion object {
        fun newIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }

    private val mMenuWorker by lazy { IndexMenuWorker(this) }
    private val mTaskWorker by lazy { IndexTaskWorker(this) }
    private val mMyWorker by lazy { IndexMyWorker(this) }
    /**
     * The last menu list the server returned; it is null until the first successful load, and
     * showMenus draws no sections while it is null.
     */
    private var mMenus: List<IndexMenuEntity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Only the menu response stops the refresh spinner, so it stops when the menus return even
        // if the counts are still loading. On failure the previous menus stay in mMenus and on
        // screen, and only the message is shown.
        mMenuWorker.indexMenuCb = { success, msg, menus ->
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            if (success) {
                mMenus = menus
                showMenus()
            } else {
                showToast(this, msg)
            }
        }
        // The counts alone redraw the tiles with whatever menus are already known; if the counts
        // arrive first, the menu callback later draws everything again with the counts in place.
        mTaskWorker.indexTaskCb = { success, _, _ -> if (success) showMenus() }
        // A failed request, a null list and an empty list all end in the empty state.
        mMenuWorker.dashboardCb = { success, _, items ->
            val dashboard = findViewById<IndexDashboardView>(R.id.dashboardView)
            if (success && items != null && items.isNotEmpty()) dashboard.initDashboard(items) else dashboard.showEmpty()
        }
        findViewById<IndexDashboardView>(R.id.dashboardView).onDashboardItemClick = { openDashboard(it) }
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { loadData() }
        findViewById<TextView>(R.id.tabWork).setOnClickListener { selectTab(false) }
        findViewById<TextView>(R.id.tabMy).setOnClickListener { selectTab(true) }
        // After a recreation the fragment manager restores IndexMyFragment into the container by
        // itself, so adding it again would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.myContainer) == null) {
            supportFragmentManager.beginTransaction().add(R.id.myContainer, IndexMyFragment()).commit()
        }
        // The work tab shows first; the My fragment is already added but stays hidden.
        selectTab(false)
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // The unread count changes while other screens are open, so it is read on every return.
        mMyWorker.remindMessage { count ->
            val badge = findViewById<TextView>(R.id.unreadBadge)
            // E.g. a count of 0 hides the badge, 7 shows "7" and 150 shows "99+".
            badge.visibility = if (count > 0) View.VISIBLE else View.GONE
            badge.text = if (count > 99) "99+" else count.toString()
        }
    }

    override fun onDestroy() {
        mMenuWorker.cancel()
        mTaskWorker.cancel()
        mMyWorker.cancel()
        super.onDestroy()
    }

    /**
     * Requests the menus, the task counts and the dashboard; their results reach the callbacks set
     * in onCreate.
     */
    private fun loadData() {
        mMenuWorker.loadData()
        mTaskWorker.loadData()
        mMenuWorker.getIndexDashboard()
    }

    /**
     * Switches between the work bench and the My container by visibility alone, so neither is
     * rebuilt; the selected flag marks the current tab.
     */
    private fun selectTab(my: Boolean) {
        findViewById<View>(R.id.refreshLayout).visibility = if (my) View.GONE else View.VISIBLE
        findViewById<View>(R.id.myContainer).visibility = if (my) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tabWork).isSelected = !my
        findViewById<TextView>(R.id.tabMy).isSelected = my
        title = getString(if (my) R.string.index_tab_my else R.string.index_tab_work)
    }

    /**
     * One section per module: its name, then its tiles four to a row. A tile's count is the task
     * count of the same alias, shown only when positive.
     */
    private fun showMenus() {
        val container = findViewById<LinearLayout>(R.id.menuContainer)
        // Cleared first because this runs again after each menu or count result and would
        // otherwise append duplicate sections.
        container.removeAllViews()
        // Until the counts arrive, no tile shows a count.
        val tasks: List<IndexTaskEntity> = mTaskWorker.indexTasks ?: emptyList()
        mMenus?.forEach { module ->
            val header = LayoutInflater.from(this).inflate(R.layout.index_module_header, container, false) as TextView
            header.text = module.moduleName
            container.addView(header)
            val grid = GridLayout(this)
            grid.columnCount = 4
            module.list?.forEachIndexed { index, item ->
                val tile = LayoutInflater.from(this).inflate(R.layout.index_menu_item, grid, false)
                tile.findViewById<TextView>(R.id.itemText).text = item.name
                // The first task entry with the tile's alias gives the count; a tile with no
                // entry, a null quantity or zero shows none.
                val count = tasks.firstOrNull { it.alias == item.alias }?.quantity
                val countView = tile.findViewById<TextView>(R.id.itemCount)
                if (count != null && count > BigDecimal.ZERO) {
                    countView.visibility = View.VISIBLE
                    // E.g. 12.00 shows as "12"; toPlainString keeps 120 from showing as 1.2E+2
                    // once the zeros are stripped.
                    countView.text = count.stripTrailingZeros().toPlainString()
                }
                tile.setOnClickListener { openModule(item) }
                // Row and column come from the tile's index: index 5 lands in row 1, column 1. The
                // weight 1f on both specs shares the space evenly, so the four columns get equal
                // width.
                grid.addView(tile, GridLayout.LayoutParams(GridLayout.spec(index / 4, 1f), GridLayout.spec(index % 4, 1f)))
            }
            container.addView(grid)
        }
    }

    /**
     * Opens the screen of a tile's alias. Aliases whose screens are not part of this build yet
     * say so.
     */
    private fun openModule(item: IndexMenuItemEntity) {
        when (item.alias) {
            ALIAS_ORDER, ALIAS_ORDER_TASK -> startActivity(Intent(this, com.jaltero.modules.order.OrderListActivity::class.java))
            "to_deliver" -> startActivity(com.jaltero.modules.order.pendingdelivery.ui.PendingDeliveryActivity.newIntent(this))
            ALIAS_HOXUN_NEW_ORDER -> startActivity(Intent(this, com.jaltero.activity.customer.NewOrderHoxonActivity::class.java).putExtra("title", item.name))
            ALIAS_PRODUCTION_TASK -> startActivity(ProductionOrderListActivity.newInstance(this))
            ALIAS_PRODUCTS -> startActivity(ProductActivity.newIntent(this))
            ALIAS_DASHBOARD -> startActivity(Intent(this, StatisticsActivity::class.java).putExtra("title", item.name))
            ALIAS_QC_TASKS -> startActivity(ProcedureQcActivity.newIntent(this, item.name))
            ALIAS_PROCUREMENT_QC -> startActivity(Intent(this, ProcurementQcActivity::class.java).putExtra("title", item.name))
            // These modules open through ARouter paths instead of intents; each path must match a
            // route their module registers.
            ALIAS_OUTSOURCE -> ARouter.getInstance().build("/outSourcing/OutsourcingTasksActivity").navigation(this)
            ALIAS_PROCEDURE_TASK -> ARouter.getInstance().build("/procedure/ProcedureListActivity").navigation(this)
            ALIAS_MACHINE -> startActivity(com.jaltero.modules.procedure.DeviceListActivity.newIntent(this))
            ALIAS_INVENTORY_TASK -> startActivity(com.jaltero.modules.inventory.InventoryTaskActivity.newIntent(this))
            ALIAS_NEW_STOCK_IN -> startActivity(com.jaltero.modules.order.outinbill.NewBuildOutActivity.newIntent(this, com.jaltero.modules.order.outinbill.NewBuildOutActivity.TYPE_IN))
            ALIAS_NEW_STOCK_OUT -> startActivity(com.jaltero.modules.order.outinbill.NewBuildOutActivity.newIntent(this, com.jaltero.modules.order.outinbill.NewBuildOutActivity.TYPE_OUT))
            // Both the mapped alias "inventory_manage" and the plain "inventory" open the same
            // inventory management route.
            ALIAS_INVENTORY, "inventory" -> ARouter.getInstance().build(com.jaltero.ncbase.utils.inventory_activity_inventoryManageActivity).navigation(this)
            // The procurement screen is told the account is free when the current user's paid_type
            // is FREE_ACCOUNT (0); with no current user the comparison is false.
            ALIAS_PURCHASE -> startActivity(ProcurementActivity.newIntent(this, freeCustomer = User.current(this)?.paid_type == FREE_ACCOUNT))
            // The purchase task entry opens the procurement list route with its "filter" flag set
            // to true.
            ALIAS_PURCHASE_TASK -> ARouter.getInstance().build(opt_activity_procurement_list).withBoolean("filter", true).navigation(this)
            "to_recive" -> startActivity(PendingReceiveActivity.newIntent(this))
            else -> showToast(this, getString(R.string.index_module_unavailable, item.name))
        }
    }

    /**
     * Opens the statistic screen of a dashboard entry; the chart screen tells order, production and
     * procurement apart by type 1, 2 and 3, the web pages get the entry's url (endpoint + uri).
     */
    private fun openDashboard(item: DashboardEntity) {
        // An alias not listed here does nothing on tap.
        when (item.alias) {
            "order_stat" -> startActivity(Intent(this, ChartActivity::class.java).putExtra("title", item.name).putExtra("type", ChartActivity.TYPE_ORDER))
            "production_stat" -> startActivity(Intent(this, ChartActivity::class.java).putExtra("title", item.name).putExtra("type", ChartActivity.TYPE_PRODUCTION))
            "po_stat" -> startActivity(Intent(this, ChartActivity::class.java).putExtra("title", item.name).putExtra("type", ChartActivity.TYPE_PROCUREMENT))
            "daily_production_stat" -> startActivity(Intent(this, WebChartActivity::class.java).putExtra("title", item.name).putExtra("url", item.url))
            "quality_report_stat" -> startActivity(Intent(this, QualityReportActivity::class.java).putExtra("title", item.name).putExtra("url", item.url))
            "inventory_analysis_stat" -> startActivity(StockMaterialDetailActivity.newIntent(this, item.name))
        }
    }
}
