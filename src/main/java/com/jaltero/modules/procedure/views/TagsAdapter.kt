/*
 * Draws each selectable tag as a bubble in the tag panel. A state-based background and colour list
 * make selected and unselected bubbles look different.
 */
package com.jaltero.modules.procedure.views

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.jaltero.bean.Tag
import com.jaltero.newcore.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class TagsAdapter(private val drawer: ProcedureTaskFilterDrawer,
                  tags: MutableList<Tag>) : TagAdapter<Tag>(tags) {
  override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View {
    val tagView = TextView(drawer.context)
    tagView.setBackgroundResource(R.drawable.bubble_selector)
    tagView.textSize = 14f

    tagView.setTextColor(ContextCompat.getColorStateList(drawer.context, R.color.bubble_state_color1))

    tagView.gravity = Gravity.CENTER
    tagView.text = t!!.name
    val hPadding = drawer.resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
    val vPadding = drawer.resources.getDimension(R.dimen.margin_6).toInt()
    tagView.setPadding(hPadding, vPadding, hPadding, vPadding)

    // Selection is read from the drawer's selectTags, so notifyDataChanged after that list changes
    // redraws the bubbles to match. position indexes drawer.tags, the same list the drawer builds
    // this adapter on.
    tagView.isSelected = (drawer.selectTags.isNotEmpty() && drawer.selectTags.contains(drawer.tags[position]))

    return tagView
  }
}
