/*
 * Shows a paged, pull-to-refresh list of procurement inspection records, and lets the user narrow
 * or reorder it through a toolbar popup menu: inspection status, tags, supplier and sort order.
 * ProcurementQcWorker does the loading. The callback bound to it in onActivityCreated moves
 * results into ProcurementQcAdapter and updates the loading view and the refresh list. Every
 * search, filter or sort choice starts the list's refresh indicator and then calls the matching
 * worker method, so the bound callback can end that refresh. onActivityCreated builds every field,
 * so toolbar clicks and the filter listeners depend on it having run; onDestroyView unbinds the
 * worker and destroys both selection windows.
 */
package com.jaltero.modules.inspection

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.ENTERPRISE_SUPPLIER
import com.jaltero.PROCUREMENT_TAG
import com.jaltero.activity.worktask.ProcurementQcDetailActivity
import com.jaltero.bean.ProcurementQcRecord
import com.jaltero.bean.Tag
import com.jaltero.modules.BaseFragment
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.modules.bill.views.TagsView
import com.jaltero.modules.bill.views.TagsWindow
import com.jaltero.modules.comm.workers.TagsWorker
import com.jaltero.modules.inspection.adapters.ProcurementQcAdapter
import com.jaltero.modules.inspection.workers.ProcurementQcWorker
import com.jaltero.modules.order.views.ClientsView
import com.jaltero.newcore.R
import com.jaltero.widgets.LoadingView
import com.jaltero.widgets.RefreshRecyclerView
import com.jaltero.widgets.categoryview.CommonFilterItem
import com.jaltero.widgets.categoryview.FilterView
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener
import com.jaltero.widgets.popupmenu.PopupMenu
import com.jaltero.widgets.popupmenu.PopupMenuItem
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration

/**
 * All fields are lateinit and are assigned in onActivityCreated or initFilter; using them before
 * then throws.
 */
class ProcurementQcFragment : BaseFragment(), OnAdapterItemClickListener<ProcurementQcRecord> {
  private lateinit var adapter: ProcurementQcAdapter
  private lateinit var worker: ProcurementQcWorker
  private lateinit var tagsWindow: TagsWindow
  private lateinit var enterpriseWindow: ClientsView
  private lateinit var popupMenu: PopupMenu
  private lateinit var filterMenuItem: PopupMenuItem

  companion object {
    /**
     * Request code used when opening the detail screen from onItemClick.
     */
    private const val REFRESH_REQUEST = 1
    fun newInstance(): ProcurementQcFragment {
      return ProcurementQcFragment()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_procurement_inspection, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The adapter and the worker both use the host context; the worker is bound before the adapter
    // is attached to it.
    adapter = ProcurementQcAdapter(context!!)
    worker = ProcurementQcWorker(context!!)
    // On success, the first load hides the full-screen loading view. Page 0 means a refresh, so
    // old rows are cleared; otherwise rows are appended. A short page ends paging: if PAGE_SIZE
    // were 20 and 12 items came back, endRefreshingWithNoMoreData is called.
    worker.bind({ success, message, items ->
      if (success) {
        if (view!!.findViewById<LoadingView>(R.id.loading_view).visibility == View.VISIBLE) {
          view!!.findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        }
        if (view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).page == 0) {
          adapter.clear()
        }
        adapter.addAll(items!!)
        if (items.size < ProcurementQcWorker.PAGE_SIZE) {
          view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithNoMoreData()
        } else {
          view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithSuccess()
        }
      } else {
        // A still-visible loading view means nothing has shown yet, so the failure and a retry go
        // there. Otherwise the spinner is stopped and a retry prompt restarts it and refreshes.
        if (view!!.findViewById<LoadingView>(R.id.loading_view).visibility == View.VISIBLE) {
          view!!.findViewById<LoadingView>(R.id.loading_view).fail(message!!) { worker.refresh() }
        } else {
          view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithSuccess()
          loadingFailAndRetry(message!!) {
            view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
            worker.refresh()
          }
        }
      }
    })

    adapter.attachWorker(worker)
    adapter.setOnItemClickListener(this)

    // A color of 0 is fully transparent ARGB, so the dividers only add spacing, including before
    // the first row and after the last.
    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
        .sizeResId(R.dimen.padding_divider).color(0).showLastDivider().showFirstDivider().build())
    // Pull-to-refresh reloads from the start; loading more passes the list's value straight to
    // worker.loadData.
    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).setOnRefresh { worker.refresh() }
        .setOnLoadData { worker.loadData(it) }
    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).setAdapter(adapter)

    initFilter()

    // The first load runs 500 ms after setup through the base class handler rather than
    // immediately.
    handler.postDelayed({
      worker.refresh()
    }, 500)
  }

  override fun onDestroyView() {
    // Each lateinit is checked because onActivityCreated may not have set it before the view is
    // destroyed.
    if (::worker.isInitialized) {
      worker.unBind()
    }
    if (::enterpriseWindow.isInitialized) {
      enterpriseWindow.destroy()
    }
    if (::tagsWindow.isInitialized) {
      tagsWindow.destroy()
    }
    super.onDestroyView()
  }

  override fun onItemClick(value: ProcurementQcRecord?, position: Int) {
    var intent = Intent(context!!, ProcurementQcDetailActivity::class.java)
    // The detail screen gets the worker's systemConfig as a Parcelable and the record id; a null
    // value throws here.
    intent.putExtra("systemConfig", worker.systemConfig as Parcelable)
    intent.putExtra("id", value!!.recordId)
    startActivityForResult(intent, REFRESH_REQUEST)
  }

  override fun doSearch(search: String?) {
    super.doSearch(search)
    // The refresh indicator starts before the search so the worker's callback has a refresh to
    // end.
    view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
    worker.search(search)
  }

  override fun onToolbarMenuClick(bar: Toolbar) {
    super.onToolbarMenuClick(bar)
    // popupMenu is created in initFilter, so this needs onActivityCreated to have run.
    popupMenu.showEnd(bar)
  }

  private fun initFilter() {
    // Tags are loaded for PROCUREMENT_TAG; selected tags are handed to the worker as a tag filter.
    val tagsWorker = TagsWorker(context!!, PROCUREMENT_TAG)
    tagsWindow = TagsWindow(context!!, tagsWorker)
    tagsWindow.setOnTagSelectListener(object : TagsView.OnTagSelectListener {
      override fun onTagSelect(tags: List<Tag>) {
        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
        worker.tagFilter(tags)
        if (tags.isEmpty()) {
        }
      }

    })

    enterpriseWindow = ClientsView(context!!, ENTERPRISE_SUPPLIER)
    // A null selection clears the supplier filter; otherwise the chosen client's id is used.
    enterpriseWindow.setOnSelectClientListener {
      view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
      if (it == null) {
        worker.selectSupplier(null)
      } else {
        worker.selectSupplier(it.id)
      }
    }

    // The order in which these four items are added to popupMenu decides the indexes handled in
    // onMenuItemClick.
    val categoryMenuItem = CommonPopupMenuItem.Builder(context!!).setIconRes(R.mipmap.ic_filter_list_white_24dp).setText("全部").build()

    filterMenuItem = CommonPopupMenuItem.Builder(context!!).setIconRes(R.mipmap.ic_filter_n).setText("标签").build()

    val enterpriseMenuItem = CommonPopupMenuItem.Builder(context!!).setIconRes(R.mipmap.ic_business_center_white_24dp).setText("供应商").build()

    val sortMenuItem = CommonPopupMenuItem.Builder(context!!).setIconRes(R.mipmap.ic_swap_vert_white_24dp).setText("排序").build()

    val categoryFilterView = FilterView(context!!)
    categoryFilterView.setOnSelectListener(object : FilterView.OnItemSelectListener {
      override fun onItemSelect(index: Int) {
        // Indexes follow the order of the items added below: 0 all, 1 not inspected, 2 inspected.
        // The menu label is updated to match, and the raw index goes to worker.filter.
        when (index) {
          0 -> categoryMenuItem.text = "全部"
          1 -> categoryMenuItem.text = "未检验"
          2 -> categoryMenuItem.text = "已检验"
        }
        view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
        worker.filter(index)
        categoryFilterView.dismiss()
      }
    })
    // Each item is added through the value the previous addItem returned, giving the three indexes
    // used in the listener above.
    val all = categoryFilterView.addItem(CommonFilterItem(context!!, "全部"))
    val noChecked = all.addItem(CommonFilterItem(context!!, "未检验"))
    noChecked.addItem(CommonFilterItem(context!!, "已检验"))
    // Index 0 (all) is marked as the initial choice.
    categoryFilterView.setDefaultSelect(0)


    val sortFilterView = FilterView(context!!)
    sortFilterView.setOnSelectListener(object : FilterView.OnItemSelectListener {
      override fun onItemSelect(index: Int) {
        // 0 sorts by creation date descending, 1 by creation date ascending and 2 by due date
        // ascending, matching the arrow icons on the items below.
        when (index) {
          0 -> {
            view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
            worker.sortDescByCreateTime()
          }
          1 -> {
            view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
            worker.sortAscByCreateTime()
          }
          2 -> {
            view!!.findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).beginRefreshing()
            worker.sortAscByDueDate()
          }
        }
        sortFilterView.dismiss()
      }

    })
    sortFilterView.addItem(CommonFilterItem(context!!, R.mipmap.ic_arrow_downward_white_24dp, R.color.icon_grey, "创建日期"))
    sortFilterView.addItem(CommonFilterItem(context!!, R.mipmap.ic_arrow_upward_white_24dp, R.color.icon_grey, "创建日期"))
    sortFilterView.addItem(CommonFilterItem(context!!, R.mipmap.ic_arrow_upward_white_24dp, R.color.icon_grey, "交货日期"))
    sortFilterView.setDefaultSelect(0)

    // Menu indexes are 0 status, 1 tags, 2 supplier and 3 sort.
    popupMenu = PopupMenu(context!!)
    popupMenu.addMenuItem(categoryMenuItem)
    popupMenu.addMenuItem(filterMenuItem)
    popupMenu.addMenuItem(enterpriseMenuItem)
    popupMenu.addMenuItem(sortMenuItem)
    popupMenu.setOnItemClickListener(object : OnMenuItemClickListener {
      override fun onMenuItemClick(index: Int) {
        // Each choice opens its selector anchored to the base class toolbar, which must be
        // non-null; the popup then closes.
        when (index) {
          0 -> categoryFilterView.show(toolbar!!)
          1 -> tagsWindow.showAsDropDown(toolbar!!)
          2 -> {
            enterpriseWindow.show(toolbar!!)
          }
          3 -> sortFilterView.show(toolbar!!)
        }
        popupMenu.dismiss()
      }
    })
  }
}
