/*
 * Shows the transfer-out progress of one outsourcing order and lets the user start a new transfer
 * from it. On creation the detail worker is bound to the order id with detailCallback and asked to
 * load. The callback either fills the adapter with the item unit, the previous procedures and the
 * order materials, or turns the loading page into a retry prompt. The menu action opens the
 * transfer screen with the loaded lists. A RESULT_OK from that screen reloads the detail and marks
 * this screen's own result OK, which is returned on leaving.
 */
package com.jaltero.ncoutsourcing.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.module.adapter.OutsourcingOutProgressAdapter
import com.jaltero.ncoutsourcing.module.entities.OutSourceDetail
import com.jaltero.ncoutsourcing.module.entities.OutSourceMaterial
import com.jaltero.ncoutsourcing.module.entities.OutSourceOrder
import com.jaltero.ncoutsourcing.module.entities.OutSourceProcedure
import com.jaltero.ncoutsourcing.module.worker.OutsourcingDetailWorker
import com.jaltero.ncui.holderpage.LoadingPage
import java.util.ArrayList

class OutsourcingOutProgressActivity : AppCompatActivity() {

    private var outsourceId: Long? = null
    private var supplierId: Long? = null

    // Result handed back on leaving; becomes RESULT_OK once a transfer succeeded
    private var resultStatus = RESULT_CANCELED
    /**
     * Both are set only by a successful detail load. The menu action checks outsourceOrder for
     * null to know the forwarded lists exist.
     */
    internal var outsourceOrder: OutSourceOrder? = null
    internal var outsourceDetail: OutSourceDetail? = null

    internal var adapter: OutsourcingOutProgressAdapter? = null
    internal var worker: OutsourcingDetailWorker? = null

    /**
     * Runs for every load, including reloads after a transfer. On failure the loading page shows
     * the message, and its retry starts the same load, which lands back here.
     */
    private val detailCallback = { success: Boolean, message: String?, detail: OutSourceDetail? ->
        if (success) {
            findViewById<LoadingPage>(R.id.loading_view).dismiss()
            outsourceDetail = detail
            outsourceOrder = detail!!.outsource_order
            adapter!!.setData(detail.outsource_order!!.item!!.unit,
                    detail.previous, detail.outsource_order_materials)
        } else {
            val loadingView = findViewById<LoadingPage>(R.id.loading_view)
            loadingView.fail(message!!) {
                worker!!.loadDetail()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nco_activity_outsourcing_out_progress)

        setSupportActionBar(findViewById(R.id.toolbar23))
        supportActionBar!!.title = "转出进度"
        findViewById<Toolbar>(R.id.toolbar23).setNavigationOnClickListener { _ -> onBackPressed() }

        outsourceId = intent.getLongExtra("outsourceId", 0)
        supplierId = intent.getLongExtra("supplierId", 0)

        worker = OutsourcingDetailWorker(this)
        // Binding comes before any load so results reach detailCallback. The callback uses
        // adapter, so the first load starts only after the adapter is assigned below.
        worker!!.bind(outsourceId, detailCallback)

        adapter = OutsourcingOutProgressAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        worker!!.loadDetail()
    }

    override fun onDestroy() {
        // Ends the binding made in onCreate.
        worker!!.unBind()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful transfer reloads the list. Once set, resultStatus stays OK even if
        // later transfers are cancelled.
        if (requestCode == REFRESH_REQUEST && resultCode == RESULT_OK) {
            resultStatus = Activity.RESULT_OK
            worker!!.loadDetail()
        }
    }

    override fun onBackPressed() {
        // The toolbar arrow also calls this, so both ways out hand the caller resultStatus.
        setResult(resultStatus)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_outsource_progress, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.inout) {
            // Does nothing until the first detail load succeeds, because the intent needs the
            // order's item id and the detail's lists.
            if (outsourceOrder != null) {
                startActivityForResult(OutsourcingOutActivity.newIntent(this, outsourceId, supplierId,
                        outsourceOrder!!.item!!.id, outsourceDetail!!.previous as ArrayList<OutSourceProcedure>,
                        outsourceDetail!!.outsource_order_materials as ArrayList<OutSourceMaterial>), REFRESH_REQUEST)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        const val REFRESH_REQUEST = 1

        fun newIntent(context: Context, outsourceId: Long?, supplierId: Long?): Intent {
            val intent = Intent(context, OutsourcingOutProgressActivity::class.java)
            intent.putExtra("outsourceId", outsourceId)
            intent.putExtra("supplierId", supplierId)
            return intent
        }
    }
}
