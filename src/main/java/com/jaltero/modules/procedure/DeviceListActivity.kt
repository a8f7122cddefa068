/*
 * Lists the machines in a RecyclerView fed by DeviceListWorker. Its onDeviceListCb replaces
 * mDevices wholesale and redraws. Pull-to-refresh, search submit and coming back OK from the edit
 * or detail screens all ask the worker to load again. That one callback also updates the empty
 * label and the refresh spinner. The companion's statusText supplies the same state labels to the
 * detail and edit screens.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.procedure.entities.DeviceEntity
import com.jaltero.modules.procedure.workers.DeviceListWorker
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

/**
 * The machines of the company: name, procedures, state and audit. Searched by name; a machine
 * opens its detail, the add button the new-machine form, the group button the device board.
 */
class DeviceListActivity : BaseActivity() {
    private val mWorker by lazy { DeviceListWorker(this) }
    /**
     * Backing list for the adapter, cleared and refilled on each successful load.
     */
    private val mDevices = ArrayList<DeviceEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "设备管理"
        toolbar.setNavigationOnClickListener { finish() }

        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = DeviceAdapter()
        val refresh = findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refresh.setOnRefreshListener { mWorker.refresh() }
        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                mWorker.searchDevice(query)
                return true
            }

            // Clearing the search box loads again without a query; other typing waits for submit.
            // Returning false leaves the default handling to the SearchView.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText.isNullOrEmpty()) mWorker.searchDevice(null)
                return false
            }
        })
        findViewById<TextView>(R.id.tvAddDevice).setOnClickListener {
            startActivityForResult(DeviceEditActivity.newIntent(this, null), EDIT_REQUEST)
        }
        findViewById<TextView>(R.id.tvDeviceBoard).setOnClickListener {
            startActivity(DeviceBoardActivity.newIntent(this))
        }
        // The spinner stops on both success and failure. A failure keeps the rows already shown.
        mWorker.onDeviceListCb = { success, msg, data ->
            refresh.isRefreshing = false
            if (success) {
                mDevices.clear()
                // A null list counts as empty and shows the empty label.
                data?.let { mDevices.addAll(it) }
                list.adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvEmpty).visibility = if (mDevices.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            } else {
                showToast(this, msg)
            }
        }
        mWorker.initParam()
        mWorker.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result refreshes, whether from a saved new machine or from a detail screen where
        // something changed.
        if (resultCode == Activity.RESULT_OK) mWorker.refresh()
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<DeviceHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                DeviceHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_list, parent, false))

        override fun getItemCount(): Int = mDevices.size

        override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
            val device = mDevices[position]
            holder.itemView.findViewById<TextView>(R.id.name_text).text = device.name
            holder.itemView.findViewById<TextView>(R.id.procedure_text).text = device.procedures?.joinToString("、") { it.name }
            // Example: state 2, audit 0 and module 1 read '生产 · 待审核 · 模块在线'. Only auditStatus 0
            // and moduleConnectStatus 1 add their parts.
            holder.itemView.findViewById<TextView>(R.id.status_text).text = statusText(device.machineStatus) +
                    (if (device.auditStatus == 0) " · 待审核" else "") + (if (device.moduleConnectStatus == 1) " · 模块在线" else "")
            // The listener is reset on every bind, so a recycled row opens the device it now
            // shows. A device without an id does nothing when tapped.
            holder.itemView.setOnClickListener {
                device.id?.let { startActivityForResult(DeviceDetailActivity.newIntent(this@DeviceListActivity, it), EDIT_REQUEST) }
            }
        }
    }

    /**
     * Holds no view references; each bind looks the row's views up again.
     */
    private class DeviceHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val EDIT_REQUEST = 1

        /** The machine states 0-4. */
        fun statusText(status: Int?): String = when (status) {
            // Any other value, including null, gives an empty label.
            0 -> "停机"
            1 -> "调机"
            2 -> "生产"
            3 -> "暂停"
            4 -> "故障"
            else -> ""
        }

        fun newIntent(context: Context): Intent = Intent(context, DeviceListActivity::class.java)
    }
}
