/*
 * Shows the scanned serial numbers passed in through the intent as a list with a running count,
 * and lets the user delete entries before confirming. onCreate reads the intent extras into
 * mQRItems and mItemId, then attaches ItemAdapter, which reads the same list by position.
 * ItemHolder's delete button changes that shared list in place and refreshes both the count label
 * and the adapter. The confirm menu item returns the edited list and the unchanged itemId to the
 * caller with RESULT_OK.
 */
package com.jaltero.inventory.manage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.jaltero.inventory.R
import com.jaltero.inventory.manage.model.QRItemParam
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.md_inventory_activity_scaned_sn.*
import kotlinx.android.synthetic.main.md_inventory_item_scanned_sn.view.*

class ScannedSNActivity : AppCompatActivity() {

    // Null when the intent carries no "qrItems" extra; the adapter and count label both treat null
    // as an empty list.
    private var mQRItems: ArrayList<QRItemParam>? = null
    private var mItemId: String? = null
    private var mAdapter: ItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_inventory_activity_scaned_sn)
        supportActionBar!!.title = "扫码更新"
        // Leaving through navigation finishes without calling setResult, so the caller receives
        // the default RESULT_CANCELED and none of the deletions.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        mItemId = intent.getStringExtra("itemId")
        mQRItems = intent.getParcelableArrayListExtra("qrItems")
        // Without the list, total_sn keeps whatever text the layout gives it.
        if (mQRItems != null) {
            total_sn!!.text = mQRItems!!.size.toString()
        }
        mAdapter = ItemAdapter()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.divider).colorResId(R.color.divider)
                .showLastDivider().build()
        )
        recycler_view.adapter = mAdapter
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.confirm) {
            val data = Intent()
            // Sends back the same list instance the delete buttons edited, so removed serial
            // numbers are absent from the result.
            data.putParcelableArrayListExtra("qrItems", mQRItems)
            data.putExtra("itemId", mItemId)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        return true
    }


    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on every bind, so after recycling it always points at the item currently shown in
         * this row.
         */
        var mValue: QRItemParam? = null

        init {
            itemView.item_delete.setOnClickListener {
                // ArrayList.remove drops the first element equal to mValue, so with duplicate
                // entries a different but equal row may be the one removed.
                mQRItems?.remove(mValue)
                mQRItems?.let { total_sn!!.text = it.size.toString() }
                // A full data-set refresh rebinds every visible row, so each holder's mValue again
                // matches its new position.
                mAdapter?.notifyDataSetChanged()
            }
        }

        fun update(value: QRItemParam) {
            this.mValue = value
            itemView.item_title.text = value.sn
        }
    }

    inner class ItemAdapter : RecyclerView.Adapter<ItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            return ItemHolder(
                layoutInflater.inflate(
                    R.layout.md_inventory_item_scanned_sn,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            // Safe to dereference because getItemCount returns 0 while the list is null, so no
            // bind happens then.
            holder.update(mQRItems!![position])
        }

        override fun getItemCount(): Int {
            return if (mQRItems == null) 0 else mQRItems!!.size
        }
    }
}
