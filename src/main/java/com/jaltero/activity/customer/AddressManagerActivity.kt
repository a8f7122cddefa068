/*
 * Lets the user pick one address from a list and hands it back to the calling screen. Callers
 * build the intent with newIntent, passing an address id to preselect and a customer id that is
 * forwarded to NewAddressActivity. initData registers the one subscriber that fills the
 * single-select adapter. Every later reload (pull to refresh, retry, an add or edit that returns
 * OK, a delete) only calls getAddressList and relies on that subscriber. The confirm menu item
 * puts the chosen address into the result intent in several forms, and onResult reads the
 * parcelable form back.
 */
package com.jaltero.activity.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltero.bean.NameItem
import com.jaltero.bean.OrderAddress
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.comm.model.AddressModel
import com.minovia.orderprocurement.comm.viewmodel.AddressViewModel
import com.jaltero.ncui.adapters.SimpleCheckableAdapter
import com.jaltero.ncbase.extensions.autoDisposable
import com.jaltero.ncui.base.NCRadioButton
import kotlinx.android.synthetic.main.opt_activity_address_manager.*

class AddressManagerActivity : AppCompatActivity() {
    // Both the add button and each row's edit button use this request code, so onActivityResult
    // reloads the list after either one returns RESULT_OK.
    internal val ADD_ADDRESS_REQUEST = 1
    // Set in onCreate from the intent. It stays fixed afterwards, so every successful load selects
    // the matching row again.
    internal var mSelectId = -1L
    // Forwarded to NewAddressActivity. After onCreate it is never null; a missing extra becomes
    // -1.
    internal var mCustomerId: Long? = null


    // ViewModelProviders hands back the same per-activity instance that initDataRetry and
    // deleteClickListener fetch, so all reloads reach the subscriber set in initData.
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(AddressViewModel::class.java)
    }

    // The adapter is built on first use, which is the assignment to ncListView in onCreate.
    private val mAdapter by lazy {
        SimpleCheckableAdapter.Builder<AddressModel>(R.layout.opt_item_address_manager)
                .setSingleSelect(true)
                .onBindView { itemView, i, itemValue ->
                    itemView.findViewById<NCRadioButton>(R.id.rbItem).apply { isEnabled = false }.isChecked = itemValue.isChecked
                    itemView.findViewById<TextView>(R.id.tvCustomerName).text = "${itemValue.data.contacts} ${itemValue.data.phone}"
                    itemView.findViewById<TextView>(R.id.tvAddressName).text = fullAddress(itemValue.data)
                    itemView.findViewById<LinearLayout>(R.id.btnDelete).setOnClickListener { deleteClickListener(itemView, this, itemValue) }
                    // Passing the row's data opens NewAddressActivity for editing; the add button
                    // passes null instead.
                    itemView.findViewById<LinearLayout>(R.id.btnEdit).setOnClickListener { startActivityForResult(NewAddressActivity.newIntent(this, mCustomerId, itemValue.data), ADD_ADDRESS_REQUEST) }
                }
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opt_activity_address_manager)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { this@AddressManagerActivity.finish() }

        // The order and procurement forms pass their current address as addressId; a missing or
        // null one reads back as 0. Only ids above 0 get preselected (see initData).
        mSelectId = intent.getLongExtra("addressId", 0)
        mCustomerId = intent.getLongExtra("customerId", -1)
        // Pull to refresh only requests the list; endRefreshing and the adapter update happen in
        // the initData subscriber.
        ncListView.setOnRefresh {
            mViewModel.getAddressList()
        }
        ncListView.adapter = mAdapter
        btnAdd.setOnClickListener { startActivityForResult(NewAddressActivity.newIntent(this, mCustomerId, null), ADD_ADDRESS_REQUEST) }
        // The subscriber is registered here before the first request is sent.
        initData()
    }

    private fun initData() {
        mViewModel.subscribe {
            ncListView.endRefreshing()
            if (it.success) {
                loadingPage.dismiss()
                mAdapter.clear()
                mAdapter.addAll(it.data)

                // The inner it is a list element, not the response. indexOfLast gives -1 when no
                // id matches, and a null data list gives null; neither case selects a row. For
                // example, mSelectId 7 with ids [3, 7, 9] selects index 1.
                val selectIndex = if (mSelectId > 0) it.data?.indexOfLast { it.id == mSelectId } else -1
                if (selectIndex != null && selectIndex >= 0) {
                    mAdapter.setSelectIndex(arrayListOf(selectIndex))
                }
            } else {
                // The retry callback reloads through the same view model, so a successful retry
                // also dismisses the loading page here.
                loadingPage.fail(it.msg, initDataRetry(this@AddressManagerActivity))
                com.jaltero.ncui.utils.showToast(this@AddressManagerActivity, it.msg)
            }
        }
        mViewModel.getAddressList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_ADDRESS_REQUEST && resultCode == Activity.RESULT_OK) {
            ncListView.beginRefreshing()
            mViewModel.getAddressList()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.opt_menu_confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.confirm -> {
                // The confirm item does nothing but show a toast until a row is selected.
                if (mAdapter.getSelectItems().isEmpty()) {
                    com.jaltero.ncui.utils.showToast(this, "请选择一个地址")
                } else {
                    val intent = Intent()
                    // The adapter is single-select, so index 0 is the only selected item. The
                    // "mAddress" key must match the one read in onResult; the order and
                    // procurement forms read addressId, fullAddress and orderAddress.
                    val address = mAdapter.getSelectItems()[0]
                    intent.putExtra("mAddress", address)
                    intent.putExtra("addressId", address.id)
                    intent.putExtra("fullAddress", fullAddress(address))
                    intent.putExtra("orderAddress", OrderAddress(address.id, address.contacts, address.mobile,
                            address.country?.let { NameItem(it.id, it.name) }, address.province?.let { NameItem(it.id, it.name) },
                            address.city?.let { NameItem(it.id, it.name) }, address.district?.let { NameItem(it.id, it.name) },
                            address.address, address.default_address))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Joins the non-null region names and the street part with no separator. For example, country
    // null, province "A", city "B", district null and address "Room 1" give "ABRoom 1".
    private fun fullAddress(address: AddressModel) =
            (address.country?.let { it.name } ?: "") +
                    (address.province?.let { it.name } ?: "") +
                    (address.city?.let { it.name } ?: "") +
                    (address.district?.let { it.name } ?: "") +
                    address.address

    companion object {
        fun newIntent(context: Context, customerId: Long?, selectId: Long? = null): Intent {
            val intent = Intent(context, AddressManagerActivity::class.java)
            // A null selectId is stored as null, and onCreate reads it back as 0, so nothing is
            // preselected.
            intent.putExtra("addressId", selectId)
            intent.putExtra("customerId", customerId)
            return intent
        }
        /**
         * Expects the data intent of a RESULT_OK result from this activity, because only the
         * confirm action sets "mAddress".
         */
        fun onResult(data: Intent, result: (AddressModel) -> Unit) {
            val address = data.getParcelableExtra<AddressModel>("mAddress")
            result(address)
        }
    }
}

/**
 * Retry of a failed first load: loads the list again.
 */
internal fun initDataRetry(activity: AddressManagerActivity): () -> Unit = {
    ViewModelProviders.of(activity).get(AddressViewModel::class.java).getAddressList()
}

/**
 * Delete button of an address row: after a confirmation the address is deleted and the list
 * reloaded; a failure only shows the server's message.
 */
internal fun deleteClickListener(itemView: View, activity: AddressManagerActivity, itemValue: SimpleCheckableAdapter.CheckableItem<AddressModel>) {
    AlertDialog.Builder(itemView.context)
            .setMessage("确定删除该地址么？")
            .setPositiveButton("确定") { _, _ ->
                val viewModel = ViewModelProviders.of(activity).get(AddressViewModel::class.java)
                // On success, the reload result reaches the initData subscriber, which refills the
                // adapter and ends the refresh indicator.
                viewModel.deleteAddress(itemValue.data.id).subscribe {
                    if (it.success) {
                        activity.ncListView.beginRefreshing()
                        viewModel.getAddressList()
                    } else {
                        com.jaltero.ncui.utils.showToast(activity, it.msg)
                    }
                }.autoDisposable(activity)
            }
            .setNegativeButton("取消", null)
            .show()
}
