/*
 * Base fragment that offers a retry Snackbar and throttles options-menu selection with a flag that
 * the main-thread Handler resets. Subclasses may override doSearch and onToolbarMenuClick, which
 * do nothing by default.
 */
package com.jaltero.modules

import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.jaltero.ncui.R

abstract class BaseFragment : Fragment() {

    private var enableOptionItem = true
    protected val handler = Handler()
    var toolbar: Toolbar? = null

    fun loadingFailAndRetry(msg: String, onRetry: () -> Unit) {
        // view!! throws if the fragment's view does not exist yet.
        val snackbar = Snackbar.make(view!!, msg, Snackbar.LENGTH_LONG)
                .setAction(R.string.click_to_retry) { onRetry() }
        snackbar.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (enableOptionItem)
            enableOptionItem = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A selection made while the flag is set clears it and schedules its reset, so selections
        // in the next 800 ms skip doOptionItemSelect but still reach super.
        if (enableOptionItem) {
            enableOptionItem = false
            doOptionItemSelect(item!!)
        }
        return super.onOptionsItemSelected(item)
    }

    protected fun doOptionItemSelect(item: MenuItem) {
        // re-enable option items after a short delay
        handler.postDelayed({ enableOptionItem = true }, 800)
    }

    open fun doSearch(search: String?) {
    }

    open fun onToolbarMenuClick(bar: Toolbar) {
    }
}
