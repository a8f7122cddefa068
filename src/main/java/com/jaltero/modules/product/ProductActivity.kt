/*
 * Sets up the toolbar, whose back arrow finishes the page, and hosts a ProductFragment in
 * R.id.container; newIntent carries no extras.
 */
package com.jaltero.modules.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaltero.BaseActivity
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_product.*

/**
 * 产品: the product list page of the products tile.
 */
class ProductActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, ProductActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // The fragment is added only on a first start, because after recreation the fragment
        // manager restores the earlier one and adding again would stack a second.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, ProductFragment.newInstance()).commit()
        }
    }
}
