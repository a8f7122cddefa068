/*
 * Builds a fresh white, 10sp, centred TextView for each Tag on the tag_bg_s background, padded
 * from the tag padding dimensions; a null tag leaves the label empty.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jaltero.bean.Tag
import com.jaltero.newcore.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * The tags of a production order, drawn as small bubbles. It shows the caller's list itself.
 */
class LabelAdapter(val context: Context, labels: List<Tag>) : TagAdapter<Tag>(labels) {
    override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View {
        val tv = TextView(context)
        tv.setBackgroundResource(R.drawable.tag_bg_s)
        tv.textSize = 10f
        tv.setTextColor(Color.WHITE)
        tv.gravity = Gravity.CENTER
        tv.text = t?.name
        // getDimension gives pixels as a float; toInt truncates them, and the same pair pads left
        // and right, then top and bottom.
        val h = context.resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
        val v = context.resources.getDimension(R.dimen.padding_tag_vertical).toInt()
        tv.setPadding(h, v, h, v)
        return tv
    }
}
