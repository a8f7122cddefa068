/*
 * A container that only inflates rework_detail_finished_subview into itself and adds no behaviour.
 */
package com.jaltero.modules.procedure.views

import android.content.Context
import android.widget.FrameLayout

import com.jaltero.newcore.R

class ReworkDetailFinishSubview(context: Context?) : FrameLayout(context) {

    init {
        inflate(context, R.layout.rework_detail_finished_subview, this)
    }

}
