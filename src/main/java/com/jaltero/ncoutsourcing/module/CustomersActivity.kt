/*
 * Shows page 0 on open. Pull-to-refresh reloads page 0, and load-more passes NCListView's page
 * number on. CustomerViewModel sends each request, and CustomerLoadObserver hands the outcome to
 * onCustomerResultCb, which is set to CustomerResultCallback. CustomerAdapter collects the pages
 * and ends the list's loading state. The incoming customerId only highlights the matching row.
 * onDestroy disposes pending requests and drops the callback, so a late result finds nothing to
 * call.
 */
package com.jaltero.ncoutsourcing.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.bean.CustomerItem
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.api.apiService
import com.jaltero.ncoutsourcing.base.BaseActivity
import com.jaltero.ncui.list.NCListView
import io.reactivex.disposables.CompositeDisposable

/**
 * Picks the supplier of an outsourcing order from a paged list of enterprises of one type. The
 * choice goes back as the "customerId" and "customerName" result extras.
 */
class CustomersActivity : BaseActivity() {

    internal val mAdapter = CustomerAdapter()
    internal lateinit var mViewModel: CustomerViewModel
    /**
     * This is 0 when no id was passed.
     */
    private var selectedId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nco_activity_customers)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.title = "选择供应商"
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        selectedId = intent.getLongExtra("customerId", 0)
        // Without a clientType extra, the list shows suppliers.
        mViewModel = CustomerViewModel(this, intent.getIntExtra("clientType", User.CLIENT_TYPE_SUPPLIER))
        mViewModel.onCustomerResultCb = CustomerResultCallback(this)

        val listView = findViewById<NCListView>(R.id.ncListView)
        listView.adapter = mAdapter
        listView.setOnRefresh { mViewModel.loadData(0) }
                .setOnLoadData { mViewModel.loadData(it) }
        mViewModel.loadData(0)
    }

    override fun onDestroy() {
        // Clearing disposes the requests still in flight. Nulling the callback makes any observer
        // that still fires invoke nothing.
        mViewModel.mDisposables.clear()
        mViewModel.onCustomerResultCb = null
        super.onDestroy()
    }

    /**
     * Loads one page of enterprises; a free account reads them from its own endpoint. Every result
     * goes to onCustomerResultCb.
     */
    class CustomerViewModel(private val context: Context, private val type: Int) {
        var onCustomerResultCb: ((Boolean, String, List<CustomerItem>?) -> Unit)? = null
        val mDisposables = CompositeDisposable()

        fun loadData(page: Int) {
            // Pages are zero-based: page 2 asks for offset 60 and limit 30. With no current user,
            // paid_type is null, never equals FREE_ACCOUNT, and the paid endpoint is used.
            if (User.current(context)?.paid_type == User.FREE_ACCOUNT) {
                apiService(context).getFreeEnterprises(null, type, page * PAGE_SIZE, PAGE_SIZE)
                        .compose(RxSchedulers.io_main())
                        .subscribe(CustomerLoadObserver(this))
            } else {
                apiService(context).getEnterprises(null, type, page * PAGE_SIZE, PAGE_SIZE)
                        .compose(RxSchedulers.io_main())
                        .subscribe(CustomerLoadObserver(this))
            }
        }
    }

    /**
     * This is inner so that rows can reach selectedId, findViewById, setResult and finish on this
     * activity.
     */
    inner class CustomerAdapter : RecyclerView.Adapter<CustomerAdapter.CustomerHolder>() {
        private val listData = arrayListOf<CustomerItem>()

        fun clear() {
            listData.clear()
            notifyDataSetChanged()
        }

        /**
         * Appends a page; a short page (or none) is the last one.
         */
        fun addData(data: List<CustomerItem>?) {
            // addData only appends. Emptying the list is left to clear.
            if (data != null) listData.addAll(data)
            val listView = findViewById<NCListView>(R.id.ncListView)
            // A full page of 30 keeps load-more enabled. A page of 29, an empty page or null ends
            // the list with no more data.
            if (data == null || data.size < PAGE_SIZE) listView.endRefreshingWithNoMoreData() else listView.endRefreshing()
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CustomerHolder(parent)

        override fun getItemCount() = listData.size

        override fun onBindViewHolder(holder: CustomerHolder, position: Int) {
            holder.update(listData[position])
        }

        inner class CustomerHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.nco_item_customer, parent, false)) {
            private var item: CustomerItem? = null

            init {
                itemView.setOnClickListener {
                    // item is the customer last bound by update, so a recycled row returns its
                    // current customer and not an earlier one.
                    setResult(Activity.RESULT_OK, Intent()
                            .putExtra("customerId", item!!.id)
                            .putExtra("customerName", item!!.name))
                    finish()
                }
            }

            fun update(value: CustomerItem) {
                item = value
                val name = itemView.findViewById<TextView>(R.id.name_text)
                name.text = value.name
                // The match is by id, so with the default 0 no row is highlighted unless a
                // customer has id 0.
                name.isSelected = value.id == selectedId
            }
        }
    }

    companion object {
        /**
         * This is both the page length and the offset step (offset = page * PAGE_SIZE).
         */
        const val PAGE_SIZE = 30

        /**
         * clientType: 1 customers, 2 suppliers.
         */
        fun newIntent(context: Context, customerId: Long?, clientType: Int): Intent {
            // customerId is stored as given, even when null. onCreate reads it back with a default
            // of 0.
            return Intent(context, CustomersActivity::class.java)
                    .putExtra("customerId", customerId)
                    .putExtra("clientType", clientType)
        }
    }
}
