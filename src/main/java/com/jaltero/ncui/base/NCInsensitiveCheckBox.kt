/*
 * A check box that reports checked changes to its listener only when they come from a click.
 * performClick sets fromUser around the superclass click, which toggles the state. Every listener
 * is wrapped so it forwards only while that flag is true, so setChecked from code changes the
 * state silently.
 */
package com.jaltero.ncui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

class NCInsensitiveCheckBox: NCCheckBox {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var fromUser = false
    override fun performClick(): Boolean {
        fromUser = true
        val result = super.performClick()
        fromUser = false

        return result
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // A null listener is wrapped too; the wrapper then forwards nothing.
        super.setOnCheckedChangeListener(WrapperOnCheckChangeListener(listener))
    }

    inner class WrapperOnCheckChangeListener(private val backend: OnCheckedChangeListener?) : OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if(fromUser) {
                backend?.onCheckedChanged(buttonView, isChecked)
            }
        }
    }

}
