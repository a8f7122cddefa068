/*
 * Entries come from InventoryTaskListActivity.TYPES in that order and are rebuilt from scratch by
 * showEntries, first with no counts and then with the numbers from InventoryTaskWorker. Each entry
 * starts the list of its type for a result, and any return with that request code triggers a new
 * count.
 */
package com.jaltero.modules.inventory

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.inventory.entities.InventoryTaskSize
import com.jaltero.modules.inventory.workers.InventoryTaskWorker
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

/**
 * The inventory tasks: one entry per kind of task with the number waiting, each opening its task
 * list. Coming back from a list reads the numbers again; the caller gets RESULT_OK on leaving.
 */
class InventoryTaskActivity : BaseActivity() {

    companion object {
        private const val TASK_LIST_REQUEST = 1

        fun newIntent(context: Context) = Intent(context, InventoryTaskActivity::class.java)
    }

    private val mWorker by lazy { InventoryTaskWorker(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_task)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // Set before anything else happens, so whichever way the screen is left the caller
        // receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        showEntries(null)
        loadSize()
    }

    override fun onDestroy() {
        mWorker.unBind()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever result the list returned, so counts changed by work done there show
        // here.
        if (requestCode == TASK_LIST_REQUEST) loadSize()
    }

    private fun loadSize() {
        mWorker.getInventoryTaskSize { success, msg, size ->
            if (success) showEntries(size) else showToast(this, msg)
        }
    }

    private fun showEntries(size: InventoryTaskSize?) {
        val container = findViewById<LinearLayout>(R.id.taskTypeContainer)
        // Removing the old entries first keeps a reload from stacking a second set.
        container.removeAllViews()
        InventoryTaskListActivity.TYPES.forEach { type ->
            val entry = LayoutInflater.from(this).inflate(R.layout.inventory_task_type_item, container, false)
            entry.findViewById<TextView>(R.id.typeName).setText(type.title)
            // type.count picks this type's number from the totals, and with no totals yet every
            // count is 0; for example an orderOutQty of 3 shows "3" on the sales stock-out entry,
            // while 0 hides the badge.
            val count = size?.let(type.count) ?: 0
            entry.findViewById<TextView>(R.id.typeCount).apply {
                visibility = if (count > 0) View.VISIBLE else View.GONE
                text = count.toString()
            }
            entry.setOnClickListener {
                startActivityForResult(InventoryTaskListActivity.newIntent(this, type.key), TASK_LIST_REQUEST)
            }
            container.addView(entry)
        }
    }
}
