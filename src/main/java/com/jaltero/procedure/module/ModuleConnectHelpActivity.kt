/*
 * Shows a static help screen from its layout, with a toolbar whose navigation button closes the
 * activity; newIntent builds the launch intent with no extras.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity

class ModuleConnectHelpActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ModuleConnectHelpActivity::class.java)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_module_connect_help)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

}
