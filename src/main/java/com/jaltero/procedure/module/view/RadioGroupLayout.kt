/*
 * Two-option radio control: clicking either option's text or its image runs one handler, which
 * swaps the checked and unchecked drawables between the two images and reports the choice as a
 * Boolean. All three constructors run the same inflation and click wiring, so the listener can be
 * attached at any time after construction.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.procedure.R

class RadioGroupLayout : LinearLayout {

    /**
     * Receives true when option 1 is clicked and false for option 2. It fires on every click, even
     * a repeat click on the option already checked, and nothing is reported while it is null.
     */
    var onSelectRadioListener: ((Boolean)->Unit)? = null

    /**
     * Inflation must come before the findViewById calls, because the children only exist once the
     * layout is inflated. Any change to this setup has to be repeated in the other two
     * constructors.
     */
    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.layout_radio_layout,this)
        findViewById<TextView>(R.id.tv_radio_1).setOnClickListener { clickRadio1() }
        findViewById<ImageView>(R.id.radioButton1).setOnClickListener { clickRadio1() }
        findViewById<TextView>(R.id.tv_radio_2).setOnClickListener { clickRadio2() }
        findViewById<ImageView>(R.id.radioButton2).setOnClickListener { clickRadio2() }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.layout_radio_layout,this)
        findViewById<TextView>(R.id.tv_radio_1).setOnClickListener { clickRadio1() }
        findViewById<ImageView>(R.id.radioButton1).setOnClickListener { clickRadio1() }
        findViewById<TextView>(R.id.tv_radio_2).setOnClickListener { clickRadio2() }
        findViewById<ImageView>(R.id.radioButton2).setOnClickListener { clickRadio2() }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(getContext(), R.layout.layout_radio_layout,this)
        findViewById<TextView>(R.id.tv_radio_1).setOnClickListener { clickRadio1() }
        findViewById<ImageView>(R.id.radioButton1).setOnClickListener { clickRadio1() }
        findViewById<TextView>(R.id.tv_radio_2).setOnClickListener { clickRadio2() }
        findViewById<ImageView>(R.id.radioButton2).setOnClickListener { clickRadio2() }
    }

    /**
     * Both images are set explicitly, so exactly one shows as checked whatever the previous state
     * was.
     */
    private fun clickRadio2(){
        findViewById<ImageView>(R.id.radioButton1).setImageResource(R.drawable.ic_radio_button_unchecked_)
        findViewById<ImageView>(R.id.radioButton2).setImageResource(R.drawable.ic_radio_button_checked)
        onSelectRadioListener?.invoke(false)
    }

    /**
     * This mirrors clickRadio2 with the drawables reversed, and the listener receives true.
     */
    private fun clickRadio1(){
        findViewById<ImageView>(R.id.radioButton1).setImageResource(R.drawable.ic_radio_button_checked)
        findViewById<ImageView>(R.id.radioButton2).setImageResource(R.drawable.ic_radio_button_unchecked_)
        onSelectRadioListener?.invoke(true)
    }
}
