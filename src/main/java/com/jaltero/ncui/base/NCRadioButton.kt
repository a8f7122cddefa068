package com.jaltero.ncui.base

import android.content.Context
import android.support.v7.widget.AppCompatRadioButton
import android.util.AttributeSet
import com.jaltero.ncui.R

/**
 * The radio button of the ncui screens, drawn with the same check mark as NCCheckBox.
 */
open class NCRadioButton : AppCompatRadioButton {

    constructor(context: Context?) : super(context) {
        setButtonDrawable(R.drawable.check_drawable)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setButtonDrawable(R.drawable.check_drawable)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setButtonDrawable(R.drawable.check_drawable)
    }
}
