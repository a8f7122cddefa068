/*
 * Shows a product's attribute values as one line split by grey " | " separators, and hides the
 * layout when there are none. It returns the text it built to the caller. Tapping the more icon
 * opens a bubble popup over a darkened activity that lists the full attribute map.
 */
package com.jaltero.procedure.module.view

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.jaltero.ncui.attrbubbleview.AttrBubbleView
import com.jaltero.ncui.attrbubbleview.darkBackground
import com.jaltero.procedure.R
import kotlinx.android.synthetic.main.layout_product_attr.view.*

class ProductAttrLayout : RelativeLayout {
    lateinit var onPopupWindowListener: ((Boolean) -> Unit)

    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_product_attr, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_product_attr, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_product_attr, this)
    }

    // Only values are shown, in the map's insertion order. For example, {color=red, size=L}
    // becomes "red | L" before the trailing separator is trimmed. An empty map sets the view to
    // GONE but still clears the text and sets the click handler.
    fun addAttr(activity: Activity, attributes: LinkedHashMap<String, String>): SpannableStringBuilder {
        val stringBuilder = SpannableStringBuilder()
        if (attributes.isEmpty()) {
            this@ProductAttrLayout.visibility = View.GONE
        } else {
            attributes.keys.forEach {
                stringBuilder.append(attributes[it].toString())
                stringBuilder.append(
                    " | ",
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_divide_line)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Every non-empty map leaves a separator after its last value, so this check only fails
        // for an empty map. It removes the last two characters.
        if (stringBuilder.contains("|")) {
            stringBuilder.delete(stringBuilder.length - 2, stringBuilder.length)
        }

        tvProductAttr.text = stringBuilder

        // Each tap builds a new popup. It is anchored on the icon and given the same map object
        // passed to addAttr.
        ivMore.setOnClickListener {
            val attrView = AttrBubbleView(context).darkBackground(activity)
            attrView.show(ivMore, attributes)
        }
        // This is the same builder object set as the label's text above.
        return stringBuilder
    }
}
