/*
 * Shows a paged list of task items for one procedure, with a tab filter above it, and drives all
 * loading through a ProcedureTasksWorker that also holds the filter state. On start the fragment
 * reads the procedure id argument and wires the worker's two callbacks. It then loads the
 * production list into the filter adapter and after that loads attributes. The attribute callback
 * applies the stored filters, refreshes the list and builds the tabs, and each page of results
 * comes back through the tasks callback. A filter change either switches procedure, reloading
 * attributes, or just refreshes the list, and returning from a details screen refreshes it too.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.jaltero.ncui.attrbubbleview.AttrBubbleView
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.tabfilter.TabFilterView
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.adapter.ProcedureProductionAdapter
import com.jaltero.procedure.module.adapter.ProcedureTabFilterAdapter
import com.jaltero.procedure.module.entities.ProcedureEntity
import com.jaltero.procedure.module.entities.ProcedureTaskItem
import com.jaltero.procedure.module.entities.ProcedureTaskSet
import com.jaltero.procedure.module.worker.ProcedureTasksWorker
import java.math.BigDecimal

class ProcedureProductsListFragmentNew : Fragment(), ProcedureProductionAdapter.OnAdapterActionListener {

    internal val adapter: ProcedureProductionAdapter by lazy {
        ProcedureProductionAdapter(context!!)
    }

    private lateinit var attrsPopupWindow: PopupWindow

    private lateinit var popContentLayout: View

    /**
     * The worker holds the shared filter state (status, shareStatus, dataPairw, dateStatusw,
     * procedureId), which the filter subscription writes and setupTabFilter and getFilterParams
     * read.
     */
    val mWorker by lazy {
        ProcedureTasksWorker(context!!)
    }

    private var mFilterAdapter: ProcedureTabFilterAdapter? = null

    /**
     * Id of the procedure currently shown, 0 when no argument was given; the filter subscription
     * compares against it to tell a procedure switch from a plain filter change.
     */
    private var mLastProcedureId = 0L

    /**
     * Set in onAttach only when the host activity implements ISelectProduct; otherwise it stays
     * null and procedure switches are not reported.
     */
    private var mIselectProduct: ISelectProduct? = null

    interface ISelectProduct {
        fun onSelectProduct(production:Long)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is ISelectProduct) {
            mIselectProduct = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.pd_fragment_procedure_production_list_new, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initFilterAdapter()
        // newInstance stores the id under this key; a missing bundle or key gives 0.
        mLastProcedureId = arguments?.getLong("procedureId") ?: 0L
        mFilterAdapter?.setProcedureId(mLastProcedureId)
        mWorker.initParam(mLastProcedureId)
        // Both callbacks must be set before loadProductionList, because its success path calls
        // loadAttributes, which reports through mAttributeCallback.
        mWorker.productsCb = tasksCallback
        mWorker.attributesCb = mAttributeCallback
        mWorker.loadProductionList(
                {
                    // Puts an "all" entry with id 0 and zero quantity at position 0 of the list
                    // before handing it to the filter tabs.
                    it.add(0, ProcedureEntity(0L, "全部", BigDecimal.ZERO))
                    mFilterAdapter?.mProductionList = it
                    mWorker.loadAttributes()
                }, {
            showToast(activity!!, "获取列表失败：$it")
        })

        val listView: NCListView = view!!.findViewById(R.id.nclProductionList)
        val divider = HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.margin_8).color(Color.TRANSPARENT).showLastDivider().build()
        listView.addItemDecoration(divider)
        listView.setAdapter(adapter)
        // Pull-to-refresh reloads attributes, which then refreshes the list through
        // mAttributeCallback; load-more asks the worker for the page the list passes in.
        listView
                .setOnRefresh { mWorker.loadAttributes() }
                .setOnLoadData { mWorker.loadProducts(it) }
        adapter.setOnActionListener(this)

        initAttrsPopupWindow()
    }

    private fun getHistorySp() {
        mWorker.getProcedureId()
        mLastProcedureId = mWorker.procedureId
    }

    private fun initFilterAdapter() {
        mFilterAdapter = ProcedureTabFilterAdapter(context!!).subscribe {
            // The elvis operator binds tighter than !=, so a null id counts as 0. For example,
            // with mLastProcedureId 5, picking production 7 takes this branch and picking 5 takes
            // the refresh branch.
            if (it.production != null && it.production?.id ?: 0L != mLastProcedureId) {
                mLastProcedureId = it.production?.id ?: 0L
                mIselectProduct?.onSelectProduct(mLastProcedureId)
                mWorker.initParam(it.production?.id ?: 0L)
                mWorker.saveProcedureId()
                filterAfter(it)
                // This branch does not refresh directly: loadAttributes ends in
                // mAttributeCallback, which refreshes after the new procedure's filters are read.
                mWorker.loadAttributes()
            } else {
                filterAfter(it)
                refresh()
            }
        }
    }

    /**
     * Copies the chosen filters into the worker, turning null statuses into 0, then persists them.
     */
    private fun filterAfter(it: ProcedureTabFilterAdapter.ProcedureFilterResult) {
        mWorker.status = it.processStatus ?: 0
        mWorker.shareStatus = it.assignStatus ?: 0
        mWorker.dataPairw = it.datePair
        mWorker.dateStatusw = it.dateStatus ?: 0
        mWorker.saveFilters()
    }

    override fun onDestroy() {
        super.onDestroy()
        mWorker.cancel()
    }

    private fun initAttrsPopupWindow() {
        popContentLayout = LayoutInflater.from(context).inflate(R.layout.pd_popupwindow_attrs, null, false)
        attrsPopupWindow = PopupWindow(popContentLayout)
        attrsPopupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        attrsPopupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        attrsPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        attrsPopupWindow.isOutsideTouchable = true
        attrsPopupWindow.isTouchable = true
        // Dismissing the popup sets the activity window alpha back to fully opaque.
        attrsPopupWindow.setOnDismissListener {
            alphaWindow(1.0f)
        }
    }

    private fun setupTabFilter() {
        // Pushes the worker's current filter values into the tab adapter before attaching it, so
        // the tabs show the stored selection.
        mFilterAdapter?.update(mWorker.canAssign, mWorker.dataPairw, mWorker.dateStatusw, mWorker.procedureId, mWorker.status, mWorker.shareStatus)
        view!!.findViewById<TabFilterView>(R.id.tabFilter).adapter = mFilterAdapter
    }

    private fun refresh() {
        view!!.findViewById<NCListView>(R.id.nclProductionList).beginRefreshing()
        mWorker.refresh()
    }

    /**
     * On success, the list is cleared only when its page is 0, so later pages append. A page with
     * fewer than 30 items, such as 12, or an empty page ends loading with no more data; exactly 30
     * leaves load-more on. On failure, a still-visible loading page shows the error with a retry,
     * which happens only before the first successful load. Otherwise the list stops refreshing and
     * a Snackbar offers a retry.
     */
    private val tasksCallback: (Boolean, String?, ProcedureTaskSet?) -> Unit = { result, loadingMessage, data ->
        if (result) {
            view!!.findViewById<LoadingPage>(R.id.loadingPagenew).also {
                if (it.visibility == View.VISIBLE) it.visibility = View.GONE
            }
            if (view!!.findViewById<NCListView>(R.id.nclProductionList).page == 0) {
                adapter.clear()
            }
            // data is dereferenced with !!, so a successful result must carry a task set.
            if (data!!.productsPSecInfos?.isNotEmpty() == true) {
                adapter.addAll(data.productsPSecInfos!!)
                if (data.productsPSecInfos!!.size < 30) {
                    view!!.findViewById<NCListView>(R.id.nclProductionList).endRefreshingWithNoMoreData()
                } else {
                    view!!.findViewById<NCListView>(R.id.nclProductionList).endRefreshing()
                }
            } else {
                view!!.findViewById<NCListView>(R.id.nclProductionList).endRefreshingWithNoMoreData()
            }
            onLoadShareStatusListener?.invoke(mWorker.allowShareAssignee)
            showToast(context!!, getString(R.string.tip_product_count, formatDecimal(data.totalIdeallyProductNum)))
        } else {
            view!!.findViewById<LoadingPage>(R.id.loadingPagenew).also {
                if (it.visibility == View.VISIBLE) {
                    it.fail(loadingMessage!!) {
                        view!!.findViewById<LoadingPage>(R.id.loadingPagenew).startProgress()
                        mWorker.refresh()
                    }
                } else {
                    view!!.findViewById<NCListView>(R.id.nclProductionList).endRefreshing()
                    // 设置重试
                    Snackbar.make(view!!.findViewById<NCListView>(R.id.nclProductionList), loadingMessage!!, Snackbar.LENGTH_LONG)
                            .setAction(R.string.click_to_retry) {
                                view!!.findViewById<NCListView>(R.id.nclProductionList).beginRefreshing()
                                mWorker.refresh()
                            }.show()
                }
            }
        }
    }

    /**
     * Its arguments are ignored. mFilterAdapter!! relies on initFilterAdapter having run first,
     * which onActivityCreated does before any load.
     */
    private val mAttributeCallback = { result: Boolean, loadingMessage: String ->
        mWorker.getFilterParams()
        mWorker.withFilter(mFilterAdapter!!)
        mWorker.refresh()
        setupTabFilter()
    }

    /**
     * Hands the worker's current status, date pair, share status and item count to the caller at
     * once, without loading anything.
     */
    fun getFilterParams(filterCallback: (
            type: Int, date: Pair<String, String>?, shareStatus: Int, pageCount: Int) -> Unit) {
        filterCallback(mWorker.status, mWorker.dataPairw, mWorker.shareStatus, mWorker.itemCount)
    }

    val shareAssigneeStatus: Boolean get() = mWorker.canAssign

    /**
     * Receives the worker's allowShareAssignee value after each successful page load.
     */
    internal var onLoadShareStatusListener: ((Int) -> Unit)? = null
    fun setOnLoadShareStatus(listener: ((Int) -> Unit)) {
        this.onLoadShareStatusListener = listener
    }

    /**
     * Launched for a result with REFRESH_REQUEST, so coming back from details refreshes the list.
     */
    override fun onItemClick(value: ProcedureTaskItem) {
        startActivityForResult(ProcessDetailsActivity.newIntentN(context!!, value.productsPSectionId,
                value.productionOrderId, value.itemId), REFRESH_REQUEST)
    }

    override fun onItemLongClick(value: ProcedureTaskItem) {
    }

    override fun onReworkClick(value: ProcedureTaskItem) {
        startActivity(RepairTasksActivity.newIntent(context!!, value.productsPSectionId, value.porderNumber))
    }

    override fun onMoreAttrsClick(itemAttribute: LinkedHashMap<String, String>, anchorView: View) {
        // Shows the item's attributes in a bubble anchored to the tapped view.
        AttrBubbleView(context).show(anchorView, itemAttribute)
    }

    override fun onRecordClick(value: ProcedureTaskItem) {
        // A missing item gives an empty unit string.
        startActivity(ProcessTaskHistoryActivity.newIntent(context!!, value.productsPSectionId,
                value.item?.punit ?: "", 0, false))
    }

    /**
     * Same screen as onItemClick with the extra true flag, and it also refreshes the list on
     * return.
     */
    override fun onDispatchBtnClick(value: ProcedureTaskItem) {
        startActivityForResult(ProcessDetailsActivity.newIntentN(context!!, value.productsPSectionId,
                value.productionOrderId, value.itemId, true), REFRESH_REQUEST)
    }

    /**
     * Writes the alpha back through the window attributes; when the fragment has no activity,
     * nothing changes.
     */
    private fun alphaWindow(alpha: Float) {
        val lp = activity?.window?.attributes
        lp?.alpha = alpha
        activity?.window?.attributes = lp
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code refreshes the list, cancelled ones included, and the filters are saved
        // again.
        if (requestCode == REFRESH_REQUEST) {
            // 刷新数据
            refresh()
            mWorker.saveFilters()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        // The worker is cancelled before the view goes, since both callbacks reach the view
        // through view!!.
        mWorker.cancel()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(procedureId: Long): ProcedureProductsListFragmentNew {
            val args = Bundle()
            args.putLong("procedureId", procedureId)
            val fragment = ProcedureProductsListFragmentNew()
            fragment.arguments = args
            return fragment
        }

        /**
         * Request code shared by both launches of the details screen.
         */
        const val REFRESH_REQUEST = 4
    }
}
