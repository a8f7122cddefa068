/*
 * Wraps a support-library PopupMenu so callers can inflate, configure and show it through chained
 * calls, with item icons forced visible. Both constructors create the PopupMenu and then run the
 * reflection step on it. The setters return the wrapper itself, so configuration can be chained
 * before show().
 */
package com.jaltero.ncui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.view.View

class NCPopupMenu {
    private var mPopupMenu: PopupMenu

    constructor(context: Context, anchor: View) {
        mPopupMenu = PopupMenu(context, anchor)
        reflect()
    }

    constructor(context: Context, anchor: View, gravity: Int) {
        mPopupMenu = PopupMenu(context, anchor, gravity)
        reflect()
    }

    // Forces the popup helper to show item icons, which PopupMenu hides by default
    @SuppressLint("PrivateApi")
    private fun reflect() {
        try {
            // Reads the private helper field by name; if it is absent, the catch below swallows
            // the error and the menu still works.
            val popup = mPopupMenu.javaClass.getDeclaredField("mPopup")
            popup.isAccessible = true
            val menuPopupHelper = popup.get(mPopupMenu)
            val classPopupHelper = Class.forName(menuPopupHelper
                    .javaClass.name)
            // getDeclaredMethod finds only methods declared on the helper's own runtime class, not
            // inherited ones.
            val setForceIcons = classPopupHelper.getDeclaredMethod(
                    "setForceShowIcon", Boolean::class.javaPrimitiveType!!)
            setForceIcons.isAccessible = true
            setForceIcons.invoke(menuPopupHelper, true)
        } catch (e: Exception) {
            // Icons stay hidden if the helper cannot be reached.
        }
    }

    fun inflateMenu(menuRes: Int): NCPopupMenu {
        mPopupMenu.menuInflater.inflate(menuRes, mPopupMenu.menu)
        return this
    }

    fun setOnMenuItemClickListener(listener: (MenuItem) -> Unit): NCPopupMenu {
        mPopupMenu.setOnMenuItemClickListener {
            listener(it)
            // Returning true marks every click as handled, whatever the listener does.
            true
        }
        return this
    }

    fun show() {
        mPopupMenu.show()
    }

    fun findItemById(id: Int): MenuItem? {
        return mPopupMenu.menu.findItem(id)
    }

    fun setOnDismissListener(onDismissListener: (PopupMenu) -> Unit): NCPopupMenu {
        mPopupMenu.setOnDismissListener {
            onDismissListener(it)
        }
        return this
    }

    fun setItemIdVisible(itemId: Int, visible: Boolean): NCPopupMenu {
        // An unknown id leaves the menu unchanged instead of throwing.
        mPopupMenu.menu.findItem(itemId)?.let {
            it.isVisible = visible
        }
        return this
    }
}
