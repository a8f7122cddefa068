/*
 * Frame layout that only inflates material_process_view into itself and exposes no methods to fill
 * its content.
 */
package com.jaltero.modules.procedure.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaltero.newcore.R

class MaterialProcessView(context: Context?)
    : FrameLayout(context){
    init {
        LayoutInflater.from(context).inflate(R.layout.material_process_view, this)
    }
}
