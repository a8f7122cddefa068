/*
 * Shows a paged, pull-to-refresh list of production bills and lets the user finish, delete,
 * filter, sort and open them. ProductionListWorker does the loading and the bill actions, and
 * reports list results through the callback bound in onActivityCreated, which fills
 * ProductionAdapter and ends the refresh or loading state. initFilter builds the toolbar popup
 * menu, which opens either a tag window or a sort view; each choice restarts the refresh spinner
 * before calling the worker. Returning from the detail screen, or finishing or deleting a bill,
 * triggers a fresh reload.
 */
package com.jaltero.modules.bill

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.BILL_TAG
import com.jaltero.BILL_TASK_DISCARD
import com.jaltero.BILL_TASK_DOING
import com.jaltero.BILL_TASK_PENDING
import com.jaltero.activity.task.ProductionTaskDetailActivity
import com.jaltero.bean.ItemBill
import com.jaltero.bean.Tag
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.bill.adapters.ProductionAdapter
import com.jaltero.modules.bill.views.TagsView
import com.jaltero.modules.bill.views.TagsWindow
import com.jaltero.modules.bill.workers.ProductionListWorker
import com.jaltero.modules.comm.workers.TagsWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.LoadingView
import com.jaltero.widgets.ProgressDialog
import com.jaltero.widgets.RefreshRecyclerView
import com.jaltero.widgets.categoryview.CommonFilterItem
import com.jaltero.widgets.categoryview.FilterView
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener
import com.jaltero.widgets.popupmenu.PopupMenu
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration

/**
 * Receives item and action clicks from ProductionAdapter through OnAdapterActionListener.
 */
class ProductionBillFragment : BaseFragment(), ProductionAdapter.OnAdapterActionListener {

    companion object {

        /**
         * Request code for the detail screen; onActivityResult reloads whenever this code comes
         * back, whatever the resultCode is.
         */
        private val REFRESH_REQUEST = 1

        fun newInstance(): ProductionBillFragment = ProductionBillFragment()
    }

    /**
     * All five fields are set only in onActivityCreated or initFilter and are read with !!, so
     * touching them earlier throws.
     */
    private var sortFilter: FilterView? = null
    private var tagsWindow: TagsWindow? = null
    private var popupMenu: PopupMenu? = null
    private var adapter: ProductionAdapter? = null
    private var productionListWorker: ProductionListWorker? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_production_bill, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        productionListWorker = ProductionListWorker(context!!)
        // Success replaces or extends the list, and failure shows an error with a retry; both
        // branches read view!!, so this must not fire after the view is gone.
        productionListWorker!!.bind { isSuccess, msg, data ->
            if (isSuccess) {

                // The full-screen loading view stays visible only until the first successful
                // result.
                if (view!!.findViewById<LoadingView>(R.id.loading_view).visibility == View.VISIBLE)
                    view!!.findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE

                // Page 0 means a refresh, so the old rows are cleared; any later page, such as 2,
                // is appended to the rows already shown.
                if (view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).page == 0)
                    adapter!!.clear()
                adapter!!.addAll(data!!)

                // A short page marks the end. If PAGE_SIZE were 20, a result of 7 rows stops
                // further load-more, while exactly 20 rows allows another page.
                if (data.size < ProductionListWorker.PAGE_SIZE)
                    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithNoMoreData()
                else
                    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithSuccess()


            } else {
                // If nothing has loaded yet, the error is shown in the loading view, whose retry
                // calls refresh again.
                if (view!!.findViewById<LoadingView>(R.id.loading_view).visibility == View.VISIBLE)
                    view!!.findViewById<LoadingView>(R.id.loading_view).fail(msg!!) { productionListWorker!!.refresh() }
                else {
                    // Otherwise the spinner is stopped first, and the retry restarts it before
                    // refreshing, so the list never stays stuck in the refreshing state.
                    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithSuccess()
                    loadingFailAndRetry(msg!!) { view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing();productionListWorker!!.refresh() }
                }
            }
        }

        adapter = ProductionAdapter(context!!)
        adapter!!.setOnAdapterItemClickListener(this)
        // The adapter gets the same worker whose callback fills it.
        adapter!!.attachWorker(productionListWorker!!)
        // Transparent dividers act only as spacing, and they also appear before the first row and
        // after the last.
        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                                                                                                              .sizeResId(R.dimen.padding_divider)
                                                                                                              .color(Color.TRANSPARENT)
                                                                                                              .showLastDivider()
                                                                                                              .showFirstDivider()
                                                                                                              .build())
        // Pull-down calls refresh, and load-more hands the requested page number to loadData.
        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).setOnRefresh{
            productionListWorker!!.refresh()
        }.setOnLoadData{
            page -> productionListWorker!!.loadData(page)
        }
        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

        initFilter()

        // The first load is delayed 500 ms through the handler from BaseFragment.
        handler.postDelayed({ productionListWorker!!.refresh() }, 500)
    }

    /**
     * Both fields are null-checked because they stay null if onActivityCreated never ran, and they
     * are released before the view is torn down.
     */
    override fun onDestroyView() {
        if (productionListWorker != null)
            productionListWorker!!.unBind()
        if (tagsWindow != null)
            tagsWindow!!.destroy()
        super.onDestroyView()
    }

    /**
     * Cancelling the detail screen also triggers the reload, since only requestCode is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REFRESH_REQUEST) {
            view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
            productionListWorker!!.refresh()
        }
    }

    /**
     * The spinner is started before the worker call so the list shows a loading state while the
     * filter applies.
     */
    fun filter(f: Int) {
        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
        productionListWorker!!.filter(f)
    }

    /**
     * This requires initFilter to have run, or popupMenu!! throws.
     */
    override fun onToolbarMenuClick(bar: Toolbar) {
        super.onToolbarMenuClick(bar)
        popupMenu!!.showEnd(bar)
    }

    /**
     * The detail screen is started for a result so that returning to this screen reloads the list.
     */
    override fun onItemClick(value: ItemBill, position: Int) {
        val intent = Intent(context!!, ProductionTaskDetailActivity::class.java)
        intent.putExtra("title", value.number)
        intent.putExtra("status", value.state)
        intent.putExtra("billId", value.id)
        intent.putExtra("has_unfinished", value.has_unfinished_outsource)
        startActivityForResult(intent, REFRESH_REQUEST)
    }

    /**
     * Only bills in the doing or discard state get an action; pending bills and other states do
     * nothing.
     */
    override fun onActionClick(value: ItemBill) {
        when (value.state) {
            BILL_TASK_PENDING -> {

            }
            BILL_TASK_DOING -> {
                // Asks for confirmation before finishing. A progress dialog covers the call, then
                // success reloads and failure toasts the worker's message.
                AlertDialog.Builder(context!!).setMessage("确定完成生产单 [ " + value.number + " ] ？")
                        .setPositiveButton("确定") { _, _ ->
                            ProgressDialog.show(context!!)
                            productionListWorker!!.finishBill(value.id) { isSuccess, msg ->
                                ProgressDialog.dismiss()
                                if (isSuccess) {
                                    ToastUtil.show(context!!, "已完成")
                                    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
                                    productionListWorker!!.refresh()
                                } else ToastUtil.show(context!!, msg)
                            }
                        }.setNegativeButton("取消", null).show()
            }
            BILL_TASK_DISCARD -> {
                // Same flow as finishing, but it deletes the bill after confirmation.
                AlertDialog.Builder(context!!).setMessage("确定删除生产单 [ " + value.number + " ] ？")
                        .setPositiveButton("确定") { _, _ ->
                            ProgressDialog.show(context!!)
                            productionListWorker!!.deleteBill(value.id) { isSuccess, msg ->
                                ProgressDialog.dismiss()
                                if (isSuccess) {
                                    ToastUtil.show(context!!, "已删除")
                                    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
                                    productionListWorker!!.refresh()
                                } else ToastUtil.show(context!!, msg)
                            }
                        }.setNegativeButton("取消", null).show()
            }
            else -> {

            }
        }
    }

    /**
     * The menu indexes depend on the order of addMenuItem calls below: 0 is the tag filter and 1
     * is the sort view.
     */
    private fun initFilter() {
        val worker = TagsWorker(context!!, BILL_TAG)
        tagsWindow = TagsWindow(context!!, worker)
        val filterMenu = CommonPopupMenuItem.Builder(context!!).setIconRes(R.mipmap.ic_filter_n).setText("标签").build()
        val sortMenu = CommonPopupMenuItem.Builder(context!!).setIconRes(R.mipmap.ic_swap_vert_white_24dp).setText("排序").build()
        popupMenu = PopupMenu(context!!)
        popupMenu!!.addMenuItem(filterMenu)
        popupMenu!!.addMenuItem(sortMenu)
        popupMenu!!.setOnItemClickListener(object : OnMenuItemClickListener {
            override fun onMenuItemClick(index: Int) {
                when (index) {
                    0 -> tagsWindow!!.showAsDropDown(toolbar!!)
                    1 -> sortFilter!!.show(toolbar!!)
                }
                // The popup closes after any selection, including an index that matches no branch.
                popupMenu!!.dismiss()
            }
        })
        tagsWindow!!.setOnTagSelectListener(object : TagsView.OnTagSelectListener {
            // The filter icon switches to its filled form when at least one tag is selected, and
            // back when the list is empty.
            override fun onTagSelect(tags: List<Tag>) {
                view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
                productionListWorker!!.tagFilter(tags)
                if (tags.isNotEmpty())
                    filterMenu.setIconRes(R.mipmap.ic_filter_f)
                else
                    filterMenu.setIconRes(R.mipmap.ic_filter_n)
            }
        })
        sortFilter = FilterView(context!!)
        sortFilter!!.setOnSelectListener(object : FilterView.OnItemSelectListener {
            // The indexes follow the addItem order below: 0 sorts by creation date descending, 1
            // by creation date ascending, and 2 by due date ascending.
            override fun onItemSelect(index: Int) {
                when (index) {
                    0 -> {
                        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
                        productionListWorker!!.sortDescByCreateTime()
                    }
                    1 -> {
                        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
                        productionListWorker!!.sortAscByCreateTime()
                    }
                    2 -> {
                        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
                        productionListWorker!!.sortAscByDueDate()
                    }
                }
                sortFilter!!.dismiss()
            }
        })
        // The first two items share a label and differ only by arrow icon, which shows the
        // direction.
        sortFilter!!.addItem(CommonFilterItem(context!!, R.mipmap.ic_arrow_downward_white_24dp, R.color.icon_grey, "创建日期"))
        sortFilter!!.addItem(CommonFilterItem(context!!, R.mipmap.ic_arrow_upward_white_24dp, R.color.icon_grey, "创建日期"))
        sortFilter!!.addItem(CommonFilterItem(context!!, R.mipmap.ic_arrow_upward_white_24dp, R.color.icon_grey, "交货日期"))
        // Marks the descending creation-date item as the initial choice, matching index 0 in the
        // listener.
        sortFilter!!.setDefaultSelect(0)
    }
}
