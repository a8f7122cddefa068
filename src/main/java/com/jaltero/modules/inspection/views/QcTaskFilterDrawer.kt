/*
 * A side drawer in which the user picks a QC task status (three exclusive buttons, codes 0 to 2)
 * and a QC method (five exclusive buttons). The current choice is kept in two fields, and each
 * group's button selection mirrors them. On construction the drawer inflates its layout, loads the
 * last saved filter from preferences and highlights the matching buttons. Tapping finish saves the
 * pair back to preferences and then passes it to onFinishFilterListener. Reset only clears the
 * choice in memory and on screen.
 */
package com.jaltero.modules.inspection.views

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.internal.ScrimInsetsFrameLayout
import android.util.AttributeSet
import android.view.LayoutInflater

import com.jaltero.newcore.R
import com.jaltero.preferences.getPrefQcFilter
import com.jaltero.preferences.setPrefQcFilter
import kotlinx.android.synthetic.main.qc_task_filter_drawer_view.view.*

class QcTaskFilterDrawer : ScrimInsetsFrameLayout {
    // Called with the status code and method only after both have been written to preferences; a
    // null method means the all-types button was chosen.
    var onFinishFilterListener: ((status: Int, type: String?) -> Unit)? = null

    // Status codes map to buttons: 0 is status_all_btn, 1 is status_available_btn and 2 is
    // status_unavailable_btn.
    private var status = 0
    // Null selects type_all_btn; the other accepted values are the four strings matched in
    // initTypeFilter.
    private var qcMethod: String? = null

    // This runs after the super call in every constructor. The layout must be inflated before the
    // synthetic button references are touched, and the fields must be loaded from preferences
    // before the init filter calls, because those calls read the fields to mark buttons.
    init {
        LayoutInflater.from(context).inflate(R.layout.qc_task_filter_drawer_view, this)
        reset_btn.setOnClickListener { reset() }
        finish_btn.setOnClickListener {
            context.setPrefQcFilter(status, qcMethod)
            onFinishFilterListener?.invoke(status, qcMethod)
        }
        // A saved status outside 0..2 or an unknown method string leaves its group with no button
        // selected, yet the value is kept and saved again on finish.
        context.getPrefQcFilter().also {
            status = it.status
            qcMethod = it.qcMethod
        }
        initStatusFilter()
        initTypeFilter()
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context?) : super(context)

    @SuppressLint("RestrictedApi")
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    @SuppressLint("RestrictedApi")
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // This also clears the other two buttons. A value outside 0..2 is stored but leaves the
    // buttons untouched, so setStatus(5) keeps the old highlight.
    fun setStatus(status: Int) {
        this.status = status
        when (status) {
            0 -> {
                status_all_btn.isSelected = true
                status_available_btn.isSelected = false
                status_unavailable_btn.isSelected = false
            }
            1 -> {
                status_all_btn.isSelected = false
                status_available_btn.isSelected = true
                status_unavailable_btn.isSelected = false
            }
            2 -> {
                status_all_btn.isSelected = false
                status_available_btn.isSelected = false
                status_unavailable_btn.isSelected = true
            }
        }
    }

    private fun initStatusFilter() {
        // Only the matching button is set here; the others stay as the freshly inflated layout
        // left them.
        when (status) {
            0 -> status_all_btn.isSelected = true
            1 -> status_available_btn.isSelected = true
            2 -> status_unavailable_btn.isSelected = true
        }
        // Each handler writes the field and makes its own button the only selected one, so field
        // and buttons stay in step.
        status_all_btn.setOnClickListener {
            status = 0
            status_all_btn.isSelected = true
            status_available_btn.isSelected = false
            status_unavailable_btn.isSelected = false
        }
        status_available_btn.setOnClickListener {
            status = 1
            status_all_btn.isSelected = false
            status_available_btn.isSelected = true
            status_unavailable_btn.isSelected = false
        }
        status_unavailable_btn.setOnClickListener {
            status = 2
            status_all_btn.isSelected = false
            status_available_btn.isSelected = false
            status_unavailable_btn.isSelected = true
        }
    }

    private fun initTypeFilter() {
        when (qcMethod) {
            null -> type_all_btn.isSelected = true
            "all" -> type_full_btn.isSelected = true
            "headInspect" -> type_head_btn.isSelected = true
            "sampling" -> type_sample_btn.isSelected = true
            "lastInspect" -> type_last_btn.isSelected = true
        }
        // Choosing all types stores null, not the string "all", which belongs to type_full_btn.
        type_all_btn.setOnClickListener {
            qcMethod = null
            type_all_btn.isSelected = true
            type_full_btn.isSelected = false
            type_head_btn.isSelected = false
            type_sample_btn.isSelected = false
            type_last_btn.isSelected = false
        }
        type_full_btn.setOnClickListener {
            qcMethod = "all"
            type_all_btn.isSelected = false
            type_full_btn.isSelected = true
            type_head_btn.isSelected = false
            type_sample_btn.isSelected = false
            type_last_btn.isSelected = false
        }
        type_head_btn.setOnClickListener {
            qcMethod = "headInspect"
            type_all_btn.isSelected = false
            type_full_btn.isSelected = false
            type_head_btn.isSelected = true
            type_sample_btn.isSelected = false
            type_last_btn.isSelected = false
        }
        type_sample_btn.setOnClickListener {
            qcMethod = "sampling"
            type_all_btn.isSelected = false
            type_full_btn.isSelected = false
            type_head_btn.isSelected = false
            type_sample_btn.isSelected = true
            type_last_btn.isSelected = false
        }
        type_last_btn.setOnClickListener {
            qcMethod = "lastInspect"
            type_all_btn.isSelected = false
            type_full_btn.isSelected = false
            type_head_btn.isSelected = false
            type_sample_btn.isSelected = false
            type_last_btn.isSelected = true
        }
    }

    // This restores status 0 and method null in memory and on screen only. Preferences keep the
    // old filter until finish is tapped, and the listener is not called.
    internal fun reset() {
        status_all_btn.isSelected = true
        status_available_btn.isSelected = false
        status_unavailable_btn.isSelected = false
        status = 0
        type_all_btn.isSelected = true
        type_full_btn.isSelected = false
        type_head_btn.isSelected = false
        type_sample_btn.isSelected = false
        type_last_btn.isSelected = false
        qcMethod = null
    }
}
