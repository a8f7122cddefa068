package com.minovia.orderprocurement.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.minovia.orderprocurement.R

/**
 * One row of the procurement form: a label on the left and, on the right, either a value the user
 * picks elsewhere (a tap on the row) or, with app:itemEditable, a text field. app:itemLabel and app:itemHint
 * come from the layout.
 */
class ProcurementItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val tvRight: TextView
    private val etRight: EditText

    init {
        View.inflate(context, R.layout.opt_layout_procurement_item, this)
        tvRight = findViewById(R.id.tvRight)
        etRight = findViewById(R.id.etRight)
        val a = context.obtainStyledAttributes(attrs, R.styleable.ProcurementItemView)
        findViewById<TextView>(R.id.tvLabel).text = a.getString(R.styleable.ProcurementItemView_itemLabel)
        val editable = a.getBoolean(R.styleable.ProcurementItemView_itemEditable, false)
        tvRight.visibility = if (editable) View.GONE else View.VISIBLE
        etRight.visibility = if (editable) View.VISIBLE else View.GONE
        tvRight.hint = a.getString(R.styleable.ProcurementItemView_itemHint)
        etRight.hint = a.getString(R.styleable.ProcurementItemView_itemHint)
        a.recycle()
    }

    /**
     * The picked value, shown in the filled-in colour.
     */
    fun setRightTextStyle(text: String?) {
        tvRight.text = text
        tvRight.setTextColor(ContextCompat.getColor(context, R.color.procurement_item_value))
    }

    fun rightEditText(): String = etRight.text.toString()

    fun setRightEditText(text: String?) {
        etRight.setText(text)
    }

    val rightValue: String
        get() = tvRight.text.toString()
}
