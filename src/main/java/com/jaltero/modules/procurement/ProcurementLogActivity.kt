/*
 * Sets up the log screen: the toolbar's navigation closes it, and the list gets a vertical layout
 * with dividers sized and colored from shared resources. No adapter or data is attached here.
 */
package com.jaltero.modules.procurement

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_procurement_log.*

class ProcurementLogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procurement_log)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        // showLastDivider also draws a divider below the final row.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(com.minovia.materials.R.dimen.divider)
                .colorResId(com.minovia.materials.R.color.divider)
                .showLastDivider()
                .build())
    }
}
