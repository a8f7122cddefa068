/*
 * Shows a placeholder image and text inflated from empty_view. When the view is created from XML,
 * initAttrs reads icon, text and type, applies the icon and text, then lets type override them.
 */
package com.jaltero.ncui.holderpage

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.jaltero.ncui.R

// 显示空页面
//
// <com.jaltero.ncui.holderpage.EmptyPage
//   android:id="@+id/emptyPage"
//   android:layout_width="match_parent"
//   android:layout_height="match_parent"/>

class EmptyPage : FrameLayout {

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    LayoutInflater.from(this.context).inflate(R.layout.empty_view, this, true)
    initAttrs(attrs)
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    LayoutInflater.from(this.context).inflate(R.layout.empty_view, this, true)
    initAttrs(attrs)
  }

  constructor(context: Context?) : super(context) {
    // Without attributes, initAttrs is skipped, so the image and text are whatever empty_view
    // defines.
    LayoutInflater.from(this.context).inflate(R.layout.empty_view, this, true)
  }

  private fun initAttrs(attrs: AttributeSet?){
    if (null != attrs) {
      val ta: TypedArray?= context?.obtainStyledAttributes(attrs, R.styleable.EmptyPage)
      // A missing type reads as 0, and type 0 replaces any icon and text given in XML with the
      // search placeholder and the built-in message; custom values survive only with 1 or 2.
      val type: Int = ta?.getInt(R.styleable.EmptyPage_type, 0) ?: 0
      val icon: Int = ta?.getResourceId(R.styleable.EmptyPage_icon, R.mipmap.ic_search_placeholder) ?: R.mipmap.ic_search_placeholder
      val text:CharSequence = ta?.getText(R.styleable.EmptyPage_text)?: ""
      (findViewById(R.id.ivImage) as ImageView).setImageResource(icon)
      (findViewById(R.id.tvText) as TextView).text = text
      // Recycling here is fine because the values used below are already copied into locals.
      ta?.recycle()
      when(type){
        0 -> {
          (findViewById(R.id.ivImage) as ImageView).setImageResource(R.mipmap.ic_search_placeholder)
          (findViewById(R.id.tvText) as TextView).text = "没有更多的搜索条件\n换个条件试试吧~"
        }
        // Type 1 keeps both the icon and the text from the attributes; type 2 sets the same text
        // again, so it keeps them too, and any other value leaves them as set above.
        1 -> {
        }
        2 -> {
          (findViewById(R.id.tvText) as TextView).text = text
        }
      }

    }
  }

}
