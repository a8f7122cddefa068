/*
 * Collects and submits an outsourcing order's transfer-out. The launching intent carries the order
 * and supplier ids, an item id and the procedure and material lists, which seed the list adapter.
 * The button reads the entered parameters back from that adapter and refuses to submit when both
 * lists are empty. Otherwise it passes them with the ids to the action worker, whose callback
 * either finishes with RESULT_OK or shows the returned message.
 */
package com.jaltero.ncoutsourcing.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.base.BaseActivity
import com.jaltero.ncoutsourcing.module.adapter.OutsourcingOutAdapter
import com.jaltero.ncoutsourcing.module.entities.OutSourceMaterial
import com.jaltero.ncoutsourcing.module.entities.OutSourceProcedure
import com.jaltero.ncoutsourcing.module.worker.OutsourcingActionWorker
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import java.util.ArrayList

class OutsourcingOutActivity : BaseActivity() {
    /**
     * Set in onCreate from getLongExtra, which returns 0 when the extra is absent, so these are
     * not null after onCreate.
     */
    private var outsourceId: Long? = null
    private var supplierId: Long? = null

    private var adapter: OutsourcingOutAdapter? = null
    private var worker: OutsourcingActionWorker? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nco_activity_outsourcing_out)

        setSupportActionBar(findViewById(R.id.toolbar13))
        supportActionBar!!.title = "委外单转出"
        findViewById<Toolbar>(R.id.toolbar13).setNavigationOnClickListener { _ ->
            finish()
        }

        val procedures = intent.getParcelableArrayListExtra<OutSourceProcedure>("procedures")
        val materials = intent.getParcelableArrayListExtra<OutSourceMaterial>("materials")
        val itemId = intent.getStringExtra("itemId")
        outsourceId = intent.getLongExtra("outsourceId", 0)
        supplierId = intent.getLongExtra("supplierId", 0)

        worker = OutsourcingActionWorker(this)
        // setData below fills this adapter, and both the empty check and commit read the user's
        // entries back from it.
        adapter = OutsourcingOutAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        // The divider is transparent, so it only leaves a gap of size 1 between rows.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .color(Color.TRANSPARENT)
                .build())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setData(itemId, procedures, materials)

        val button = findViewById<Button>(R.id.out_btn)
        DelayClick(button).onClick {
            // Nothing to submit when neither procedures nor materials were filled in
            if (adapter!!.getProcedureOutParams().isEmpty() && adapter!!.getMaterialOutParams().isEmpty()) {
                showToast("无任何提交内容")
                return@onClick
            }
            commit()
        }
    }

    override fun onDestroy() {
        worker!!.release()
        super.onDestroy()
    }

    /**
     * The callback dismisses the progress dialog before anything else in either branch. On
     * success, RESULT_OK tells the launching screen to reload. On failure the screen stays open
     * for another try, and a null message shows an empty toast.
     */
    private fun commit() {
        ProgressDialog.show(this)
        worker!!.outsourceOut(outsourceId, supplierId, adapter!!.getProcedureOutParams(), adapter!!.getMaterialOutParams(), { success, message ->
            ProgressDialog.dismiss()
            if (success) {
                showToast("转出操作成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showToast(message ?: "")
            }
        })
    }

    companion object {
        /**
         * The keys must match those read in onCreate. A null id is stored as null, and
         * getLongExtra reads it back as 0.
         */
        fun newIntent(context: Context, outsourceId: Long?, supplierId: Long?, itemId: String?, procedures: ArrayList<OutSourceProcedure>?, materials: ArrayList<OutSourceMaterial>?): Intent {
            val intent = Intent(context, OutsourcingOutActivity::class.java)
            intent.putExtra("outsourceId", outsourceId)
            intent.putExtra("supplierId", supplierId)
            intent.putExtra("itemId", itemId)
            intent.putParcelableArrayListExtra("procedures", procedures)
            intent.putParcelableArrayListExtra("materials", materials)
            return intent
        }
    }
}
