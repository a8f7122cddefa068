/*
 * Shows where a single procedure item flows next: the launching screen passes an order id, a
 * section id, an item id and a flag through the intent built by newIntent. onCreate reads them and
 * hands them to a ProcedureDirectionWorker together with directionCallback, then starts loading.
 * The callback either hides the loading view and fills the screen through initView, or shows the
 * error with a retry that reloads through the same worker. onDestroy unbinds the worker, so the
 * worker created in onCreate must exist for the activity's whole life.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.entities.ProcedureDirectionItem
import com.jaltero.procedure.module.worker.ProcedureDirectionWorker
import kotlinx.android.synthetic.main.pd_activity_procedure_direction.*

class ProcedureDirectionActivity : BaseActivity() {

    // Read from the intent in onCreate, before loading starts, so it is set by the time initView
    // forces it with !!.
    private var isShowHour: Boolean? = null
    // Created in onCreate and used with !! by the retry action and onDestroy, both of which depend
    // on onCreate having run.
    var worker: ProcedureDirectionWorker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_procedure_direction)
        setSupportActionBar(toolbar20)
        supportActionBar!!.title = "工序流向"
        toolbar20.setNavigationOnClickListener { finish() }

        // Missing ids fall back to 0; itemId may be null.
        val productionOrderId = intent.getLongExtra("productionOrderId", 0)
        val procedureSectionId = intent.getLongExtra("procedureSectionId", 0)
        val itemId = intent.getStringExtra("itemId")
        isShowHour = intent.getBooleanExtra("isShowHour", false)
        worker = ProcedureDirectionWorker(this)
        // directionCallback is a property initialised when the activity is constructed, so it is
        // already non-null here even though it is declared further down.
        worker!!.bind(productionOrderId, procedureSectionId, itemId, directionCallback)
        worker!!.loadData()
    }

    override fun onDestroy() {
        worker!!.unBind()
        super.onDestroy()
    }

    private val directionCallback = fun(success: Boolean, errMsg: String?, procedureDirectionItem: ProcedureDirectionItem?) {
        if (success) {
            loading_view.dismiss()
            if (procedureDirectionItem == null) {
                // A successful load without an item is treated as fatal rather than shown as
                // empty.
                throw NullPointerException()
            }
            initView(procedureDirectionItem)
        } else {
            // The retry reuses the ids already bound to the worker.
            loading_view.fail(errMsg!!) { worker!!.loadData() }
        }
    }

    // dataType picks what the node is: 0 a procedure section with plan time and assignees, 1 a
    // quality-control step with assignees only, 2 a warehouse with just its name; any other value
    // leaves the views as they already were.
    fun initView(procedureDirectionItem: ProcedureDirectionItem) {
        when (procedureDirectionItem.dataType) {
            0 -> {
                name_text.text = procedureDirectionItem.procedureSectionName
                time_text.visibility = View.VISIBLE
                // Start and end plan times are formatted together; isShowHour decides whether
                // hours are included.
                time_text.text = formatRelativeTime(procedureDirectionItem.planStartTime, procedureDirectionItem
                        .planEndTime, isShowHour!!)
                if (procedureDirectionItem.assigneeInfos.isNullOrEmpty()) {
                    staffs_text.visibility = View.GONE
                } else {
                    staffs_text.visibility = View.VISIBLE
                    // Names are joined with two trailing spaces each, so assignees A and B give "A
                    // B  ".
                    val builder = StringBuilder()
                    for (info in procedureDirectionItem.assigneeInfos!!) {
                        builder.append("${info.name}  ")
                    }
                    staffs_text.text = builder.toString()
                }
            }
            1 -> {
                name_text.text = procedureDirectionItem.qualifyControlName
                time_text.visibility = View.GONE
                if (procedureDirectionItem.assigneeInfos.isNullOrEmpty()) {
                    staffs_text.visibility = View.GONE
                } else {
                    staffs_text.visibility = View.VISIBLE
                    val builder = StringBuilder()
                    for (info in procedureDirectionItem.assigneeInfos!!) {
                        builder.append("${info.name}  ")
                    }
                    staffs_text.text = builder.toString()
                }
            }
            2 -> {
                name_text.text = procedureDirectionItem.warehouseName
                time_text.visibility = View.GONE
                staffs_text.visibility = View.GONE
            }
        }
    }

    companion object {
        fun newIntent(context: Context?, productionOrderId: Long?, procedureSectionId: Long?, itemId: String?, isShowHour: Boolean): Intent {
            // The extra keys here must match those read in onCreate.
            val intent = Intent(context, com.jaltero.procedure.module.ProcedureDirectionActivity::class.java)
            intent.putExtra("productionOrderId", productionOrderId)
            intent.putExtra("procedureSectionId", procedureSectionId)
            intent.putExtra("itemId", itemId)
            intent.putExtra("isShowHour", isShowHour)
            return intent
        }
    }


}
