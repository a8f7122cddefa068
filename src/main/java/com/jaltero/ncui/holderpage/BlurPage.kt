/*
 * Stacks two full-size ImageViews in a FrameLayout, with mBlurImage first and mOriginImage on top,
 * since later children draw over earlier ones. Every constructor does the same setup, so the page
 * looks the same whether it is inflated from XML or built in code.
 */
package com.jaltero.ncui.holderpage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class BlurPage : FrameLayout {
  /**
   * Property initializers run after the FrameLayout super constructor, so context is already set
   * when these views are created.
   */
  private val mBlurImage = ImageView(context)
  private val mOriginImage = ImageView(context)

  constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    mBlurImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    mOriginImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    addView(mBlurImage)
    addView(mOriginImage)

  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    mBlurImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    mOriginImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    addView(mBlurImage)
    addView(mOriginImage)

  }

  constructor(context: Context?) : super(context) {
    mBlurImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    mOriginImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    addView(mBlurImage)
    addView(mOriginImage)
  }

}
