/*
 * Shows a platform CalendarView built in code, with no layout, arguments or saved state of its
 * own.
 */
package com.jaltero.modules.productiontask

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView

/**
 * A month calendar page, made by CalendarFragmentFactory.
 */
class CalendarFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            CalendarView(inflater.context)
}
