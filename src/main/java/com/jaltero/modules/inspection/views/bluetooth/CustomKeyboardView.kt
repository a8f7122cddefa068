/*
 * Draws a KeyboardView whose keys can be restyled per key and per edit text. At construction, the
 * parent's private drawing settings are copied by reflection into the r-prefixed fields. onDraw
 * lets the parent draw as usual. Then, only when the keyboard is a CustomBaseKeyboard with a
 * customKeyStyle, onRefreshKey paints each key again using the style's background, label, text
 * size and colour, falling back to the copied defaults. rClipRegion and rInvalidatedKey are read
 * in onDraw before the parent draws, used by onRefreshKey, and the key is cleared afterwards.
 */
package com.jaltero.modules.inspection.views.bluetooth

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Build
import android.util.AttributeSet
import android.util.Log

class CustomKeyboardView : KeyboardView {

    companion object {
        private var TAG = CustomKeyboardView::class.java.simpleName
    }

    /**
     * Copies of the parent's private drawing settings, used as fallbacks wherever the custom style
     * returns null.
     */
    private var rKeyBackground: Drawable? = null
    private var rKeyTextColor: Int = 0
    private var rKeyTextSize: Int = 0
    private var rLabelTextSize: Int = 0
    private var rShadowRadius: Float = 0.toFloat()
    private var rShadowColor: Int = 0
    /**
     * Refreshed on each styled draw and read by onRefreshKey.
     */
    private var rClipRegion: Rect? = null
    private var rInvalidatedKey: Keyboard.Key? = null


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, 0, 0)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Reads the parent's fields by name, so it must run after the super constructor has loaded the
     * attributes; defStyleAttr and defStyleRes are not used here.
     */
    private fun init(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) {
        rKeyBackground = ReflectionUtils.getFieldValue(this, "mKeyBackground") as Drawable?
        rLabelTextSize = ReflectionUtils.getFieldValue(this, "mLabelTextSize") as Int
        rKeyTextSize = ReflectionUtils.getFieldValue(this, "mKeyTextSize") as Int
        rKeyTextColor = ReflectionUtils.getFieldValue(this, "mKeyTextColor") as Int
        rShadowColor = ReflectionUtils.getFieldValue(this, "mShadowColor") as Int
        rShadowRadius = ReflectionUtils.getFieldValue(this, "mShadowRadius") as Float
    }

    override fun onDraw(canvas: Canvas) {
        //如果键盘不是CustomBaseKeyboard或没有自定义样式,则调用父类方法
        if (keyboard == null || (keyboard !is CustomBaseKeyboard) || (keyboard as CustomBaseKeyboard).customKeyStyle == null) {
            Log.e(TAG, "")
            super.onDraw(canvas)
            return
        }

        // Read before super.onDraw so these hold the clip and invalidated key that belong to this
        // draw pass.
        rClipRegion = ReflectionUtils.getFieldValue(this, "mClipRegion") as Rect?
        rInvalidatedKey = ReflectionUtils.getFieldValue(this, "mInvalidatedKey") as Keyboard.Key?

        super.onDraw(canvas)

        onRefreshKey(canvas)
    }

    private fun onRefreshKey(canvas: Canvas) {
        // The parent's own Paint and key padding are reused, so text settings changed here stay on
        // that Paint.
        val mPaint = ReflectionUtils.getFieldValue(this, "mPaint") as Paint?
        val mPadding = ReflectionUtils.getFieldValue(this, "mPadding") as Rect?

        mPaint!!.color = rKeyTextColor

        val kbd = keyboard

        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val clipRegion = rClipRegion
        val invalidKey = rInvalidatedKey
        var drawSingleKey = false
        // Only that key is redrawn when the clip fits inside the key's rectangle grown by one
        // pixel on each side. For example, a key at x=10, y=20, 50 by 40, with no padding, allows
        // a clip with left ≥ 9, top ≥ 19, right ≤ 61 and bottom ≤ 61.
        if (invalidKey != null && canvas.getClipBounds(clipRegion!!)) {
            if (invalidKey.x + paddingLeft - 1 <= clipRegion.left && invalidKey.y + paddingTop - 1 <= clipRegion.top && invalidKey.x + invalidKey.width + paddingLeft + 1 >= clipRegion.right && invalidKey.y + invalidKey.height + paddingTop + 1 >= clipRegion.bottom) {
                drawSingleKey = true
            }
        }
        val curEditText = (keyboard as CustomBaseKeyboard).curEditText
        val customKeyStyle = (keyboard as CustomBaseKeyboard).customKeyStyle
        val keys = kbd.keys
        val count = keys.size
        for (i in 0 until count) {
            val key = keys[i]
            if (drawSingleKey && invalidKey != key) {
                continue
            }
            // A null background from the style falls back to the parent's key background; the
            // key's drawable state selects its pressed or normal look.
            var background = customKeyStyle!!.getKeyBackground(key, curEditText!!)
            background = background ?: rKeyBackground
            val drawableState = key.currentDrawableState
            background!!.state = drawableState

            var label = customKeyStyle.getKeyLabel(key, curEditText)
            label = label ?: key.label
            // adjustCase upper-cases short labels while shifted.
            var labelStr = if (label == null) null else adjustCase(label)!!.toString()

            val bounds = background.bounds
            // Bounds are reset only when the key size differs from the drawable's current bounds.
            if (key.width != bounds.right || key.height != bounds.bottom) {
                background.setBounds(0, 0, key.width, key.height)
            }
            canvas.translate((key.x + paddingLeft).toFloat(), (key.y + paddingTop).toFloat())
            background.draw(canvas)
            if (labelStr != null) {
                // The style's size wins and is bold. Otherwise a label of two or more characters
                // on a key with fewer than two codes, such as "Del" with one code, uses the bold
                // label size; everything else uses the plain key size.
                val keyTextSize = customKeyStyle.getKeyTextSize(key, curEditText)
                if (keyTextSize != null) {
                    mPaint.textSize = keyTextSize
                    mPaint.typeface = Typeface.DEFAULT_BOLD
                } else if (labelStr.length > 1 && key.codes.size < 2) {
                    mPaint.textSize = rLabelTextSize.toFloat()
                    mPaint.typeface = Typeface.DEFAULT_BOLD
                } else {
                    mPaint.textSize = rKeyTextSize.toFloat()
                    mPaint.typeface = Typeface.DEFAULT
                }

                val keyTextColor = customKeyStyle.getKeyTextColor(key, curEditText)
                if (keyTextColor != null) {
                    mPaint.color = keyTextColor
                } else {
                    mPaint.color = rKeyTextColor
                }
                // A key labelled 下一项 is drawn white, and its text becomes 完成 when the edit text's
                // nextFocusDownId is Integer.MAX_VALUE.
                if ("下一项" == labelStr) {
                    mPaint.color = Color.WHITE
                    if (curEditText.nextFocusDownId == Integer.MAX_VALUE) {
                        labelStr = "完成"
                    }
                }

                // The label is centred horizontally in the padded width, which is halved with
                // integer division. The baseline sits at the padded vertical centre, shifted down
                // by half of textSize minus descent. With height 100 and padding 10 top and
                // bottom, the centre is 80/2 + 10 = 50.
                canvas.drawText(labelStr, (key.width - mPadding!!.left - mPadding.right) / 2 + mPadding.left.toFloat(),
                        (key.height - mPadding.top - mPadding.bottom) / 2 + (mPaint.textSize - mPaint.descent()) / 2 + mPadding.top.toFloat(),
                        mPaint)
                mPaint.setShadowLayer(0f, 0f, 0f, 0)
            } else if (key.icon != null) {
                // The icon is centred in the padded area at its intrinsic size, and the offset is
                // undone afterwards.
                val drawableX = (key.width - mPadding!!.left - mPadding.right - key.icon.getIntrinsicWidth()) / 2 + mPadding.left
                val drawableY = (key.height - mPadding.top - mPadding.bottom - key.icon.getIntrinsicHeight()) / 2 + mPadding.top
                canvas.translate(drawableX.toFloat(), drawableY.toFloat())
                key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight())
                key.icon.draw(canvas)
                canvas.translate((-drawableX).toFloat(), (-drawableY).toFloat())
            }
            canvas.translate((-key.x - paddingLeft).toFloat(), (-key.y - paddingTop).toFloat())
        }
        // Cleared so that a later pass has no stale single key and all keys are painted.
        rInvalidatedKey = null
    }

    /**
     * Adjusts multi-case key labels depending on whether shift is pressed or capslock is on.
     * @param label the key label.
     * @return the adjusted case label.
     */
    private fun adjustCase(label: CharSequence?): CharSequence? {
        val keyob = keyboard
        var label = label
        // While shifted, only labels shorter than three characters that start in lower case are
        // upper-cased: "ab" becomes "AB", but "abc" is kept.
        if (keyob.isShifted && label != null && label.length < 3 && Character.isLowerCase(label[0])) {
            label = label.toString().toUpperCase()
        }
        return label
    }
}
