/*
 * A full-screen, transparent popup that shows procedure_time_filter_view inside an inner
 * FilterView. A tap on the holder view dismisses the popup, and taps within one second of the last
 * are ignored.
 */
package com.jaltero.modules.procedure.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class ProcedureTimeFilter(context: Context?) : PopupWindow(context) {

    /**
     * Declared before init so it exists when init assigns it as contentView.
     */
    private val filterView: FilterView = FilterView(context)

    init {
        contentView = filterView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    inner class FilterView(context: Context?) : FrameLayout(context) {
        init {
            inflate(context, R.layout.procedure_time_filter_view, this)

            RxView.clicks(findViewById(R.id.holder)).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        dismiss()
                    }

        }
    }

}
