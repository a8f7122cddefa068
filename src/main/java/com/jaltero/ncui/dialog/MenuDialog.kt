/*
 * A dialog that shows text buttons stacked vertically on a white background. Each added title
 * becomes a button whose click reports the button and its position to the listener, then dismisses
 * the dialog. The Builder wraps a single MenuDialog created up front, so items and the listener
 * can be added in any order before show.
 */
package com.jaltero.ncui.dialog

import android.content.Context
import android.graphics.Color
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.jaltero.ncui.R

//typed dsl usage .Builder(this).setOnMenuClickListener(f).show()
class MenuDialog(val context: Context) {

    /**
     * This listener is read at click time, so setting it after items are added still takes effect.
     */
    var onItemClickListener: ((View, Int) -> Unit)? = null

    private var mDialog: AlertDialog
    private val mContentView: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    init {
        mDialog = AlertDialog.Builder(context)
                .setView(mContentView)
                .create()
    }

    fun addMenuItem(title: String) {
        val itemBtn = Button(context).apply {
            text = title
            setBackgroundResource(R.drawable.white_ripple)
            setTextColor(Color.parseColor("#ff333333"))
            setOnClickListener {
                // The index is the button's child position in order of addition, so the third
                // added item reports 2.
                onItemClickListener?.invoke(this, mContentView.indexOfChild(this))
                mDialog.dismiss()
            }
        }
        mContentView.addView(itemBtn)
    }

    fun show() {
        mDialog.show()
    }

    class Builder(val context: Context) {
        private val menuDialog = MenuDialog(context)

        fun addMenuItem(title: String): Builder {
            menuDialog.addMenuItem(title)
            return this
        }

        fun addMenuItem(@StringRes titleRes: Int): Builder {
            val title = context.getString(titleRes)
            addMenuItem(title)
            return this
        }

        fun setOnMenuClickListener(l: (View, Int) -> Unit): Builder {
            menuDialog.onItemClickListener = l
            return this
        }

        /**
         * Each call returns the same instance that the builder has been filling.
         */
        fun create(): MenuDialog = menuDialog

        fun show() {
            menuDialog.show()
        }
    }
}
