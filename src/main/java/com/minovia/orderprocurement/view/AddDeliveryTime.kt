/*
 * Shows a full-height bottom panel that lists delivery entries in a vertical RecyclerView backed
 * by a single lazily created adapter. The complete button first drops empty entries from the
 * adapter's markingList and then dismisses, so code that reads the list afterwards sees only
 * non-empty items. Dismissing hides the view rather than removing it.
 */
package com.minovia.orderprocurement.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.procurement.ui.adapter.AddDeliveryAdapter
import com.jaltero.ncui.utils.statusBarHeight

class AddDeliveryTime : FrameLayout {
    /**
     * Created on first access in the constructor, so the RecyclerView and the complete handler
     * share this instance.
     */
    private val mAdapter: AddDeliveryAdapter by lazy { AddDeliveryAdapter(context) }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.opt_layout_add_delivery, this)
        findViewById<RecyclerView>(R.id.recycleViewD).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycleViewD).adapter = mAdapter

        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            // consumes the click without any action
        }

        findViewById<TextView>(R.id.tvDismiss).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvComplete).setOnClickListener {
            mAdapter.markingList.let {
                // Mutates the adapter's list in place, removing every entry whose isEmpty() is
                // true.
                it.removeAll { it.isEmpty() }
            }
            dismiss()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = MeasureSpec.getSize(heightMeasureSpec)
        // Reduces the available height by the status bar and keeps the original mode; e.g. an
        // exact 1920px spec with a 72px status bar measures as exactly 1848px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h - context.statusBarHeight(), MeasureSpec.getMode(heightMeasureSpec)))
    }

    fun dismiss() {
        // Sets the slide-out animation and then hides the view; the panel stays attached to its
        // parent.
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_layout_bottom_out)
        visibility = View.GONE
    }


}
