/*
 * Shows where a production item goes next, which can be a procedure section, a quality-control
 * step or a warehouse. onCreate reads the order id, section id, item id and isShowHour flag from
 * the Intent. It binds ProcedureDirectionWorker with these values and directionCallback, and then
 * loads. The callback dismisses the loading view and renders the result through initView, or shows
 * the failure message with a retry. The worker must be bound before loadData is called, and it is
 * unbound in onDestroy.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jaltero.BaseActivity
import com.jaltero.bean.ProcedureDirectionItem
import com.jaltero.formatRelativeTime
import com.jaltero.modules.procedure.workers.ProcedureDirectionWorker
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_procedure_direction.*

class ProcedureDirectionActivity : BaseActivity() {

    var worker: ProcedureDirectionWorker? = null
    // Set in onCreate before any load starts, so the isShowHour!! in initView has a value by the
    // time results arrive.
    private var isShowHour: Boolean? = null

    private val directionCallback: (Boolean, String?, ProcedureDirectionItem?) -> Unit = { success, message, item ->
        if (success) {
            loading_view.dismiss()
            initView(item!!)
        } else {
            // The retry calls the worker directly because the binding from onCreate, which holds
            // the ids and the callback, stays in place.
            loading_view.fail(message!!) { worker!!.loadData() }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_direction)
        setSupportActionBar(toolbar20)
        supportActionBar!!.title = "工序流向"
        toolbar20.setNavigationOnClickListener { finish() }

        val productionOrderId = intent.getLongExtra("productionOrderId", 0)
        val sectionId = intent.getLongExtra("procedureSectionId", 0)
        val itemId = intent.getStringExtra("itemId")
        isShowHour = intent.getBooleanExtra("isShowHour", false)
        worker = ProcedureDirectionWorker(this)
        // Binding has to come first so that the following load knows which order, section and item
        // to fetch and where to report.
        worker!!.bind(productionOrderId, sectionId, itemId, directionCallback)
        worker!!.loadData()
    }


    override fun onDestroy() {
        // Releases the binding made in onCreate, before the activity itself is torn down.
        worker!!.unBind()
        super.onDestroy()
    }


    fun initView(directionItem: ProcedureDirectionItem) {
        // dataType 0 shows a section name, a plan time range and any assignees; 1 shows a
        // quality-control name with assignees and no time; 2 shows only a warehouse name. Any
        // other value leaves the views as they are.
        when (directionItem.dataType) {
            0 -> {

                name_text.text = directionItem.procedureSectionName
                time_text.visibility = View.VISIBLE
                time_text.text = formatRelativeTime(directionItem.planStartTime, directionItem.planEndTime, isShowHour!!)


                val leaders = directionItem.assigneeInfos
                if (leaders!= null && !leaders.isEmpty()) {
                    staffs_text.visibility = View.VISIBLE
                    // Each name is followed by two spaces, so assignees "A" and "B" produce "A  B
                    // ", including the trailing spaces.
                    var names = StringBuilder()
                    for (leader in leaders) {
                        names.append(leader.name + "  ")
                    }
                    staffs_text.text = names.toString()
                } else {
                    // A null or empty assignee list hides the staff line completely rather than
                    // showing it blank.
                    staffs_text.visibility = View.GONE
                }

            }
            1 -> {
                name_text.text = directionItem.qualifyControlName
                time_text.visibility = View.GONE
                val leaders = directionItem.assigneeInfos
                if (leaders!= null && !leaders.isEmpty()) {
                    staffs_text.visibility = View.VISIBLE
                    var names = StringBuilder()
                    for (leader in leaders) {
                        names.append(leader.name + "  ")
                    }
                    staffs_text.text = names.toString()
                } else {
                    staffs_text.visibility = View.GONE
                }
            }
            2 -> {
                name_text.text = directionItem.warehouseName
                time_text.visibility = View.GONE
                staffs_text.visibility = View.GONE
            }
        }

    }

    companion object {
        /**
         * A null id is stored as null and read back as 0 by getLongExtra in onCreate.
         */
        fun newIntent(context: Context?, productionOrderId: Long?, procedureSectionId: Long?, itemId: String?, isShowHour: Boolean): Intent {
            val intent = Intent(context, ProcedureDirectionActivity::class.java)
            intent.putExtra("productionOrderId", productionOrderId)
            intent.putExtra("procedureSectionId", procedureSectionId)
            intent.putExtra("itemId", itemId)
            intent.putExtra("isShowHour", isShowHour)
            return intent
        }
    }

}
