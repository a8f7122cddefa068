/*
 * newIntent puts the request number and a copy of its records into the intent. onCreate shows the
 * number as the title and adds one TextView per record to llRecords, with no list adapter. A
 * missing records extra leaves the list empty.
 */
package com.jaltero.modules.productiontask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.productiontask.entities.MaterialHistoryBean
import com.jaltero.modules.productiontask.entities.Record
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.material_his_list_activity.*

/**
 * The materials of one material request: requested and confirmed quantity of each.
 */
class MaterialHisListActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, bean: MaterialHistoryBean): Intent =
                Intent(context, MaterialHisListActivity::class.java)
                        .putExtra("number", bean.number)
                        .putParcelableArrayListExtra("records", ArrayList(bean.records))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.material_his_list_activity)
        setSupportActionBar(toolbar)
        toolbar.title = intent.getStringExtra("number")
        toolbar.setNavigationOnClickListener { finish() }
        val records: List<Record> = intent.getParcelableArrayListExtra("records") ?: emptyList()
        records.forEach { record ->
            val line = LayoutInflater.from(this).inflate(R.layout.text_line_item, llRecords, false) as TextView
            // Example: "Steel  S01\n申请 5kg  已确认 3kg", with the unit placed right after each
            // quantity.
            line.text = "${record.item.name}  ${record.item.code}\n申请 ${record.quantity}${record.item.unit}  已确认 ${record.confirm_quantity}${record.item.unit}"
            llRecords.addView(line)
        }
    }
}
