/*
 * Shows a searchable, paged list of supplier products that the user can tick and add as materials
 * to a production bill. onActivityCreated builds the workers, adapter and listeners, then asks for
 * page 0. Each result page goes to the callback given to worker.bind, which hides products already
 * in assembleList before filling the adapter. The host should call setIds before pages arrive so
 * the ids and exclusion list are in place, and must not call setAttrisParams before
 * onActivityCreated, because the lateinit fields are unset until then.
 */
package com.jaltero.modules.productiontask

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.bean.Assemble
import com.jaltero.bean.SupplierProduct
import com.jaltero.modules.comm.workers.SupplierProductWorker
import com.jaltero.modules.productiontask.adapter.UserMaterialAdapter
import com.jaltero.modules.productiontask.entities.CustomProductionInfo
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import com.jaltero.widgets.SearchLayout
import kotlinx.android.synthetic.main.material_list_fragment.*

class MaterialListsFragment : Fragment(), SearchLayout.OnSearchListener {

    private lateinit var worker: SupplierProductWorker
    private lateinit var materialAdapter: UserMaterialAdapter;
    private lateinit var productWorker: ProductionProcedureWorker;
    private lateinit var progressDialog: ProgressDialog
    // Set only through setIds; while procedureId or billId is null, the add button does nothing.
    internal var procedureId: Long? = null;
    internal var billId: Long? = null;
    internal var assembleList: ArrayList<Assemble>? = null;

    companion object {
        fun newInstance(): MaterialListsFragment {
            return MaterialListsFragment().apply {

            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.material_list_fragment, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initEvent()
        // Runs after initView because worker is lateinit and is only assigned there.
        worker.loadData(0)
    }

    private fun initEvent() {
        DelayClick(btAddMaterial).onClick {
            // Only ticked rows are sent. With none ticked, a toast is shown and no request is
            // made.
            val makingList = materialAdapter.dataList.filter {
                it.isChecked
            }
            if (makingList.isEmpty()) {
                ToastUtil.show(context, "物料不能为空")
                return@onClick
            }
            if (billId == null || procedureId == null) return@onClick
            progressDialog.show()
            //添加物料
            productWorker.addBillAssemble(billId!!, makingList, procedureId!!) { success, msg, _ ->
                progressDialog.dismiss()
                // On success the host is closed only when it is an AddMaterialActivity; under any
                // other activity the screen stays as it is.
                if (success) {
                    (activity as? AddMaterialActivity)?.back()
                } else {
                    ToastUtil.show(context, msg)
                }
            }
        }
    }

    private fun initView() {
        searchView.setHintText("搜索产品名称、编码")
        searchView.setOnSearchListener(this)
        // context!! throws if the fragment is not attached, so this needs onActivityCreated to
        // have run.
        progressDialog = ProgressDialog(context!!)
        worker = SupplierProductWorker(context!!)
        productWorker = ProductionProcedureWorker(context!!)
        materialAdapter = UserMaterialAdapter(context!!)
        worker.bind(callback)
        recyclerView.setAdapter(materialAdapter)
        recyclerView.beginRefreshing()
        // Pull-to-refresh reloads from page 0, and load-more passes the next page number to the
        // same worker.
        recyclerView.setOnRefresh { worker.loadData(0) }
                .setOnLoadData { page -> worker.loadData(page) }

    }

    // Result handler for both paging and search. It dismisses the dialog that search and attribute
    // filtering show.
    private val callback: (Boolean, String?, SupplierProduct?) -> Unit = { success, msg, data ->
        progressDialog.dismiss()
        if (success) {
            if (loadingView.visibility == View.VISIBLE) {
                loadingView.visibility = View.GONE
            }
            // Page 0 clears the old rows, so a refresh or new search starts from an empty list.
            if (recyclerView.page == 0) {
                materialAdapter.clear()
            }
            val count = data?.items?.size ?: 0
            // The check uses the raw item count from before filtering, so a page returned at full
            // PAGE_SIZE leaves load-more open even if filtering drops rows.
            if (count < SupplierProductWorker.PAGE_SIZE) {
                recyclerView.endRefreshingWithNoMoreData()
            } else {
                recyclerView.endRefreshingWithSuccess()
            }
            val dataTransform = worker.formatData(data?.items)
            // 筛选数据
            val dataList = ArrayList<CustomProductionInfo>()
            // Example: page ids 1, 2, 3 with assembleList holding item id 2 gives rows 1 and 3.
            if (assembleList == null || assembleList!!.isEmpty()) {
                dataList.addAll(dataTransform)
            } else {
                val bigBomSize = dataTransform.size
                for (i in 0 until bigBomSize) {
                    var tag = false
                    for (j in assembleList!!) {
                        if (j.item.id == dataTransform[i].sourceData.id) {
                            tag = true
                            break
                        }
                    }
                    if (!tag) {
                        dataList.add(dataTransform[i])
                    }
                }
            }
            materialAdapter.setData(dataList)
        } else {
            // A visible loadingView means nothing has loaded yet, so the failure replaces it with
            // a retry. Otherwise a Snackbar keeps the rows already shown.
            if (loadingView.visibility == View.VISIBLE) {
                loadingView.fail(msg ?: "获取数据失败，请稍后再试") {
                    worker.loadData(0)
                }
            } else {
                Snackbar.make(view!!, msg ?: "获取数据失败，请稍后再试", Snackbar.LENGTH_LONG).setAction(com.jaltero.ncui.R.string.click_to_retry) {
                    worker.loadData(0)
                }.show()
            }
        }
    }

    private var query = ""

    override fun onScanSearch() {
    }

    // Shows the progress dialog, which the callback dismisses.
    override fun onQuery(query: String) {
        this.query = query
        progressDialog.show()
        worker.search(query)
    }

    // Unbinds both workers before the fragment is destroyed.
    override fun onDestroy() {
        worker.unBind()
        productWorker.unBind()
        super.onDestroy()
    }


    // Any argument left out is reset to null.
    fun setIds(procedureId: Long? = null, billId: Long? = null, assembleList: ArrayList<Assemble>? = null) {
        this.procedureId = procedureId;
        this.billId = billId;
        this.assembleList = assembleList;
    }

    // Uses progressDialog and worker, so this throws if called before onActivityCreated.
    fun setAttrisParams(type: Int? = null, categoryId: Long? = null, attrParam: String? = null) {
        progressDialog.show()
        worker.attrsFilter(type, categoryId, attrParam)
    }

}
