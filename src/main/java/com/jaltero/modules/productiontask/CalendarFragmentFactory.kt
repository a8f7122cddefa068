/*
 * Creates a fresh CalendarFragment on every call when invoked as a function.
 */
package com.jaltero.modules.productiontask

object CalendarFragmentFactory : () -> CalendarFragment {
    override fun invoke(): CalendarFragment {
        return CalendarFragment()
    }
}
