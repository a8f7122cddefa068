/*
 * A check box that sets check_drawable as its button in every constructor; it is open so that
 * NCInsensitiveCheckBox can extend it.
 */
package com.jaltero.ncui.base

import android.content.Context
import android.support.v7.widget.AppCompatCheckBox
import android.util.AttributeSet
import com.jaltero.ncui.R

open class NCCheckBox : AppCompatCheckBox {

    constructor(context: Context?) : super(context)
    {
        // Runs after super, so it replaces any button drawable set from XML or a style.
        setButtonDrawable(R.drawable.check_drawable)
    }

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs)
    {
        setButtonDrawable(R.drawable.check_drawable)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    {
        setButtonDrawable(R.drawable.check_drawable)
    }
}
