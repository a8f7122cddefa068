/*
 * Shows one text filter field with a label, and turns what the user typed into a filter item. Each
 * constructor inflates the same layout and makes a tap on the label focus the input. setData puts
 * the name on the label and keeps the field id; it returns the view, so it can be chained after
 * construction. getValue pairs that id with the current text, and onClear empties the text so that
 * getValue then gives null.
 */
package com.minovia.orderprocurement.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.procurement.model.FieldFilterItem

class ExtendFieldFilterView3 : FrameLayout, BaseExtendFieldFilter {

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type3, this)
        val label = findViewById<TextView>(R.id.tvLabel)
        label.setOnClickListener { findViewById<EditText>(R.id.etField).requestFocus() }
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type3, this)
        val label = findViewById<TextView>(R.id.tvLabel)
        label.setOnClickListener { findViewById<EditText>(R.id.etField).requestFocus() }

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.opt_filter_field_type3, this)
        val label = findViewById<TextView>(R.id.tvLabel)
        label.setOnClickListener { findViewById<EditText>(R.id.etField).requestFocus() }
    }

    /**
     * Stays 0 until setData is called, so a value read before then carries id 0.
     */
    private var mFieldId: Long = 0L
    fun setData(fieldId: Long, name: String): ExtendFieldFilterView3 {
        val label = findViewById<TextView>(R.id.tvLabel)
        label.text = name
        mFieldId = fieldId
        return this
    }

    override fun onClear() {
        val etField = findViewById<EditText>(R.id.etField)
        etField.setText("")
    }

    override fun getValue(): FieldFilterItem? {
        // Only zero-length text counts as empty: whitespace-only input still yields an item, and
        // the text is passed untrimmed.
        return if (findViewById<EditText>(R.id.etField).text.isNotEmpty()) {
            FieldFilterItem(mFieldId, 1, findViewById<EditText>(R.id.etField).text.toString())
        } else {
            null
        }
    }
}
