/*
 * Hosts the procedure QC fragment under a toolbar. The title comes from the intent and falls back
 * to 质检任务, and the navigation button closes the screen. The fragment is added only on a fresh
 * start, because after recreation the fragment manager restores it. Each start also runs the
 * module version check for the QC tasks alias.
 */
package com.jaltero.modules.inspection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.jaltero.ALIAS_QC_TASKS
import com.jaltero.BaseActivity
import com.jaltero.checkModuleVersion
import com.jaltero.newcore.R

/**
 * The procedure QC module: the procedures with QC tasks (ProcedureQcFragment), opened from the main
 * screen's QC tile.
 */
class ProcedureQcActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_qc)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = intent.getStringExtra("title") ?: "质检任务"
        toolbar.setNavigationOnClickListener { finish() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, ProcedureQcFragment.newInstance())
                    .commit()
        }
        checkModuleVersion(this, ALIAS_QC_TASKS)
    }

    companion object {
        fun newIntent(context: Context, title: String?): Intent =
                Intent(context, ProcedureQcActivity::class.java).putExtra("title", title)
    }
}
