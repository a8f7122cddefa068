package com.jaltero.modules.order

import android.os.Bundle
import com.jaltero.BaseActivity
import com.jaltero.newcore.R

/**
 * The order module of the home screen: it holds the OrderFragment, which brings its own toolbar,
 * state filter, search and new-order entries.
 */
class OrderListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, OrderFragment()).commit()
        }
    }
}
