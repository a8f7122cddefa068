package com.jaltero.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jaltero.newcore.R

/**
 * The steps of an order in a list row: the audit steps as bars coloured by their state, and the
 * receipt (or delivery) step as a progress bar with its "done/total" text. A row shows only the
 * steps its order goes through.
 */
class OrderPurchaseProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    @JvmField
    val audit1: View
    @JvmField
    val audit2: View
    @JvmField
    val audit3: View
    @JvmField
    val audit3Progress: ProgressBar
    @JvmField
    val audit3Text: TextView
    @JvmField
    val audit5: View

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_order_purchase_progress, this)
        audit1 = findViewById(R.id.audit1)
        audit2 = findViewById(R.id.audit2)
        audit3 = findViewById(R.id.audit3)
        audit3Progress = findViewById(R.id.audit3Progress)
        audit3Text = findViewById(R.id.audit3Text)
        audit5 = findViewById(R.id.audit5)
    }

    fun hideAll() {
        audit1.visibility = View.GONE
        audit2.visibility = View.GONE
        audit3.visibility = View.GONE
        audit5.visibility = View.GONE
    }
}
