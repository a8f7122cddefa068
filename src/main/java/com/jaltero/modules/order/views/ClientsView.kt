/*
 * Shows a popup list of customers or suppliers and loads them in pages of PAGE_SIZE. The first
 * show, and each scroll that ends at the last item, calls loadClients. The loading and noMoreData
 * flags make overlapping or useless calls return early. Each successful page is appended to the
 * adapter and advances page, unless the page was short. Choosing an entry calls the listener and
 * dismisses. destroy() cancels any request in flight.
 */
package com.jaltero.modules.order.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jaltero.ENTERPRISE_SUPPLIER
import com.jaltero.api.ApiManager
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.order.adapters.EnterprisesAdapter
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Popup list of customers (or, for ENTERPRISE_SUPPLIER, suppliers) to filter a list by, headed by
 * "全部". Pages of 30 are loaded as the list is scrolled to its end; a shorter page is the last.
 * Choosing an entry hands it on (null for "全部") and closes the popup.
 */
class ClientsView(private val context: Context, private val type: Int) : PopupWindow(context) {
    /**
     * Pages are only ever appended to this adapter, so the list grows across shows of the same
     * popup.
     */
    private val adapter = EnterprisesAdapter(context)
    private val disposables = CompositeDisposable()
    /**
     * May stay unset; a choice then only closes the popup.
     */
    private var onSelectClientListener: ((CustomerItem?) -> Unit)? = null
    /**
     * Count of full pages loaded so far. The next request starts at page * PAGE_SIZE, e.g. offset
     * 60 after two full pages.
     */
    private var page = 0
    /**
     * Set once a page comes back shorter than PAGE_SIZE; after that loadClients does nothing.
     */
    private var noMoreData = false
    /**
     * True while a request is in flight, so scroll callbacks don't start a second one.
     */
    private var loading = false

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.order_clients_view, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // This runs on scroll state changes, not on every pixel. A page is requested when the
            // last fully visible position is the adapter's last item.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                if (manager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) loadClients()
            }
        })
        // The selected value is handed on as the adapter reports it, then the popup closes.
        adapter.selectListener = object : EnterprisesAdapter.OnItemSelectedListener {
            override fun onItemSelected(value: CustomerItem?) {
                onSelectClientListener?.invoke(value)
                dismiss()
            }
        }
        // Tapping the holder area closes the popup without a choice.
        contentView.findViewById<View>(R.id.holder).setOnClickListener { dismiss() }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Together with the transparent background set above, this lets touches outside the popup
        // dismiss it.
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun setOnSelectClientListener(listener: (CustomerItem?) -> Unit) {
        onSelectClientListener = listener
    }

    /**
     * The first show loads the first page.
     */
    fun show(anchor: View) {
        showAsDropDown(anchor)
        // page is still 0 if the first request failed, so the next show retries it. A short first
        // page sets noMoreData, so later shows don't reload.
        if (page == 0) loadClients()
    }

    fun destroy() {
        // Cancels any request in flight, so its callbacks don't reach the adapter, then closes.
        disposables.clear()
        dismiss()
    }

    private fun loadClients() {
        // Guard against overlap and against paging past the last page.
        if (loading || noMoreData) return
        loading = true
        val service = ApiManager.getApiService(context)
        // Both endpoints take the same null first argument, type, offset and page size. Only the
        // call differs for ENTERPRISE_SUPPLIER.
        val request = if (type == ENTERPRISE_SUPPLIER) service.suppliers(null, type, page * PAGE_SIZE, PAGE_SIZE)
        else service.enterprises(null, type, page * PAGE_SIZE, PAGE_SIZE)
        request.compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<CustomerItem>>() {
                    override fun onSuccess(data: List<CustomerItem>?) {
                        loading = false
                        // A null page counts as empty, which also ends paging.
                        val list = data ?: emptyList()
                        adapter.addAll(list)
                        adapter.notifyDataSetChanged()
                        // 30 items means a full page, so page advances. For example, 12 items
                        // means the end, and page stays where it was.
                        if (list.size < PAGE_SIZE) noMoreData = true else page++
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // page and noMoreData are left alone, so the next scroll to the end or
                        // first show retries the same page.
                        loading = false
                        showToast(context, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so destroy() can cancel it.
                        disposables.add(d)
                    }
                })
    }

    companion object {
        private const val PAGE_SIZE = 30
    }
}
