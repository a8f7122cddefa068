/*
 * A FrameLayout that inflates a key/value row layout into itself, and whose setData fills the
 * row's key and value text views.
 */
package com.jaltero.inventory.manage.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.jaltero.inventory.R

class AttrView : FrameLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.md_inventory_item_attr_view, this)
    }

    fun setData(key: String, value: String) {
        findViewById<TextView>(R.id.item_key).text = key
        findViewById<TextView>(R.id.item_value).text = value
    }
}
