package com.jaltero.widgets.popupmenu

import android.content.Context
import android.graphics.Color

/**
 * A menu entry with an icon and a text, white on the menu's dark ground unless told otherwise.
 */
class CommonPopupMenuItem(context: Context) : PopupMenuItem(context) {
    var background: Int = Color.TRANSPARENT
    var textColor: Int = Color.WHITE

    class Builder(context: Context) {
        private val item = CommonPopupMenuItem(context)

        fun setText(text: String): Builder {
            item.text = text
            return this
        }

        fun setIconRes(res: Int): Builder {
            item.setIconRes(res)
            return this
        }

        fun build(): CommonPopupMenuItem = item
    }
}
