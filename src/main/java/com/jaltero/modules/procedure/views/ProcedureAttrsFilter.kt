/*
 * A full-screen, transparent popup that hosts an attribute filter panel. The inner FilterView
 * inflates the layout and wires its clicks. Because FilterView is an inner class, it can call the
 * popup's dismiss directly. Tapping the holder area closes the popup. The tag button and the back
 * button switch between attrs_view0 and attrs_view1, acting as two-level navigation, and both
 * handlers keep attrs_view2 hidden.
 */
package com.jaltero.modules.procedure.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.PopupWindow

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class ProcedureAttrsFilter(context: Context) : PopupWindow(context) {

    /**
     * Kotlin runs initializers in declaration order, so this must stay above the init block that
     * assigns it as contentView.
     */
    private val filterView: FilterView = FilterView(context)

    init {
        contentView = filterView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // A background drawable is set so the popup reacts to outside touches, and transparency
        // keeps the screen underneath visible.
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    inner class FilterView(context: Context?) : FrameLayout(context) {
        init {
            inflate(context, R.layout.procedure_attrs_filter_view, this)

            // Any tap on the holder dismisses the popup, at most once per second.
            RxView.clicks(findViewById(R.id.holder)).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        dismiss()
                    }

            // The tag button in the first panel hides it and shows attrs_view1.
            RxView.clicks(findViewById<ConstraintLayout>(R.id.attrs_view0)
                    .findViewById<View>(R.id.filter_tag_btn))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        findViewById<ConstraintLayout>(R.id.attrs_view0).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.attrs_view1).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.attrs_view2).visibility = View.GONE
                    }

            // The back button restores attrs_view0 and hides the other two panels.
            RxView.clicks(findViewById<ConstraintLayout>(R.id.attrs_view1)
                    .findViewById<ImageButton>(R.id.attrs_view1_back_btn))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        findViewById<ConstraintLayout>(R.id.attrs_view0).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.attrs_view1).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.attrs_view2).visibility = View.GONE
                    }
        }
    }

}
